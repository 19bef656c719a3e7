/*
 * Pages through solunar forecast days, one page per position, and builds each page's sun and moon
 * data by shifting the shared solunarData to that page's day offset. When sun and moon data
 * arrive, the data is stored, cached pages are refreshed, and a background coroutine scans moon
 * phases over the date range, reporting the result to a SolunarHost on the main thread. When
 * loading starts, the data is cleared and every cached page is reset. Refresh results post a
 * RefreshEvent and show a long toast on failure.
 */
package unnamed

import android.content.Context
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.melvenix.fishingpoints.R
import com.melvenix.fishingpoints.forecasts.solunar.models.SunMoonData
import com.melvenix.fishingpoints.forecasts.utils.geocoder.FP_Geocoder2 as FP_Geocoder
import events.RefreshEvent
import java.util.HashMap
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.greenrobot.eventbus.EventBus
import org.joda.time.DateTime
import org.joda.time.DateTimeZone
import org.joda.time.Days
import kotlin.math.abs

class SolunarFragment2(
    context: Context,
    repository: ForecastManager,
    relativeDateFormatter: RelativeDateFormatter,
    loggingRepository: LoggingRepository,
    apiConfig: ApiConfig,
    timezoneApi: ForecastApis.TimezoneApi,
    geocoder: FP_Geocoder,
    appSettingsStore: AppSettingsStore,
    analyticsManager: AnalyticsManager,
    dateFormatter: DateFormatter,
    private val scope: CoroutineScope,
    manager: FragmentManager?,
    callbacks: SolunarHost?
) : ForecastPagerAdapter<SolunarFragment>(
    context, repository, relativeDateFormatter, loggingRepository, apiConfig, timezoneApi, geocoder, appSettingsStore, analyticsManager, dateFormatter, manager, ForecastType.SOLUNAR, callbacks
) {

    /**
     * Null until sun and moon data load and again once loading restarts; the latitude and
     * longitude getters throw while it is null.
     */
    private var solunarData: SunMoonData? = null

    interface SolunarHost : ForecastCallbacks {
        fun onPeriodsLoaded(periods: HashMap<Int, Int>?)
    }

    /**
     * Map keys count days from the range start (0 is tomorrow) and values are phase indexes from 0
     * to 3; if either bound is 0 the host receives an empty map.
     */
    private fun loadSolunarPeriods(zone: DateTimeZone) {
        scope.launch(Dispatchers.IO) {
            val startMillis = getTomorrowMillis()
            val endMillis = getRangeEndMillis()
            val periods = hashMapOf<Int, Int>()

            if (startMillis != 0L && endMillis != 0L) {
                val start = DateTime(startMillis, zone)
                // The loop runs from 0 to days inclusive, so a six-day span checks seven days.
                val days = Days.daysBetween(start, DateTime(endMillis, zone)).days

                // This Date is advanced in place: each pass moves it a full day, sampling noon and
                // the following midnight, while previous holds the prior midnight.
                val date = start.toLocalDate().toDate()
                var previous = MoonTimes.MoonPhase(date).phaseFraction.toFloat()

                // Samples the moon phase every half day to find the phase event of each day
                for (day in 0..days) {
                    date.time = date.time + MILLIS_IN_HALF_DAY
                    val current = MoonTimes.MoonPhase(date).phaseFraction.toFloat()

                    date.time = date.time + MILLIS_IN_HALF_DAY
                    val next = MoonTimes.MoonPhase(date).phaseFraction.toFloat()

                    // Three samples around each midnight-to-midnight day let quantizeFraction
                    // place a phase event within that day; indexes outside 0 to 3 are not stored.
                    val type = MoonPhase.getPhaseIndex(MoonPhase.quantizeFraction(previous, current, next))
                    if (type in 0..3) periods[day] = type
                    previous = next
                }
            }
            // The host is called on the main thread, after the IO work.
            withContext(Dispatchers.Main) {
                val callbacks = getCallbacks()
                if (callbacks is SolunarHost) {
                    callbacks.onPeriodsLoaded(periods)
                }
            }
        }
    }

    private fun createDayFragment(offset: Int): SolunarFragment {
        val dayOffset = getDayOffset(offset)
        val data = getSolunarDataForDay(offset)
        return SolunarFragment.newInstance(
            dayOffset, offset, data, getLocationName(), getCurrentPosition(), getTimeZone()!!.id
        )
    }

    /**
     * Returns null before data loads; otherwise moves the current date by the offset in days,
     * keeping the stored coordinates, so an offset of -2 gives the date two days earlier.
     */
    private fun getSolunarDataForDay(index: Int): SunMoonData? {
        val data = solunarData ?: return null
        val offset = getDayOffset(index)
        val time = getCurrentDate()!!

        var instantDate = DateTime(time, getTimeZone())
        if (offset < 0) instantDate = instantDate.minusDays(abs(offset))
        else if (offset > 0) instantDate = instantDate.plusDays(abs(offset))

        return SunMoonData(instantDate, getTimeZone(), data.coordinates)
    }

    /**
     * Pages are updated before notifyDataSetChanged so they already hold the new data when the
     * pager rebinds.
     */
    private fun setSolunarData(data: SunMoonData?) {
        solunarData = data
        updateFragments()
        notifyDataSetChanged()
    }

    /**
     * Cached pages are keyed by pager position; each gets its offsets and data recomputed, and
     * empty slots are skipped.
     */
    override fun updateFragments() {
        val fragments = getFragments()
        for (i in 0 until fragments.size()) {
            val key = fragments.keyAt(i)
            if (fragments.valueAt(i) != null) {
                fragments.valueAt(i).setOffsets(getDayOffset(key), key)
                fragments.valueAt(i).loadData(getSolunarDataForDay(key), getDayOffset(key), key)
            }
        }
    }

    override fun getItem(position: Int): Fragment {
        val fragment = createDayFragment(position)
        // Caching the page lets updateFragments and onLoadingStarted reach it later.
        getFragments().put(position, fragment)
        return fragment
    }

    val latitude: Double
        get() = solunarData!!.latitude

    val longitude: Double
        get() = solunarData!!.longitude

    override fun hasSolunarData(): Boolean {
        return solunarData != null
    }

    fun resetToToday() {
        // The current date becomes now and the selected date becomes the start of today, both in
        // the forecast time zone, before the range is rebuilt.
        setCurrentDate(DateTime.now(getTimeZone()))
        val time = getCurrentDate()!!
        setSelectedDate(time.toLocalDate().toDateTimeAtStartOfDay())

        setupDateRange()
        notifyDataSetChanged()
        updateFragments()
    }

    override fun onTimeZoneChanged(zone: DateTimeZone?) {
        super.onTimeZoneChanged(zone)
        getCallbacks()?.moveToPosition(getTodayPosition())
    }

    override fun onRefreshResult(success: Boolean, error: String?) {
        super.onRefreshResult(success, error)
        EventBus.getDefault().post(RefreshEvent())
        // Any old toast is removed first, so a failure leaves only one error toast showing.
        removeToast()
        if (success) {
            getCallbacks()?.onPagesChanged()
        } else {
            setToast(Toast.makeText(
                getContext(),
                getContext().getString(R.string.string_weather_refreshing_error),
                Toast.LENGTH_LONG
            ))
            getToast()!!.show()
        }
    }

    override fun onSunMoonLoaded(data: SunMoonData?) {
        super.onSunMoonLoaded(data)
        setSolunarData(data)

        removeToast()
        getCallbacks()?.onPageDataChanged()
        // Phase periods are computed only when the loaded data has a time zone.
        data?.timeZone?.let { loadSolunarPeriods(it) }
    }

    override fun onRefreshRequested(pullToRefresh: Boolean, changedLocation: Boolean) {
        super.onRefreshRequested(pullToRefresh, changedLocation)
        onVisibilityChanged(true)
        if (pullToRefresh) onVisibilityChanged(true)
    }

    override fun onLoadingStarted() {
        super.onLoadingStarted()
        // Clearing the data and sending null periods keeps pages and the host from showing values
        // from the previous location.
        solunarData = null
        (getCallbacks() as? SolunarHost)?.onPeriodsLoaded(null)

        val fragments = getFragments()
        for (i in 0 until fragments.size()) {
            if (fragments.valueAt(i) != null) {
                fragments.valueAt(i).resetData()
            }
        }
    }

    companion object {
        /**
         * Twelve hours: 12 × 3,600,000 ms = 43,200,000.
         */
        private const val MILLIS_IN_HALF_DAY = 43_200_000L
    }
}
