package unnamed

import com.google.android.gms.maps.model.LatLng
import com.melvenix.fishingpoints.forecasts.tides.json.JSON_TideStation

/**
 * The map of a forecast location screen: the picked point, whether nothing was saved before, the
 * selected tide station and the stations shown.
 */
data class MapUiState(
    val coordinates: LatLng? = null,
    val isInitial: Boolean = true,
    val selectedTideStation: JSON_TideStation? = null,
    val tideStations: List<JSON_TideStation> = emptyList()
)
