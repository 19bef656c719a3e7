/*
 * Immutable map state with optional determined coordinates, a flag defaulting to true, an optional
 * selected tide station and nearby stations, empty by default.
 */
package unnamed

import com.google.android.gms.maps.model.LatLng
import com.melvenix.fishingpoints.forecasts.tides.json.JSON_TideStation

data class ForecastLocationMapState(
    val determinedCoordinates: LatLng? = null,
    val wasWithoutCoordinates: Boolean = true,
    val selectedTideStation: JSON_TideStation? = null,
    val nearbyTideStations: List<JSON_TideStation> = emptyList()
)
