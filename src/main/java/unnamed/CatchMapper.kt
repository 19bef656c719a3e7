package unnamed

import android.content.Context
import com.melvenix.fishingpoints.forecasts.weather.json.JSON_Weather
import com.melvenix.fishingpoints.forecasts.weather.models.FP_WeatherDay
import org.joda.time.DateTime

/**
 * Picks the weather day of a catch out of the forecast kept for its place.
 */
class CatchMapper(private val context: Context) {

    /**
     * The day of [catchDate] (milliseconds) in the forecast's own zone; null without a forecast, a
     * date, or a day of that date.
     */
    fun map(weather: JSON_Weather?, catchDate: Long?, formatter: RelativeDateFormatter, trendCalculator: TrendCalculator): FP_WeatherDay? {
        if (weather == null || catchDate == null) return null
        val forecast = WeatherConverter.buildForecastAt(weather, DateTime(catchDate), formatter, trendCalculator) ?: return null
        return forecast.getDays().filterIsInstance<FP_WeatherDay>().firstOrNull { day ->
            val time = day.time
            time != null && DateTime(time, day.timeZone).toLocalDate() == DateTime(catchDate, day.timeZone).toLocalDate()
        }
    }
}
