package unnamed

import com.melvenix.fishingpoints.forecasts.weather.models.FP_WeatherDay

/**
 * fpWeatherDay stays null until a day is supplied.
 */
data class DailyWeatherState(
    val hourlyTypeSettings: HourlyTypeSettings = HourlyTypeSettings(),
    val fpWeatherDay: FP_WeatherDay? = null
)
