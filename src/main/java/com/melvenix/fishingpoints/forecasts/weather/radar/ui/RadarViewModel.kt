/*
 * Keeps the radar screen's state in one MutableStateFlow and exposes it read-only through
 * stateFlow. Most public methods change it by copying RadarUiState. loadRadarData reads layer
 * flags from the repository into the state, and the frame and filter steppers write the stepped
 * layers back through applyFilter. fetchRadarData loads frame labels from the API and stores the
 * next known frame time, which refreshIfStale uses to decide when to fetch again. The init block
 * keeps isBusy, isDegraded and progress in step with the repository and health-check flows for the
 * ViewModel's lifetime.
 */
package com.melvenix.fishingpoints.forecasts.weather.radar.ui

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import bk.NetworkHealthCheckManager
import bk.RadarAnalyticsFormatter
import ck.RadarApiService
import com.melvenix.fishingpoints.forecasts.weather.alerts.hp.core.utils.toSeconds
import com.haroldadmin.cnradapter.NetworkResponse
import dk.RadarRepository
import ek.RadarLayers
import ek.RadarUiState
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.flow.updateAndGet
import kotlinx.coroutines.launch
import xj.RadarAnalyticsManager

class RadarViewModel(

    private val radarApiService: RadarApiService,

    private val radarRepository: RadarRepository,

    private val radarAnalyticsManager: RadarAnalyticsManager,

    private val networkRequestHealthCheckManager: NetworkHealthCheckManager,

) : ViewModel() {

    /**
     * All writes go through update or updateAndGet, so coroutines running at once on
     * Dispatchers.IO do not overwrite each other's fields.
     */
    private val mutableState = MutableStateFlow(RadarUiState())

    private val state = mutableState.asStateFlow()



    /**
     * Epoch seconds of the first frame after the last successful fetch, not the fetch time. 0
     * means no fetch yet or no later frame, and either case turns off refreshIfStale.
     */
    private var lastUpdateSeconds = 0L


    fun sendRadarAnalytics(source: String) {
        viewModelScope.launch(Dispatchers.IO) {
            val isRain = radarRepository.isRainActive()
            val isCloud = radarRepository.isCloudActive()
            val isCombined = radarRepository.isCombinedActive()

            // Combined takes priority over single layers, and "rain" is also the fallback. So rain
            // and cloud both active without combined reports "rain".
            val type = when {
                isCombined -> "rain+cloud"
                isRain -> "rain"
                isCloud -> "cloud"
                else -> "rain"
            }
            radarAnalyticsManager.reset()
            radarAnalyticsManager.trackSelection(source, type)
        }
    }

    fun trackSelectedLayers(layers: List<String>) {
        val value = RadarAnalyticsFormatter.format(layers)
        radarAnalyticsManager.trackLayers(value)
    }

    fun setRadarVisible(visible: Boolean) {
        mutableState.update {
            it.copy(radarVisible = visible)
        }
    }

    fun setFrameIndex(index: Int) {
        viewModelScope.launch {
            mutableState.update {
                it.copy(frameIndex = index)
            }
        }
    }

    fun loadRadarData() {
        viewModelScope.launch(Dispatchers.IO) {
            // Taken from the current state, not the repository. The combined flag in RadarLayers
            // needs cloud enabled and this flag, so enableCloud true with isIap false gives false.
            val isIap = mutableState.value.isCombinedAllowed
            val enableRain = radarRepository.isRainEnabled()
            val enableCloud = radarRepository.isCloudEnabled()
            val limitFrames = radarRepository.shouldLimitFrames()

            var isRain = radarRepository.isRainActive()
            var isCloud = radarRepository.isCloudActive()
            var isCombined = radarRepository.isCombinedActive()

            mutableState.update {
                it.copy(
                    layers = RadarLayers(
                        enableRain,
                        enableCloud,
                        enableCloud && isIap,
                        limitFrames,
                        isCloud,
                        isRain,
                        isCombined
                    ),
                    layersLoaded = true
                )
            }
            radarAnalyticsManager.trackRain(enableRain)
            // An active combined layer counts toward both the combined and cloud events. Rain
            // tracking above uses the enabled flag, not the active one.
            radarAnalyticsManager.trackCombined(isRain || isCombined)
            radarAnalyticsManager.trackCloud(isCloud || isCombined)
        }
    }

    fun setSelectedTime(time: Long?) {
        viewModelScope.launch(Dispatchers.IO) {
            mutableState.update {
                it.copy(selectedTime = time)
            }
        }
    }

    fun setSelectedTimestamp(timestamp: Long) {
        viewModelScope.launch(Dispatchers.IO) {
            mutableState.update {
                it.copy(selectedTimestamp = timestamp)
            }
        }
    }


    // Refetches once the current time has passed the next known frame time.
    fun refreshIfStale() {
        // Converted to seconds so it matches lastUpdateSeconds, which comes from frame timestamps
        // compared in seconds.
        val now = System.currentTimeMillis().toSeconds()
        // With a next frame at 1000 and now at 1001, this refetches. While the field is 0, nothing
        // is fetched, and a fetch that finds no later frame sets it back to 0.
        if (lastUpdateSeconds != 0L && now > lastUpdateSeconds) {
            fetchRadarData()
        }
    }

    fun resetHealthCheck() {
        networkRequestHealthCheckManager.reset()
    }

    fun fetchRadarData() {
        viewModelScope.launch(Dispatchers.IO) {
            mutableState.update { it.copy(isBusy = true) }

            val limitFrames = radarRepository.shouldLimitFrames()
            // The cap is 5 frames when the repository asks for limited frames, and null otherwise.
            val frameLimit = if (limitFrames) 5 else null

            val response = radarApiService.fetchFrames(frameLimit)

            when (response) {
                is NetworkResponse.Success -> {
                    val data = response.body

                    // associate keeps the last label when two frames share a timestamp.
                    val rainMap = data.rainFrames.associate { it.timestamp to it.label }
                    val cloudMap = data.cloudFrames.associate { it.timestamp to it.label }

                    mutableState.update {
                        // Runs inside the update lambda, so a retry under contention recomputes
                        // now and reassigns the field, leaving the value from the final attempt.
                        val now = System.currentTimeMillis().toSeconds()
                        val nextUpdate = findFirstTimestampAfter(
                            current = now,
                            rainTimes = rainMap.keys.toList(),
                            cloudTimes = cloudMap.keys.toList()
                        )
                        lastUpdateSeconds = nextUpdate
                        it.copy(
                            rainLabels = rainMap,
                            cloudLabels = cloudMap,
                            lastUpdateSeconds = now,
                            isBusy = false
                        )
                    }
                }

                else -> {
                    // Any non-success response clears busy and sets hasError. Labels and the
                    // next-update time keep their previous values.
                    mutableState.update {
                        it.copy(isBusy = false, hasError = true)
                    }
                }
            }
        }
    }

    init {
        viewModelScope.launch {
            radarRepository.observeFrameLabels().collect { stored ->
                if (stored.isEmpty()) {
                    mutableState.update { it.copy(isBusy = false) }
                    return@collect
                }
                // A snapshot read outside update. The following update replaces only isBusy, so
                // other fields changed meanwhile are kept.
                val current = mutableState.value
                // The rain label is looked up by selectedTimestamp and the cloud label by the
                // nullable selectedTime. Busy stays true while any stored entry contains a
                // selected label whose layer, or combined, is shown.
                val selectedRain = current.rainLabels[current.selectedTimestamp]
                val hasMatchingRain = selectedRain != null &&
                        stored.any { it.contains(selectedRain) } &&
                        (current.layers.rain || current.layers.combined)
                val selectedCloud = current.selectedTime?.let { current.cloudLabels[it] }
                val hasMatchingCloud = selectedCloud != null &&
                        stored.any { it.contains(selectedCloud) } &&
                        (current.layers.cloud || current.layers.combined)

                mutableState.update { state ->
                    state.copy(isBusy = hasMatchingRain || hasMatchingCloud)
                }
            }
        }

        viewModelScope.launch {
            // Collected in viewModelScope, so these mirrors stop when the ViewModel is cleared.
            networkRequestHealthCheckManager.observeDegraded().collect { degraded ->
                mutableState.update { it.copy(isDegraded = degraded) }
            }
        }

        viewModelScope.launch {
            networkRequestHealthCheckManager.observeProgress().collect { progress ->
                mutableState.update { it.copy(progress = progress) }
            }
        }
    }


    // Returns the earliest frame time after the given one, or 0 if there is none.
    private fun findFirstTimestampAfter(
        current: Long,
        rainTimes: List<Long>,
        cloudTimes: List<Long>
    ): Long {
        // Merges both lists, drops duplicates and sorts ascending. Rain [300,100] and cloud
        // [200,300] give [100,200,300], so current 150 returns 200 and current 300 returns 0.
        val allTimes = (rainTimes + cloudTimes).toSet().sorted()
        return allTimes.firstOrNull { it > current } ?: 0L
    }


    private suspend fun applyFilter(filter: RadarLayers) {
        // Writes cloud, rain and combined in that order, then reads the active flags back so the
        // tracked values are the ones the repository reports after the writes.
        radarRepository.setCloudEnabled(filter.cloud)
        radarRepository.setRainEnabled(filter.rain)
        radarRepository.setCombinedEnabled(filter.combined)

        val isCombined = radarRepository.isCombinedActive()
        val isRain = radarRepository.isRainActive()
        radarAnalyticsManager.trackCombined(isRain || isCombined)
        val isCloud = radarRepository.isCloudActive()
        radarAnalyticsManager.trackCloud(isCloud || isCombined)
    }


    fun selectPreviousFrame() {
        viewModelScope.launch(Dispatchers.IO) {
            mutableState.update { current ->
                current.copy(layers = current.layers.previousFrame())
            }
            // This path reloads frames instead of calling applyFilter, so the stepped layers are
            // not written to the repository.
            radarRepository.reloadFrames()
        }
    }

    fun selectNextFrame() {
        viewModelScope.launch(Dispatchers.IO) {
            val newState = mutableState.updateAndGet { current ->
                current.copy(layers = current.layers.nextFrame())
            }
            // Outside the update lambda, which may run more than once under contention, so the
            // repository writes and tracking happen once.
            applyFilter(newState.layers)
        }
    }

    fun refreshAnalytics() {
        viewModelScope.launch(Dispatchers.IO) {
            mutableState.update { current ->
                current.copy(layers = current.layers.refreshed())
            }
            // isRainEnabled is read only after syncPreferences returns.
            radarRepository.syncPreferences()
            val isRain = radarRepository.isRainEnabled()
            radarAnalyticsManager.trackRain(isRain)
        }
    }

    fun selectNextFilter() {
        viewModelScope.launch(Dispatchers.IO) {
            val newState = mutableState.updateAndGet { current ->
                current.copy(layers = current.layers.nextFilter())
            }
            applyFilter(newState.layers)
        }
    }

    fun selectPreviousFilter() {
        viewModelScope.launch(Dispatchers.IO) {
            val newState = mutableState.updateAndGet { current ->
                current.copy(layers = current.layers.previousFilter())
            }
            applyFilter(newState.layers)
        }
    }

    /**
     * Callers only get the read-only view, so state changes go through this class's methods.
     */
    val stateFlow get() = state

    fun clearSelection() {
        mutableState.update { it.copy(selectionCleared = true) }
    }

    fun markDataStale() {
        // Sets isStale from a coroutine, while clearError and clearSelection update at once on the
        // calling thread.
        viewModelScope.launch {
            mutableState.update { it.copy(isStale = true) }
        }
    }

    fun clearError() {
        mutableState.update { it.copy(hasError = false) }
    }

    fun resetState() {
        // Only resets isStale and leaves all other state fields as they are.
        viewModelScope.launch {
            mutableState.update { it.copy(isStale = false) }
        }
    }
}
