/*
 * Builds one list row from a server station: formatted height and flow, the status and trend keys
 * turned into a state and trend that pick the label and icon, and a formatted distance, with
 * missing texts left empty.
 */
package unnamed

import android.content.Context
import com.melvenix.fishingpoints.water.data.model.WaterStationDto
import units.DistanceConverter

/** Turns the server's stations into the rows of the station list, in the user's units. */
class WaterStationMapper(
    private val context: Context,
    private val heightFormatter: WaterHeightFormatter,
    private val flowFormatter: FlowFormatter,
    private val distanceConverter: DistanceConverter,
) {
    fun map(station: WaterStationDto): WaterStationListItem {
        // Only the measurements the station has are kept; with neither height nor flow the level
        // text is empty.
        val level = listOfNotNull(
            station.height?.let { heightFormatter.formatHeight(it) },
            station.flow?.let { flowFormatter.formatFlow(it) }
        ).joinToString(" · ")
        val state = WaterMeasurement.WaterState.fromKey(station.status)
        val trend = WaterMeasurement.WaterTrend.fromKey(station.trend)
        // Empty parts are dropped before joining, so no stray " · " appears, and a null favourite
        // flag counts as not favourite.
        return WaterStationListItem(
            id = station.id,
            name = station.name.orEmpty(),
            waterBody = station.waterBody.orEmpty(),
            levelText = listOf(level, state.label(context)).filter { it.isNotEmpty() }.joinToString(" · "),
            distanceText = station.distance?.let { distanceConverter.formatDistance(it.toFloat()) }.orEmpty(),
            iconRes = WaterMeasurement.iconResource(trend, state, false),
            isFavourite = station.isFavourite == true,
        )
    }
}
