/*
 * Data class that bundles a FetchingState, a nullable list of tide stations and a boolean flag.
 */
package unnamed

import com.melvenix.fishingpoints.forecasts.tides.json.JSON_TideStation

data class TideStationsState(
    val fetchingState: FetchingState,
    val tideStations: List<JSON_TideStation>?,
    val receivedEmptyList: Boolean
)
