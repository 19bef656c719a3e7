package unnamed

import com.melvenix.fishingpoints.forecasts.weather.models.FP_WeatherDay

/**
 * Defaults describe a fresh card: online, nothing loading, no error, map not ready.
 */
data class RadarState(
    val currentRainTimestampPath: String? = null,
    val rainTimeslotToBeRemovedFromMap: String? = null,
    val areTimeslotsFetching: Boolean = false,
    val areTilesLoading: Boolean = false,
    val radarCardErrorOccured: Boolean = false,
    val hasInternet: Boolean = true,
    val isNetworkHealthBad: Boolean = false,
    val fpWeatherDay: FP_WeatherDay? = null,
    val isMapReady: Boolean = false
)
