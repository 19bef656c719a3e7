/*
 * Holds the state for one selected water station: its details, measurement caches for each
 * measurement type, favourite toggling, and the user's location combined with the stored type and
 * interval settings. Details and measurement loads run in viewModelScope. Each load sends a
 * Loading event and then a mapped result through buffered channels. A load that fails with no
 * internet records its target, and a later Connected event from connectivityFlow starts it again.
 * Favourite changes go out through the repository and come back on its eventFlow, which updates
 * the selected station and its details. Loads return early unless the controller is both
 * initialized and active.
 */
package unnamed

import android.content.Context
import androidx.lifecycle.ViewModel
import androidx.lifecycle.asFlow
import androidx.lifecycle.viewModelScope
import com.melvenix.fishingpoints.map.utils.BaseBuilder
import com.melvenix.fishingpoints.water.json.JSON_WaterStationDetailsData
import com.melvenix.fishingpoints.water.json.JSON_WaterStationMapElementData
import com.melvenix.fishingpoints.water.json.JSON_WaterStationMeasurementsData
import kotlinx.coroutines.Job
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/**
 * A [ViewModel] used to handle water station data.
 */
class WaterStationViewModel(
    private val context: Context,
    private val settingsHandler: AppSettingsStore,
    private val waterStationRepository: StationSource,
    private val fpWaterStationController: WaterStationController
) : ViewModel() {

    /**
     * Must be declared before requestState, because property initializers run in order and
     * requestState reads the last location from it.
     */
    private val locationProvider = BaseBuilder.getInstance(context)

    /**
     * Station and interval to reload for one measurement type after a no-internet failure.
     */
    private data class MeasurementsRetryTarget(
        val stationId: String,
        val interval: WaterMeasurement.WaterInterval
    )

    /**
     * Only the most recent details load is kept here, because loadDetails cancels the previous job
     * before starting a new one; isDetailsLoading reads its isActive.
     */
    private var detailsJob: Job? = null

    private val requestState = MutableStateFlow(
        ViewState(locationProvider.getLastLocation())
    )

    val requestStateFlow = requestState.asStateFlow()

    private val selectedStation = MutableStateFlow<JSON_WaterStationMapElementData?>(null)
    val selectedStationFlow = selectedStation.asStateFlow()

    private val detailsState = MutableStateFlow<JSON_WaterStationDetailsData?>(null)
    val detailsStateFlow = detailsState.asStateFlow()

    /**
     * selectStation and clearSelection set this back to true.
     */
    var isNeedsRefresh = true
    var isRefreshing = false

    /**
     * Events queue here until they are collected; receiveAsFlow hands each event to a single
     * collector rather than broadcasting it.
     */
    private val detailsChannel = Channel<DetailsUiState>(Channel.BUFFERED)
    val detailsEvents = detailsChannel.receiveAsFlow()

    private val measurementsChannel = Channel<MeasurementUiState>(Channel.BUFFERED)
    val measurementsEvents = measurementsChannel.receiveAsFlow()

    /**
     * Set only when a details load fails with noInternet; loadDetails, cancelDetailsJob and
     * flushPendingRetries clear it.
     */
    private var pendingStationId: String? = null
    /**
     * Holds at most one target per type, so a newer failure for the same type replaces the older
     * one.
     */
    private val pendingRetries = mutableMapOf<WaterMeasurement.MeasurementType, MeasurementsRetryTarget>()
    /**
     * One running measurement job per type, so loads for different types proceed in parallel.
     */
    private val typeJobs =  mutableMapOf<WaterMeasurement.MeasurementType, Job>()

    /**
     * The single extra slot lets tryEmit succeed without suspending while one event waits for a
     * slow collector; another emission while that slot is full is dropped.
     */
    private val requestActions = MutableSharedFlow<FavouriteUiState>(extraBufferCapacity = 1)
    val requestActionsFlow = requestActions.asSharedFlow()

    /**
     * True only when a station is selected and its id is in favouriteIds; for example, a selection
     * with id "A" and ids {"A","B"} gives true, and no selection gives false. Upstream collection
     * stops 5 s after the last subscriber leaves.
     */
    val mapSelectionState = combine(
        waterStationRepository.favouriteIds,
        selectedStation
    ) { ids, selected ->
        selected?.stationId?.let { it in ids } ?: false
    }.stateIn(
        scope = viewModelScope,
        started = SharingStarted.WhileSubscribed(5_000),
        initialValue = false
    )

    /**
     * Holds data for one station at a time, keyed by interval.
     */
    private class MeasurementCache {
        var stationId: String? = null
        val intervals =
            mutableMapOf<WaterMeasurement.WaterInterval, JSON_WaterStationMeasurementsData>()
    }

    /**
     * Built from every MeasurementType entry, so getValue finds a cache for any type.
     */
    private val measurementCaches = WaterMeasurement.MeasurementType.entries
        .associateWith { MeasurementCache() }
    /**
     * Blocks a second favourite toggle until eventFlow reports on the selected station or the
     * selection changes.
     */
    private var detailsSyncing = false

    init {
        locationProvider
            .getLocationUpdates()
            .asFlow()
            .onEach { location ->
               requestState.update { it.copy(location = location) }
            }
            .launchIn(viewModelScope)


        observeSettings()
        observeFavorites()
    }

    /**
     * Observes the device's connectivity and retries pending loads
     * whenever it reports a connection => [flushPendingRetries]
     */
    private fun observeSettings() {
        // Each Connected emission runs flushPendingRetries; when nothing is pending, the call does
        // nothing.
        connectivityFlow(context)
            .onEach { state ->
                if (state == ConnectionState.Connected) {
                    flushPendingRetries()
                }
            }
            .launchIn(viewModelScope)
    }

    private fun observeFavorites() {
        viewModelScope.launch {
            waterStationRepository.eventFlow
                .collect { result ->

                    // Trigger only if result pertains to selected station
                    if (result.stationId != selectedStation.value?.stationId)
                        // Results for other stations are skipped, so detailsSyncing stays set
                        // until a result arrives for this station.
                        return@collect

                    detailsSyncing = false
                    when (result) {
                        is StationResult.Success -> {
                            // These assignments change the held objects in place, so the
                            // StateFlows do not emit again; observers learn about the change
                            // through requestActions.
                            detailsState.value?.isFavourite = result.isFavourite
                            selectedStation.value?.isFavourite = result.isFavourite
                            requestActions.tryEmit(FavouriteUiState.Success(result.isFavourite))
                        }
                        is StationResult.Failure -> {
                            requestActions.tryEmit(FavouriteUiState.Failure)
                        }
                    }
                }
        }
    }

    /**
     * Switching station wipes every interval for the type. Reloading the same station removes only
     * the requested interval. For example, if intervals X and Y are cached for station "A", a
     * reload of "A" for X drops X and keeps Y, while a load of "B" clears both.
     */
    private fun updateMeasurementCache(type: WaterMeasurement.MeasurementType, stationId: String, interval: WaterMeasurement.WaterInterval) {
        val cache = measurementCaches.getValue(type)
        if (cache.stationId != stationId) {
            cache.intervals.clear()
        } else {
            cache.intervals.remove(interval)
        }
        cache.stationId = stationId
    }

    /**
     * Checks if there is a previous 'pending' station and/or measurement.
     * If yes, logic => [loadDetails] or/and [loadMeasurements] to reattempt the network call to retrieve one or both.
     *
     * => [pendingStationId], [pendingRetries]
     */
    private fun flushPendingRetries() {
        // The pending id is cleared before the reload; if that load fails again with no internet,
        // it records the id again.
        val stationId = pendingStationId
        if (stationId != null) {
            pendingStationId = null
            loadDetails(stationId)
        }

        if (pendingRetries.isNotEmpty()) {
            // Iterate over a copy, because loadMeasurements removes entries from pendingRetries
            // while the loop runs.
            val pendingTypes = pendingRetries.toMap()
            pendingRetries.clear()
            pendingTypes.forEach { (type, target) ->
                loadMeasurements(type, target.stationId, target.interval)
            }
        }
    }

    /**
     * Also stores successful data into detailsState as a side effect, so detailsStateFlow updates
     * along with the channel event.
     */
    private fun mapDetailsResult(result: ApiResult<JSON_WaterStationDetailsData>): DetailsUiState {
        return when (result) {
            is ApiResult.Success -> {
                detailsState.value = result.data
                DetailsUiState.Loaded(result.data)
            }
            is ApiResult.Error -> DetailsUiState.Error(result.noInternet)
            ApiResult.InvalidToken -> DetailsUiState.InvalidToken
        }
    }

    private fun mapMeasurementsResult(result: ApiResult<JSON_WaterStationMeasurementsData>, type: WaterMeasurement.MeasurementType, interval: WaterMeasurement.WaterInterval): MeasurementUiState {
        return when (result) {
            is ApiResult.Success -> MeasurementUiState.Loaded(result.data, type, interval)
            is ApiResult.Error -> MeasurementUiState.Error(result.noInternet,  type, interval)
            ApiResult.InvalidToken -> MeasurementUiState.InvalidToken(type, interval)
        }

    }

    private fun isLoadAllowed(): Boolean {
        return fpWaterStationController.isInitialized() && fpWaterStationController.isActive()
    }

    /**
     * Returns true if cached measurements exist for the station and interval and are not stale.
     */
    fun hasFreshMeasurements(type: WaterMeasurement.MeasurementType, stationId: String, interval: WaterMeasurement.WaterInterval): Boolean {
        // A present entry also counts as fresh while a load for this type is running, because
        // isMeasurementStale returns false during loading.
        val cache = measurementCaches.getValue(type)

        return cache.stationId == stationId &&
                cache.intervals[interval] != null &&
                !isMeasurementStale(type, interval)
    }

    val isDetailsLoading: Boolean
        get() = detailsJob?.isActive == true

    fun isMeasurementsLoading(type: WaterMeasurement.MeasurementType): Boolean {
        return typeJobs[type]?.isActive == true
    }

    /**
     * Two null ids never match, so a null selection is never treated as matching.
     */
    fun isSelectedStation(mapElement: JSON_WaterStationMapElementData?): Boolean {
        val selectedId = selectedStation.value?.stationId
        return selectedId != null && selectedId == mapElement?.stationId
    }

    fun selectStation(mapElement: JSON_WaterStationMapElementData?) {
        selectedStation.value = mapElement
        detailsState.value = null
        isNeedsRefresh = true
        detailsSyncing = false
    }

    fun refreshRequestState() {
        requestState.update {
            it.copy(
                type = settingsHandler.getWaterType(),
                interval = settingsHandler.getWaterMeasurement()
            )
        }
    }

     /**
     * Set measurement interval on settings and controller state
     */
    fun setInterval(interval: WaterMeasurement.WaterInterval) {
        // The code is persisted first; refreshRequestState later reads the setting back from
        // settingsHandler.
        settingsHandler.setWaterMeasurementInterval(interval.code)
        requestState.update {
            it.copy(
                interval = interval
            )
        }
    }

    /**
     * Set measurement type on settings and controller state
     */
    fun setType(type: WaterMeasurement.MeasurementType) {
        settingsHandler.setWaterType(type.code)
        requestState.update {
            it.copy(
                type = type
            )
        }
    }

    /**
     * Returns false if measurements re still loading OR if
     * measurement data haven't expired yet.
     */
    fun isMeasurementStale(type: WaterMeasurement.MeasurementType, interval: WaterMeasurement.WaterInterval): Boolean {
        if (isMeasurementsLoading(type))
            return false
        val data = measurementCaches.getValue(type).intervals[interval]
        // Staleness is decided by WaterMeasurement.isNearHalfHour on the fetch time; a missing
        // entry passes null.
        return WaterMeasurement.isNearHalfHour(data?.fetchTime)
    }

    fun requestDetailsSync() {
        if (detailsSyncing) return

        // A toggle needs loaded details with a station id; it requests the inverse of the current
        // favourite flag.
        val details = detailsState.value ?: return
        val stationId = details.stationId ?: return
        detailsSyncing = true
        waterStationRepository.setFavourite(
            stationId,
            !details.isFavourite
        )
    }

    fun getMeasurements(type: WaterMeasurement.MeasurementType, interval: WaterMeasurement.WaterInterval): JSON_WaterStationMeasurementsData? {
        val cache = measurementCaches.getValue(type)
        return cache.intervals[interval]
    }

    /**
     * Also drops the pending retry, so a reconnect will not reload the details.
     */
    fun cancelDetailsJob() {
        detailsJob?.cancel()
        pendingStationId = null
    }

    /**
     * Affects measurements only; the details job and pendingStationId are left alone.
     */
    fun cancelAllJobs() {
        typeJobs.values.forEach { it.cancel() }
        typeJobs.clear()

        pendingRetries.clear()
    }

    fun clearSelection() {
        selectedStation.value = null
        detailsState.value = null
        isNeedsRefresh = true
        detailsSyncing = false
    }

    /**
     * Load station details, save in [detailsState].
     */
    fun loadDetails(stationId: String) {
        if (!isLoadAllowed())
            return

        // Cancels the previous load and clears any stale details before sending Loading, so
        // observers see empty details until the new result arrives.
        detailsJob?.cancel()
        pendingStationId = null
        detailsState.value = null

        detailsChannel.trySend(DetailsUiState.Loading)

        detailsJob = viewModelScope.launch {
            val result = waterStationRepository.fetchStationDetails(stationId)
            // Only noInternet errors are queued for retry; other errors and InvalidToken are just
            // reported.
            if (result is ApiResult.Error && result.noInternet)
                pendingStationId = stationId

            detailsChannel.trySend(mapDetailsResult(result))
        }
    }

    /**
    * Load data using water station [stationId], [type] and [interval] from repository.
    * Save in [measurementCaches] and [pendingRetries].
    * */
    fun loadMeasurements(type: WaterMeasurement.MeasurementType, stationId: String, interval: WaterMeasurement.WaterInterval) {
        if (!isLoadAllowed())
            return


        // Cancels only this type's previous job; loads for other types keep running.
        typeJobs.remove(type)?.cancel()
        pendingRetries.remove(type)

        // Called before launch, so the requested interval stays empty until this load succeeds.
        updateMeasurementCache(type, stationId, interval)
        measurementsChannel.trySend(MeasurementUiState.Loading(type))

        typeJobs[type] = viewModelScope.launch {
            val result = waterStationRepository.fetchStationMeasurements(stationId, type, interval)
            if (result is ApiResult.Success)
                // Only a successful result is cached; after an error, getMeasurements returns null
                // for this interval.
                measurementCaches.getValue(type).intervals[interval] = result.data
            if (result is ApiResult.Error && result.noInternet)
                pendingRetries[type] = MeasurementsRetryTarget(stationId, interval)

            measurementsChannel.trySend(mapMeasurementsResult(result, type, interval))
        }
    }
}
