/*
 * Drives the daily forecast screen through two flows: filter settings with the selected day, and
 * radar state. Filter settings are seeded once from AppSettingsStore, and every setter writes both
 * the flow and the store. A radar load fetches the frame list on the IO dispatcher and picks the
 * future-radar tile URL. It then records the next frame time that refreshIfStale compares against
 * and starts watching the repository's available URLs to decide whether loading still shows. A
 * separate collector mirrors network health into radarAvailable.
 */
package com.melvenix.fishingpoints.forecasts.weather.daily

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import bm.HourlyPrecipitationFilter
import bm.HourlyWindFilter
import ck.RadarApiService
import com.melvenix.fishingpoints.forecasts.weather.alerts.hp.core.utils.toSeconds
import com.melvenix.fishingpoints.weather.FP_WeatherDay
import com.haroldadmin.cnradapter.NetworkResponse
import bk.NetworkHealthCheckManager
import dk.RadarRepository
import hm.ConnectionCheck
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import vj.ForecastFilterSettings
import vj.ForecastFilterState
import vj.RadarUiState
import unnamed.AppSettingsStore
import yh.HourlyType

class DailyWeatherViewModel(
    private val radarApiService: RadarApiService,
    private val networkRequestHealthCheckManager: NetworkHealthCheckManager,
    private val settingsHandler: AppSettingsStore,
    private val connectionCheck: ConnectionCheck,
    private val radarRepository: RadarRepository,
) : ViewModel() {

    private val forecastFilterState = MutableStateFlow(
        ForecastFilterState()
    )
    val forecastFilterFlow: StateFlow<ForecastFilterState> = forecastFilterState.asStateFlow()

    private val radarState = MutableStateFlow(
        RadarUiState()
    )
    val radarStateFlow: StateFlow<RadarUiState> = radarState.asStateFlow()

    init {
        // Collects for the view model's lifetime; each emitted health value overwrites
        // radarAvailable.
        viewModelScope.launch {
            networkRequestHealthCheckManager.observeHealth().collect { health ->
                radarState.update {
                    it.copy(radarAvailable = health)
                }
            }
        }

        forecastFilterState.update { state ->
            state.copy(
                settings = ForecastFilterSettings(
                    hourlyType = settingsHandler.hourlyWeatherType,
                    precipitationType = settingsHandler.precipitationType,
                    windType = settingsHandler.windType
                )
            )
        }
    }

    /**
     * Reloads radar frames once the current time has passed the next frame
     * time found by the last successful load.
     */
    fun refreshIfStale() {
        if (System.currentTimeMillis().toSeconds() > lastRefreshSeconds) {
            loadRadarFrames()
        }
    }

    /**
     * Only asks the health manager to re-check; the result arrives through the collector started
     * in init.
     */
    fun onRefreshRequested() {
        networkRequestHealthCheckManager.refresh()
    }

    /**
     * Zero until the first successful load, so the first refreshIfStale call always loads. It also
     * stays zero when no frame lies in the future, and then every later call reloads.
     */
    private var lastRefreshSeconds: Long = 0
    /**
     * Kept so that each successful load cancels the previous availability collector instead of
     * stacking a new one.
     */
    private var availabilityJob: Job? = null
    fun loadRadarFrames() {
        // Calls are ignored while isLoading is true, which includes the time
        // observeRadarAvailability keeps it set while waiting for the URL.
        if (radarState.value.isLoading) return
        radarState.update {
            it.copy(
                isLoading = true
            )
        }

        viewModelScope.launch(Dispatchers.IO) {
            val frameResult = radarApiService.getRadarFrames(
                timestamp = null
            )

            when (frameResult) {
                is NetworkResponse.Success -> {
                    val radarFrameList = frameResult.body
                    // If no frame matches, radarUrl becomes null while hasFrames is still set to
                    // true.
                    val futureRadarUrl = radarFrameList.frames.find {
                        it.url.contains("/v1/tiles/weather/radar/future")
                    }

                    radarState.update {
                        it.copy(
                            radarUrl = futureRadarUrl?.url,
                            isLoading = false,
                            hasError = false,
                            hasFrames = true
                        )
                    }
                    // Started only after radarUrl is stored, because the collector compares
                    // against radarState.value.radarUrl.
                    observeRadarAvailability()


                    val currentTimeSeconds = System.currentTimeMillis().toSeconds()

                    // Example: frame times 100, 200, 300 with now at 250 give 300; with now at 400
                    // they give 0.
                    lastRefreshSeconds = findNextFrameTime(
                        currentTimeSeconds = currentTimeSeconds,
                        timeList = radarFrameList.frames.map {
                            it.time
                        }
                    )
                }

                else -> {
                    // A failure while connected counts as an error; offline it only clears
                    // hasFrames and leaves hasError unchanged.
                    if (connectionCheck.isConnected()) {
                        radarState.update {
                            it.copy(
                                isLoading = false,
                                hasError = true
                            )
                        }
                    } else {
                        radarState.update {
                            it.copy(
                                isLoading = false,
                                hasFrames = false,
                            )
                        }
                    }
                }
            }
        }
    }

    /**
     * Returns the first non-null time later than now in list order, which is not necessarily the
     * smallest; for 500, 300 with now at 200 it returns 500. Returns 0 if no time qualifies.
     */
    private fun findNextFrameTime(currentTimeSeconds: Long, timeList: List<Long?>): Long {
        var nextTimeSeconds: Long = 0

        val nonNullTimeList = timeList.filterNotNull()
        nonNullTimeList.forEach { timeSeconds ->
            if (timeSeconds > currentTimeSeconds) {
                nextTimeSeconds = timeSeconds
                // forEach is inline, so this return leaves findNextFrameTime itself, not just the
                // lambda.
                return nextTimeSeconds;
            }
        }

        return nextTimeSeconds
    }

    private fun observeRadarAvailability() {
        availabilityJob?.cancel()
        availabilityJob = viewModelScope.launch {
            radarRepository.observeAvailability().collect { availableUrls ->
                if (availableUrls.isEmpty()) {
                    radarState.update {
                        it.copy(isLoading = false)
                    }
                    return@collect
                }

                // Only true when the current radar URL is among the available ones
                val urlParam = radarState.value.radarUrl
                // Substring match, so an available URL that merely contains radarUrl counts.
                // isLoading then stays set only while a radar URL is not yet available.
                val isAvailable = urlParam != null && availableUrls.any { it.contains(urlParam) }

                // Example: with radarUrl set but not yet listed, isLoading stays true; once it is
                // listed, or when radarUrl is null, isLoading becomes false.
                radarState.update {
                    it.copy(
                        isLoading = urlParam != null && !isAvailable
                    )
                }
            }
        }
    }

    /**
     * The day is written into both flows so the filter and radar views agree on the selection.
     */
    fun selectDay(day: FP_WeatherDay?) {
        forecastFilterState.update { old ->
            old.copy(selectedDay = day)
        }

        radarState.update { old ->
            old.copy(selectedDay = day)
        }
    }

    fun setDailyPrecipitation() {
        // Converts whichever precipitation type is currently selected, then stores it and persists
        // it by its key.
        val type = forecastFilterFlow.value.settings.precipitationType.toDaily()

        forecastFilterState.update { old ->
            old.copy(
                settings = old.settings.copy(
                    precipitationType = type
                )
            )
        }

        settingsHandler.savePrecipitationType(type.key)
    }

    fun setDailyWindType() {
        // Same pattern as setDailyPrecipitation, applied to the wind type.
        val type = forecastFilterFlow.value.settings.windType.toDaily()

        forecastFilterState.update { old ->
            old.copy(
                settings = old.settings.copy(
                    windType = type
                )
            )
        }

        settingsHandler.saveWindType(type.key)
    }

    fun setPrecipitationType(hourlyPrecipitationType: HourlyPrecipitationFilter.PrecipitationType) {
        forecastFilterState.update { old ->
            old.copy(
                settings = old.settings.copy(
                    precipitationType = hourlyPrecipitationType
                )
            )
        }

        settingsHandler.savePrecipitationType(hourlyPrecipitationType.key)
    }

    fun setHourlyType(hourlyType: HourlyType) {
        forecastFilterState.update { old ->
            old.copy(
                settings = old.settings.copy(
                    hourlyType = hourlyType
                )
            )
        }

        // Unlike the precipitation and wind setters, the hourly type is handed to the store as the
        // value itself rather than a key.
        settingsHandler.saveHourlyType(hourlyType)
    }

    fun setWindType(hourlyWindType: HourlyWindFilter.WindType) {
        forecastFilterState.update { old ->
            old.copy(
                settings = old.settings.copy(
                    windType = hourlyWindType
                )
            )
        }

        settingsHandler.saveWindType(hourlyWindType.key)
    }
}
