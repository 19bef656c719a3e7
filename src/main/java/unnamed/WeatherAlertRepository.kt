/*
 * Fetches weather alert details from an API and formats alert start/stop times into localized
 * range labels. Alert details are kept in an in-memory map by alert id, so a later call for the
 * same id returns the stored object without a request. formatAlertRange builds its text through
 * isSameDay and formatDayLabel, measuring days against the current time in the given timezone.
 */
package unnamed

import android.content.Context
import app.jalderia.core.forecasts.weather.FP_WeatherAlert
import com.melvenix.fishingpoints.R
import com.melvenix.fishingpoints.forecasts.weather.alerts.hp.core.utils.AlertDetailsResponse
import com.melvenix.fishingpoints.forecasts.weather.alerts.hp.core.utils.AlertsApiService
import com.melvenix.fishingpoints.forecasts.weather.alerts.hp.core.utils.DateTimeFormatHelper
import com.haroldadmin.cnradapter.NetworkResponse
import java.util.Locale
import org.joda.time.DateTime
import org.joda.time.DateTimeZone

class WeatherAlertRepository(
    private val dateFormatter: DateTimeFormatHelper,
    private val context: Context,
    private val alertsApi: AlertsApiService,
) {
    // Alert details already fetched, keyed by alert id
    private val cache: MutableMap<String, AlertDetails> = mutableMapOf()

    var alerts: List<FP_WeatherAlert> = emptyList()

    /**
     * Only successful responses are cached, so any error result returns null and the next call for
     * that id requests it again.
     */
    suspend fun fetchAlertDetails(alertId: String): AlertDetails? {
        val cachedDetails: AlertDetails? = cache[alertId]

        if (cachedDetails != null) {
            return cachedDetails
        }

        // Requests the messages in the device language, for example "en".
        val language = Locale.getDefault().language.lowercase()

        val response = alertsApi.getWkWeatherAlertData(alertId, language)
        return when (response) {
            is NetworkResponse.Success -> {
                val alertDetailsResponse: AlertDetailsResponse = response.body

                val attributionUrl = alertDetailsResponse.attributionUrl
                val areaName = alertDetailsResponse.areaName
                val messages = alertDetailsResponse.messages.map { m -> WeatherAlertMessage(m.language, m.text) }
                val area = alertDetailsResponse.area.toString()

                val alertDetails = AlertDetails(attributionUrl, messages, areaName, area)

                cache[alertId] = alertDetails

                return alertDetails
            }

            is NetworkResponse.ServerError -> {
                null
            }

            is NetworkResponse.NetworkError -> {
                null
            }

            is NetworkResponse.UnknownError -> {
                null
            }
        }
    }

    /**
     * Returns null when both times are null. Otherwise it returns a "from" part, an "until" part,
     * or both, joined by a space.
     */
    fun formatAlertRange(start: DateTime?, stop: DateTime?, timezone: String): String? {
        val now = DateTime.now(DateTimeZone.forID(timezone))

        val startDateLabel: String? =
            start?.let { startTime ->
                val dateTimeString = dateFormatter.getTimeString(startTime)
                val startDateLabel =
                    if (!isSameDay(startTime, now)) {
                        formatDayLabel(startTime, now) + " "
                    } else {
                        ""
                    }

                context.getString(R.string.string_date_from) + " " + startDateLabel + dateTimeString
            }

        if (stop != null) {
            val dateTimeString = dateFormatter.getTimeString(stop)
            val stopDateLabel =
                if (start == null || !isSameDay(start, stop)) {
                    formatDayLabel(stop, now) + " "
                } else {
                    ""
                }
            val startPrefix = if (startDateLabel != null) "$startDateLabel " else ""
            return startPrefix + context.getString(R.string.string_date_until) + " " +
                stopDateLabel + dateTimeString
        }

        return startDateLabel
    }

    /**
     * Compares the day-of-year and year fields of each value in its own zone, so two instants can
     * differ here if their zones differ.
     */
    private fun isSameDay(
        d1: DateTime,
        d2: DateTime,
    ) = d1.dayOfYear == d2.dayOfYear && d1.year == d2.year

    private fun formatDayLabel(
        date: DateTime,
        now: DateTime,
    ): String {
        return when {
            isSameDay(date, now) -> context.resources.getString(R.string.string_date_today).lowercase()

            // The year check handles year ends. With now on Dec 31, plusDays(1) gives day 1 of the
            // next year, so Jan 1 matches tomorrow.
            date.dayOfYear == now.plusDays(1).dayOfYear &&
                date.year == now.plusDays(1).year ->
                context.resources.getString(R.string.string_date_tomorrow).lowercase()

            date.dayOfYear == now.minusDays(1).dayOfYear &&
                date.year == now.minusDays(1).year ->
                context.resources.getString(R.string.string_date_yesterday).lowercase()

            else -> dateFormatter.getDate(date, false)
        }
    }
}
