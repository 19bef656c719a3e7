package unnamed

import com.melvenix.fishingpoints.forecasts.weather.models.FP_WeatherDay

/**
 * weatherDay stays null until a day is supplied.
 */
data class DailyWeatherState(
    val hourly: HourlyTypeSettings = HourlyTypeSettings(),
    val weatherDay: FP_WeatherDay? = null
)
