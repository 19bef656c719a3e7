/*
 * Immutable UI state for a tide-station suggestion view; its defaults give a collapsed view with
 * no city, location, nearby stations or selected station.
 */
package unnamed

import android.location.Location
import com.melvenix.fishingpoints.forecasts.tides.json.JSON_TideStation

data class FP_TideStationsSuggestionViewUiState(
	val collapsedMode: Boolean = true,
	val city: String? = null,
	val currentLocation: Location? = null,
	val nearbyTideStations: List<JSON_TideStation> = emptyList(),
	val anyNearbyTideStations: Boolean = false,
	val selectedTideStation: JSON_TideStation? = null
)
