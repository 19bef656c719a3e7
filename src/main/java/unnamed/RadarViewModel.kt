/*
 * Holds the radar screen's state in one StateFlow of RadarState and changes it from UI calls, from
 * a fetch of rain and cloud frame lists, and from three flows collected in init: pending tile
 * paths, the health check's failure flag and its success rate. Overlay choices are copied into
 * RadarState.settings first, then written to RadarSettings and reported to RadarAnalyticsManager.
 * Fetched frame maps are also kept in RadarCache, and refreshTimestamps uses the cached next frame
 * time to decide whether to refetch or reuse them. Every state change goes through copy on the
 * single MutableStateFlow, so each writer replaces only its own fields.
 */
package unnamed

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.melvenix.fishingpoints.forecasts.weather.alerts.hp.core.utils.toSeconds
import com.haroldadmin.cnradapter.NetworkResponse
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.flow.updateAndGet
import kotlinx.coroutines.launch

class RadarViewModel(
    private val radarApiService: RadarTileApi,
    private val radarRepository: RadarSettings,
    private val radarAnalyticsManager: RadarAnalyticsManager,
    private val superwallManager: SuperwallManager,
    private val lcmManager: ProfileSyncManager,
    private val radarNetworkRequestHealthCheckManager: RadarHealthCheckManager
) : ViewModel() {

    /**
     * Writers use update or updateAndGet, so coroutines on Main and IO that change different
     * fields don't overwrite each other.
     */
    private val stateFlowSource = MutableStateFlow(RadarState())

    /**
     * Read-only view for the UI; only this class can write to stateFlowSource.
     */
    val stateFlow = stateFlowSource.asStateFlow()

    /**
     * Starts three collectors that run until viewModelScope is cancelled when the ViewModel is
     * cleared.
     */
    init {
        viewModelScope.launch {
            radarRepository.loadingTiles.collect { timestamps ->
                if (timestamps.isEmpty()) {
                    stateFlowSource.update {
                        it.copy(
                            areTilesLoading = false
                        )
                    }

                    return@collect
                }

                // This snapshot is only read; the later update writes just areTilesLoading, so
                // fields changed meanwhile by other writers are kept.
                val radarState = stateFlowSource.value

                // Tiles count as loading only while a pending tile belongs to a shown current timeslot
                val isRainOpacityLoaded = radarState.availableRainTimeslots[radarState.currentRainTimeslot]?.let { nowPath ->
                    if (timestamps.isNotEmpty()) {
                        // Matching is by substring, so a pending path counts when the current
                        // frame path appears anywhere in it; with rain opacity and rain layer both
                        // off, no tile counts.
                        timestamps.any { path ->
                            path.contains(nowPath) && (radarState.settings.isRainOpacity || radarState.settings.isRainLayer)
                        }
                    } else {
                        false
                    }
                } ?: false

                // A null currentCloudTimeslot or a slot missing from the map makes the cloud side
                // false, as a missing rain slot does above.
                val isCloudOpacityLoaded = radarState.currentCloudTimeslot?.let { timestamp ->
                    radarState.availableCloudTimeSlots[timestamp]?.let { nowPath ->
                        if (timestamps.isNotEmpty()) {
                            // Cloud tiles count while the cloud layer or the rain layer setting is
                            // on; rain opacity alone doesn't count here.
                            timestamps.any { path ->
                                path.contains(nowPath) && (radarState.settings.isCloudLayer || radarState.settings.isRainLayer)
                            }
                        } else {
                            false
                        }
                    }
                } ?: false

                // Example: a rain frame pending with both rain settings off gives false, a cloud
                // frame pending with the cloud layer on gives true, so false || true keeps loading
                // true.
                stateFlowSource.update {
                    it.copy(
                        areTilesLoading = isRainOpacityLoaded || isCloudOpacityLoaded
                    )
                }
            }
        }

        viewModelScope.launch {
            // Mirrors every emission, true or false, into isNetworkHealthBad.
            radarNetworkRequestHealthCheckManager.hasFailedMaxTimes.collect { failedMaxTimes ->
                stateFlowSource.update { it.copy(isNetworkHealthBad = failedMaxTimes) }
            }
        }

        viewModelScope.launch {
            radarNetworkRequestHealthCheckManager.successRatePercentage.collect { successRate ->
                stateFlowSource.update {
                    it.copy(
                        successRatePercentage = successRate
                    )
                }
            }
        }
    }

    /**
     * Forgets the fetched frames before a refetch. The paths of the frames shown until now go into
     * the ...ToBeRemovedFromMap fields, which clearAlerts and resetState set back to null later;
     * the RadarCache maps are nulled to match the emptied state.
     */
    private fun clearTimeslots() {
        // The paths are read from a snapshot taken before the update, while the maps still hold
        // them.
        val mapState = stateFlowSource.value
        val rainTimeslotToBeRemoved = mapState.availableRainTimeslots[mapState.currentRainTimeslot]
        val cloudTimeslotToBeRemoved = mapState.currentCloudTimeslot?.let { mapState.availableCloudTimeSlots[it] }

        stateFlowSource.update {
            it.copy(
                availableRainTimeslots = emptyMap(),
                availableCloudTimeSlots = emptyMap(),
                rainTimeslotToBeRemovedFromMap = rainTimeslotToBeRemoved,
                cloudTimeslotToBeRemovedFromMap = cloudTimeslotToBeRemoved
            )
        }

        RadarCache.rainTimestamps = null
        RadarCache.cloudTimestamps = null
    }

    /**
     * Returns the earliest frame time in either list that is strictly later than nowTimestamp, or
     * 0 if there is none. Example: now 1000, rain [900, 1200], cloud [1200, 1500] gives merged,
     * deduplicated and sorted [900, 1200, 1500], so the result is 1200. If 0 is stored as
     * RadarCache.nextTimestamp, the next refreshTimestamps call fetches again, because the clock
     * in seconds is above 0.
     */
    private fun findNextTimestamp(
        nowTimestamp: Long,
        availableRainTimestamps: List<Long>,
        availableCloudTimestamps: List<Long>
    ): Long = (availableRainTimestamps + availableCloudTimestamps)
        .distinct()
        .sorted()
        .firstOrNull { it > nowTimestamp } ?: 0L

    /**
     * Writes the three layer flags, then reads them back from the store, so analytics reports the
     * stored values. A cloud layer that is on makes both rain trackers report true: cloud layer on
     * with rain opacity off still sends trackRainOpacity(true). cloudOpacity isn't written here.
     */
    private suspend fun applyRadarSettings(radarSettings: RadarMapState) {
        radarRepository.setCloudLayer(radarSettings.isCloudLayer)
        radarRepository.setRainOpacity(radarSettings.isRainOpacity)
        radarRepository.setRainLayer(radarSettings.isRainLayer)

        val isCloudLayerEnabled = radarRepository.getCloudLayer()
        radarAnalyticsManager.trackRainOpacity(radarRepository.getRainOpacity() || isCloudLayerEnabled)
        radarAnalyticsManager.trackRainLayer(radarRepository.getRainLayer() || isCloudLayerEnabled)
    }

    /**
     * Settings change through withRainCollection before the comparison below, so the comparison
     * sees the new value.
     */
    fun startRainCollection() {
        viewModelScope.launch(Dispatchers.IO) {
            stateFlowSource.update {
                it.copy(
                    settings = it.settings.withRainCollection()
                )
            }
            // Stored where loadRadarSettings reads it back.
            if (stateFlowSource.value.settings.isRainTimeSlotEnabled != radarRepository.getRainTimeslotsEnabled()) {
                // Called only when state and storage differ; when they match,
                // toggleAutoPlayAnimation isn't called.
                radarRepository.toggleAutoPlayAnimation()
            }
            // Runs whether or not the toggle happened.
            radarRepository.loadSettings()
        }
    }

    fun syncCloudLayer() {
        viewModelScope.launch(Dispatchers.IO) {
            val updatedState = stateFlowSource.updateAndGet { mapState ->
                val newMapState = mapState.settings.withCloudLayer()
                // MutableStateFlow.update may run its lambda more than once if another writer
                // changes the state in between, so applyRadarSettings runs once afterwards.
                mapState.copy(settings = newMapState)
            }
            applyRadarSettings(updatedState.settings)
        }
    }

    fun syncRainLayer() {
        viewModelScope.launch(Dispatchers.IO) {
            val updatedState = stateFlowSource.updateAndGet { mapState ->
                val newMapState = mapState.settings.withRainLayer()
                mapState.copy(settings = newMapState)
            }
            // Stored like the other overlay picks, so the cloud overlay is still picked when
            // the screen resumes.
            applyRadarSettings(updatedState.settings)

            // Runs after applyRadarSettings, so the cloud layer report below is read after the
            // three layer writes.
            radarRepository.refreshSettings()
            radarAnalyticsManager.trackCloudLayer(radarRepository.getCloudOpacity())
        }
    }

    fun syncCloudOpacity() {
        viewModelScope.launch(Dispatchers.IO) {
            val updatedState = stateFlowSource.updateAndGet { mapState ->
                val newMapState = mapState.settings.withCloudOpacity()
                mapState.copy(settings = newMapState)
            }
            // applyRadarSettings stores the three layer flags but not cloudOpacity; that value is
            // handled only by the comparison below.
            applyRadarSettings(updatedState.settings)
            // Stored where loadRadarSettings reads it back.
            if (stateFlowSource.value.settings.cloudOpacity != radarRepository.getCloudOpacity()) {
                radarRepository.toggleRadarCoverage()
            }
        }
    }

    fun syncRainOpacity() {
        viewModelScope.launch(Dispatchers.IO) {
            val updatedState = stateFlowSource.updateAndGet { mapState ->
                val newMapState = mapState.settings.withRainOpacity()
                mapState.copy(settings = newMapState)
            }
            applyRadarSettings(updatedState.settings)
        }
    }

    /**
     * Uses the stored flags, not the in-memory settings, to name the layer combination.
     */
    fun openRadarMap(source: String) {
        viewModelScope.launch(Dispatchers.IO) {
            val isRainOpacityEnabled = radarRepository.getRainOpacity()
            val isRainLayerEnabled = radarRepository.getRainLayer()
            val isCloudLayerEnabled = radarRepository.getCloudLayer()

            // The cloud layer wins: any combination with it on gives "rain+cloud". Rain layer on
            // with rain opacity off gives "cloud". Every other case, including all off, gives
            // "rain".
            val layersToTrack = when {
                isCloudLayerEnabled -> "rain+cloud"
                !isRainOpacityEnabled && isRainLayerEnabled -> "cloud"
                else -> "rain"
            }

            // The reset comes first, so trackLayers is recorded after it.
            radarAnalyticsManager.resetSession()
            radarAnalyticsManager.trackLayers(source, layersToTrack)

            // LCM + Superwall
            lcmManager.pushEvent(AnalyticsEvent3.EVENT_RADAR_MAP_VIEW, null)
            // The profile event is pushed with null as its second argument before the paywall call
            // for the radar view event.
            superwallManager.presentForEvent(AnalyticsEvent2.OTHER_RADAR_MAP_VIEW)
        }
    }

    /**
     * Runs on the caller's thread; the raw list of place types is reduced to one classified value
     * before tracking.
     */
    fun setPlaceTypes(placeTypes: List<String>) {
        val apiPlaceType = PlaceAutocompleteHelper.INSTANCE.classifyPlaceType(placeTypes)
        radarAnalyticsManager.trackPlaceType(apiPlaceType)
    }

    fun setPremium(isPremium: Boolean) {
        // loadRadarSettings reads this flag when it runs, so it must be set before that call for
        // shouldPurchaseRainTimeSlots to reflect it.
        stateFlowSource.update { it.copy(isUserPremium = isPremium) }
    }

    fun setTimeIndex(value: Int) {
        // Stores the value as sliderCardHeight from a coroutine on viewModelScope's main
        // dispatcher.
        viewModelScope.launch {
            stateFlowSource.update { radarState -> radarState.copy(sliderCardHeight = value) }
        }
    }

    fun loadRadarSettings() {
        viewModelScope.launch(Dispatchers.IO) {
            // isUserPremium is read once here; a later setPremium doesn't change the settings
            // built below.
            val radarState = stateFlowSource.value
            val isUserPremium = radarState.isUserPremium

            val isCloudOpacityEnabled = radarRepository.getCloudOpacity()
            val isRainTimeSlotEnabled = radarRepository.getRainTimeslotsEnabled()
            val wasRainTimeSlotOnceEnabled = radarRepository.getCloudTimeslotsEnabled()
            val isRainOpacityEnabled = radarRepository.getRainOpacity()
            val isRainLayerEnabled = radarRepository.getRainLayer()
            val isCloudLayerEnabled = radarRepository.getCloudLayer()

            // settings is replaced by a RadarMapState built only from stored values.
            // shouldPurchaseRainTimeSlots is true only when the rain timeslot flag and premium are
            // both true, and wasRainTimeSlotOnceEnabled comes from getCloudTimeslotsEnabled.
            stateFlowSource.update {
                it.copy(
                    settings = RadarMapState(
                        cloudOpacity = isCloudOpacityEnabled,
                        isRainTimeSlotEnabled = isRainTimeSlotEnabled,
                        shouldPurchaseRainTimeSlots = isRainTimeSlotEnabled && isUserPremium,
                        wasRainTimeSlotOnceEnabled = wasRainTimeSlotOnceEnabled,
                        isRainLayer = isRainLayerEnabled,
                        isRainOpacity = isRainOpacityEnabled,
                        isCloudLayer = isCloudLayerEnabled
                    ),
                    isMapInitialized = true
                )
            }

            // Same rule as applyRadarSettings: a cloud layer that is on counts as rain opacity and
            // rain layer being on.
            radarAnalyticsManager.trackCloudLayer(isCloudOpacityEnabled)
            radarAnalyticsManager.trackRainOpacity(isRainOpacityEnabled || isCloudLayerEnabled)
            radarAnalyticsManager.trackRainLayer(isRainLayerEnabled || isCloudLayerEnabled)
        }
    }

    fun setLastTimestamp(timestamp: Long?) {
        viewModelScope.launch(Dispatchers.IO) {
            // null means no cloud frame is current, which makes the cloud side of the loading
            // check false and the cloud path in clearTimeslots null.
            stateFlowSource.update { mapState -> mapState.copy(currentCloudTimeslot = timestamp) }
        }
    }

    fun setSelectedTimestamp(timestamp: Long) {
        viewModelScope.launch(Dispatchers.IO) {
            // Key into availableRainTimeslots, read by the loading check and clearTimeslots.
            stateFlowSource.update { radarState -> radarState.copy(currentRainTimeslot = timestamp) }
        }
    }

    fun refreshTimestamps() {
        // Data is fetched again only once the current time in seconds is past the next frame
        // time cached at the last fetch. Otherwise the cached maps are reused, and a null map
        // becomes empty.
        if (System.currentTimeMillis().toSeconds() > RadarCache.nextTimestamp) {
            // Example: with RadarCache.nextTimestamp at 1200, a call at 1250 s clears and
            // refetches, while a call at 1100 s takes the else branch.
            clearTimeslots()
            fetchRadarData()
        } else {
            // lastFetchedTimestamp also comes from the cache, so it matches the fetch that filled
            // these maps.
            stateFlowSource.update { mapState ->
                val rainTimeslots = RadarCache.rainTimestamps ?: emptyMap()
                val cloudTimeslots = RadarCache.cloudTimestamps ?: emptyMap()

                mapState.copy(
                    availableRainTimeslots = rainTimeslots,
                    availableCloudTimeSlots = cloudTimeslots,
                    lastFetchedTimestamp = RadarCache.lastFetchedTimestamp
                )
            }
        }
    }

    /**
     * Results arrive through the two health flows collected in init.
     */
    fun retryHealthCheck() = radarNetworkRequestHealthCheckManager.retry()

    fun fetchRadarData() {
        // Returns at once while a fetch is running. The flag is set before launching, so a second
        // call made before the coroutine starts also returns.
        if (stateFlowSource.value.areTimeslotsFetching) {
            return
        }

        stateFlowSource.update { it.copy(areTimeslotsFetching = true) }

        viewModelScope.launch(Dispatchers.IO) {
            radarRepository.getCloudTimeslotsEnabled()

            when (val response = radarApiService.getWeatherTiles()) {
                is NetworkResponse.Success -> {
                    // When two frames share a time, associate keeps the last path.
                    val rainTimestamps = response.body.radar.associate { it.time to it.path }
                    val cloudTimestamps = response.body.satellite.associate { it.time to it.path }

                    // The cache is written before the state. Its lastFetchedTimestamp comes from
                    // its own clock read, which can differ slightly from nowTimestamp below.
                    RadarCache.rainTimestamps = rainTimestamps
                    RadarCache.cloudTimestamps = cloudTimestamps
                    RadarCache.lastFetchedTimestamp = System.currentTimeMillis().toSeconds()

                    stateFlowSource.update { mapState ->
                        val nowTimestamp = System.currentTimeMillis().toSeconds()
                        // Next frame time across both lists, cached for refreshTimestamps; it is 0
                        // when every frame is at or before now.
                        val nextTimestamp = findNextTimestamp(nowTimestamp, rainTimestamps.keys.toList(), cloudTimestamps.keys.toList())
                        RadarCache.nextTimestamp = nextTimestamp

                        mapState.copy(
                            availableRainTimeslots = rainTimestamps,
                            availableCloudTimeSlots = cloudTimestamps,
                            lastFetchedTimestamp = nowTimestamp,
                            areTimeslotsFetching = false
                        )
                    }
                }
                else -> {
                    // Any non-Success response clears the fetching flag and raises the error flag
                    // that clearErrors resets; the cache and the state maps are not touched here.
                    stateFlowSource.update { mapState ->
                        mapState.copy(
                            areTimeslotsFetching = false,
                            hasErrorDuringFetchingTimeslotsOccurred = true
                        )
                    }
                }
            }
        }
    }

    fun setLoadingFlag() {
        // Sets wasBadConnectionTooltipAlreadyShown; nothing in this class sets it back to false.
        stateFlowSource.update { it.copy(wasBadConnectionTooltipAlreadyShown = true) }
    }

    fun clearRainFlag() {
        viewModelScope.launch {
            // Sets mapPressed to true on the main dispatcher; clearLoading sets it back to false.
            stateFlowSource.update { it.copy(mapPressed = true) }
        }
    }

    fun resetState() {
        // Drops the cloud path that clearTimeslots marked for removal; clearAlerts clears the rain
        // path.
        stateFlowSource.update { it.copy(cloudTimeslotToBeRemovedFromMap = null) }
    }

    fun clearErrors() {
        stateFlowSource.update { it.copy(hasErrorDuringFetchingTimeslotsOccurred = false) }
    }

    fun clearLoading() {
        viewModelScope.launch {
            stateFlowSource.update { it.copy(mapPressed = false) }
        }
    }

    fun clearAlerts() {
        stateFlowSource.update { it.copy(rainTimeslotToBeRemovedFromMap = null) }
    }
}
