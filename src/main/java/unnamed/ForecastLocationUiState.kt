/*
 * Holds the state of the forecast location screen as one immutable value: the chosen location and
 * tide station, the geocoded city and country with the geocoder's progress, map readiness, which
 * dialogs are open, and the search field.
 */
package unnamed

import com.melvenix.fishingpoints.forecasts.tides.json.JSON_TideStation
import com.melvenix.fishingpoints.forecasts.utils.geocoder.GeocoderFetchingState

data class ForecastLocationUiState(
    val currentForecastLocation: TideLocation? = null,
    val selectedTideStation: JSON_TideStation? = null,
    val city: String? = null,
    val country: String? = null,
    val cityNameReceived: Boolean = false,
    val geocoderFetchingState: GeocoderFetchingState = GeocoderFetchingState.Idle,
    val isMapReady: Boolean = false,
    val showDiscardDialog: Boolean = false,
    val showGpsSignalDialog: Boolean = false,
    val searchActive: Boolean = false,
    val searchQuery: String = String.empty()
)
