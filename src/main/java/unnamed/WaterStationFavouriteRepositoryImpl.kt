/*
 * Wraps a remote source for water stations. Load, detail-lookup and report calls pass straight
 * through. Detail and measurement fetches turn the library's NetworkResponse into an ApiResult and
 * stamp the current time on each successful body. Favourite changes run in the given scope: an id
 * stays in favouriteIds while its request is in flight, so a second call for the same id is
 * ignored, and each outcome is emitted on eventFlow.
 */
package unnamed

import com.melvenix.fishingpoints.water.data.model.WaterStationPage
import com.melvenix.fishingpoints.water.json.JSON_WaterStationDetailsData
import com.melvenix.fishingpoints.water.json.JSON_WaterStationMeasurementsData
import com.haroldadmin.cnradapter.NetworkResponse
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import org.joda.time.DateTime
import org.joda.time.DateTimeZone

class WaterStationFavouriteRepositoryImpl(
    val remoteSource: StationRemoteSource,
    private val scope: CoroutineScope,
    private val favouriteCounter: AppSettingsStore,
    private val networkMonitor: NetworkMonitor,
    private val authProvider: ValueSupplier
) : StationSource {

    /**
     * extraBufferCapacity of 64 lets emit return without suspending while up to 64 events wait for
     * slow collectors. Events emitted while nothing collects are not kept.
     */
    private val events = MutableSharedFlow<StationResult>(extraBufferCapacity = 64)
    override val eventFlow: SharedFlow<StationResult> = events.asSharedFlow()
    // Ids of stations whose favourite request is still in progress
    private val favouriteIdsState = MutableStateFlow(emptySet<String>())
    override val favouriteIds: StateFlow<Set<String>> = favouriteIdsState.asStateFlow()


    private fun stampDetailsTime(details: JSON_WaterStationDetailsData) {
        details.setFetchTime(DateTime.now())
    }

    private fun stampMeasurementsTime(measurements: JSON_WaterStationMeasurementsData) {
        measurements.setFetchTime(DateTime.now())
    }

    private fun incrementFavouriteCount() {
        favouriteCounter.decrementWsFavouriteCount()
        EventLogger.logEvent("water station favourite count")
    }

    private fun decrementFavouriteCount() {
        favouriteCounter.incrementWsFavouriteCount()
        EventLogger.logEventOnce("water station favourite count")
    }

    /**
     * Runs success on the body before wrapping it, so callers receive a body already changed, for
     * example with its fetch time set. A network error becomes Error(true) when the monitor
     * reports no connection, and Error(false) otherwise. Server and unknown errors go through
     * mapUnauthorized.
     */
    private fun <T : Any> handleResponse(
        response: NetworkResponse<T, *>,
        success: (T) -> Unit
    ): ApiResult<T> = when (response) {
        is NetworkResponse.Success -> {
            success(response.body)
            ApiResult.Success(response.body)
        }
        is NetworkResponse.ServerError -> mapUnauthorized(response.code)
        is NetworkResponse.UnknownError -> mapUnauthorized(response.code)
        is NetworkResponse.NetworkError -> ApiResult.Error(!networkMonitor.isConnected())
    }

    // A 401 response makes the token manager re-check the token
    private fun mapUnauthorized(code: Int?): ApiResult<Nothing> =
        if (code != null && code == 401) {
            (authProvider.get() as TokenManager).checkToken()
            // Before this is returned, the token manager has been asked to re-check its token.
            ApiResult.InvalidToken
        } else {
            // Covers a null code and every status other than 401, such as 500.
            ApiResult.Error(false)
        }

    override suspend fun load(query: String?, latitude: Double?, longitude: Double?, page: Int, favouritesOnly: Boolean): WaterStationPage =
        remoteSource.load(query, latitude, longitude, page, favouritesOnly)

    override suspend fun loadStationDetails(id: String) = remoteSource.loadStationDetails(id)

    override suspend fun fetchStationDetails(id: String): ApiResult<JSON_WaterStationDetailsData> {
        val response = remoteSource.fetchStationDetails(id)
        return handleResponse(response, ::stampDetailsTime)
    }

    override suspend fun submitWaterStationReport(
        id: String?,
        type: String?,
        description: String,
        date: String,
        lat: Double?,
        lon: Double?,
        waterColor: String,
        weather: String,
        depth: Int,
        rating: Int?,
        size: Double?,
        bBitmaps: Boolean
    ) = remoteSource.submitWaterStationReport(
        id,
        type,
        description,
        date,
        lat,
        lon,
        waterColor,
        weather,
        depth,
        rating,
        size,
        bBitmaps
    )

    override fun setFavourite(id: String, bShouldBeFavourite: Boolean) {
        var bAdded = false
        // update may rerun this lambda when another thread changes the set first, so bAdded is
        // reassigned on each attempt and ends up holding the result of the attempt that was
        // stored. If the id was already present, adding it leaves the set unchanged.
        favouriteIdsState.update { bAdded = id !in it; it + id }
        // A request for this id is already running, so no second one is started.
        if (!bAdded) return

        // launch returns at once; the request finishes later, and callers learn its outcome only
        // through eventFlow.
        scope.launch {
            try {
                if (bShouldBeFavourite) remoteSource.addFavourite(id) else remoteSource.removeFavourite(id)
                events.emit(StationResult.Success(id, bShouldBeFavourite))
                if (bShouldBeFavourite) decrementFavouriteCount() else incrementFavouriteCount()
            } catch (e: Exception) {
                events.emit(StationResult.Failure(id, e))
            } finally {
                // Placed in finally so the id is removed after success, failure or cancellation,
                // which lets a later call for the same id start a new request.
                favouriteIdsState.update { it - id }
            }
        }
    }

    override suspend fun fetchStationMeasurements(
        id: String,
        type: WaterMeasurement.MeasurementType,
        interval: WaterMeasurement.WaterInterval
    ): ApiResult<JSON_WaterStationMeasurementsData> {
        // The hour span passed to the request is computed for the device's default time zone, so
        // the same interval can give different values in different zones.
        val response = remoteSource.fetchStationMeasurements(
            id,
            type.apiName(),
            interval.hoursFor(DateTimeZone.getDefault()),
            interval.resolution()
        )
        return handleResponse(response, ::stampMeasurementsTime)
    }
}
