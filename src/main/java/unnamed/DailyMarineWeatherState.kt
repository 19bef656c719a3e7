/*
 * Pairs one day's marine weather, which may be null, with whether the location is inland.
 */
package unnamed

import com.melvenix.fishingpoints.forecasts.marine.models.FP_MarineWeatherDay

data class DailyMarineWeatherState(
    val fpMarineWeatherDay: FP_MarineWeatherDay?,
    val isLocationInland: Boolean,
)
