package unnamed

import com.melvenix.fishingpoints.water.data.model.WaterStationDto
import com.melvenix.fishingpoints.water.data.model.WaterStationPage
import com.melvenix.fishingpoints.water.json.JSON_WaterStationDetailsData
import com.melvenix.fishingpoints.water.json.JSON_WaterStationMeasurementsData
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow

/**
 * The water stations of the app's server, shared by the station list, the details and the map:
 * the list, a station's details and readings, and the user's favourites, whose changes every
 * screen hears through [eventFlow].
 */
interface StationSource {
    /** The outcome of each favourite change. */
    val eventFlow: SharedFlow<StationResult>

    /** The ids of stations whose favourite change is still in progress. */
    val favouriteIds: StateFlow<Set<String>>

    /** One page of the stations nearest the place (or matching the query), or of the favourites only. */
    suspend fun load(query: String?, latitude: Double?, longitude: Double?, page: Int, favouritesOnly: Boolean): WaterStationPage

    suspend fun loadStationDetails(id: String): WaterStationDto

    suspend fun fetchStationDetails(id: String): ApiResult<JSON_WaterStationDetailsData>

    suspend fun fetchStationMeasurements(
        id: String,
        type: WaterMeasurement.MeasurementType,
        interval: WaterMeasurement.WaterInterval
    ): ApiResult<JSON_WaterStationMeasurementsData>

    suspend fun submitWaterStationReport(
        id: String?, type: String?, description: String, date: String, lat: Double?, lon: Double?,
        waterColor: String, weather: String, depth: Int, rating: Int?, size: Double?, bBitmaps: Boolean
    ): Boolean

    fun setFavourite(id: String, bShouldBeFavourite: Boolean)
}
