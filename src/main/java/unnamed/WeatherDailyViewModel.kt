/*
 * Holds the state of a daily weather screen and its radar card in two state flows that the screen
 * observes. Hourly display settings are read from the settings store when the object is built, and
 * written back whenever a setter changes them. Radar frame paths are fetched from the tile API and
 * stored in the shared RadarCache, together with the next timestamp at which they expire.
 * updateRadar chooses between refetching and reusing cached paths. A repository flow of tile
 * availability then drives the tile-loading flag, and the health-check manager's flow drives the
 * network-health flag.
 */
package unnamed

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.melvenix.fishingpoints.forecasts.weather.alerts.hp.core.utils.toSeconds
import com.melvenix.fishingpoints.forecasts.weather.models.FP_WeatherDay
import com.haroldadmin.cnradapter.NetworkResponse
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class WeatherDailyViewModel(
    private val radarApiService: RadarTileApi,
    private val dailyWeatherNetworkRequestHealthCheckManager: RadarHealthCheckManager,
    private val settingsHandler: AppSettingsStore,
    private val connectionCheck: NetworkMonitor,
    private val dailyWeatherRepository: DailyWeatherRepository,
) : ViewModel() {

    /**
     * Backs uiState, and only this class writes it. Writes go through update, so changes made from
     * the IO coroutine and the main thread are applied atomically and do not drop each other's
     * fields.
     */
    private val _dailyWeatherStateFlow: MutableStateFlow<DailyWeatherState> =
        MutableStateFlow(DailyWeatherState())
    val uiState: StateFlow<DailyWeatherState> = _dailyWeatherStateFlow.asStateFlow()

    private val _radarStateFlow: MutableStateFlow<RadarState> =
        MutableStateFlow(RadarState())
    val radarStateFlow: StateFlow<RadarState> = _radarStateFlow.asStateFlow()

    /** The radar card's progress shows while frame times are fetched or tiles load. */
    val radarLoading = radarStateFlow.map { it.areTimeslotsFetching || it.areTilesLoading }.distinctUntilChanged()

    init {
        viewModelScope.launch {
            // Collects for the life of viewModelScope and copies each emitted value into the radar
            // state, so the card follows the manager's latest verdict.
            dailyWeatherNetworkRequestHealthCheckManager.hasFailedMaxTimes.collect {
                _radarStateFlow.update { state -> state.copy(isNetworkHealthBad = it) }
            }
        }

        // Seeds the hourly settings synchronously inside init, so the state already holds the
        // stored choices before the constructor returns.
        _dailyWeatherStateFlow.update {
            it.copy(
                hourly =
                    HourlyTypeSettings(
                        settingsHandler.getHourlyWeatherType(),
                        settingsHandler.getPrecipType(),
                        settingsHandler.getWindType()
                    )
            )
        }

        observeSettings()
    }

    /**
     * Clears the current rain path and marks the previous future-radar path for removal from the
     * map. The cache is emptied afterwards, so the lookup has to run before the two nulling lines.
     */
    private fun updateFutureRadarUrl() {
        _radarStateFlow.update {
            it.copy(
                currentRainTimestampPath = null,
                rainTimeslotToBeRemovedFromMap = RadarCache.rainTimestamps?.values?.firstOrNull { path ->
                    path.contains("/v2/tiles/weather/radar/future")
                }
            )
        }
        RadarCache.rainTimestamps = null
        RadarCache.cloudTimestamps = null
    }


    private fun fetchRadarTimestamps() {
        // Skips the fetch while tiles are loading. areTimeslotsFetching is set before the
        // coroutine starts, so radarLoading turns true at once.
        if (_radarStateFlow.value.areTilesLoading) return
        _radarStateFlow.update { it.copy(areTimeslotsFetching = true) }
        viewModelScope.launch(Dispatchers.IO) {
            when (val tilesResponse = radarApiService.getWeatherTiles()) {
                is NetworkResponse.Success -> {
                    // associate keys the paths by frame time, and for a duplicate time the later
                    // path wins.
                    val radarMap = tilesResponse.body.radar.associate { it.time to it.path }
                    val satelliteMap = tilesResponse.body.satellite.associate { it.time to it.path }
                    RadarCache.rainTimestamps = radarMap
                    RadarCache.cloudTimestamps = satelliteMap
                    RadarCache.lastFetchedTimestamp = System.currentTimeMillis().toSeconds()

                    // The first radar frame whose path contains the future segment becomes the
                    // current path. If no frame matches, the current path is null.
                    val futureTimestamp = tilesResponse.body.radar.firstOrNull {
                        it.path.contains("/v2/tiles/weather/radar/future")
                    }
                    _radarStateFlow.update {
                        it.copy(
                            currentRainTimestampPath = futureTimestamp?.path,
                            areTimeslotsFetching = false,
                            radarCardErrorOccured = false,
                            hasInternet = true
                        )
                    }
                    val currentTimestamp = System.currentTimeMillis().toSeconds()
                    // Example: with now 1000 and times [900, 1200, 1100], the result is 1100. If
                    // every time is at or before now, the result is 0, so the next updateRadar
                    // call refetches.
                    RadarCache.nextTimestamp = nextTimestamp(
                        nowTimestamp = currentTimestamp,
                        availableTimestamps = tilesResponse.body.radar.map { it.time }
                    )

                }

                else -> {
                    // A failed response is split on connectivity. A connected device shows the
                    // card error, and an offline device shows no internet. Neither branch touches
                    // the cache, so nextTimestamp keeps its earlier value.
                    if (connectionCheck.isConnected()) {
                        _radarStateFlow.update {
                            it.copy(
                                areTimeslotsFetching = false,
                                radarCardErrorOccured = true
                            )
                        }
                    } else {
                        _radarStateFlow.update {
                            it.copy(
                                areTimeslotsFetching = false,
                                hasInternet = false
                            )
                        }
                    }
                }
            }
        }
    }

    // First available timestamp after now, or 0 when none is left
    private fun nextTimestamp(nowTimestamp: Long, availableTimestamps: List<Long>): Long {
        // The comparison is strict, so a timestamp equal to now is skipped.
        return availableTimestamps.sorted().firstOrNull { it > nowTimestamp } ?: 0L
    }


    private fun observeSettings() {
        viewModelScope.launch {
            dailyWeatherRepository.observeTileAvailabilityMillis().collect { data ->
                if (data.isEmpty()) {
                    // An empty availability list always clears the tile-loading flag.
                    _radarStateFlow.update { it.copy(areTilesLoading = false) }
                    return@collect
                }
                // This is true only when a current rain path exists and some entry ends with that
                // path. A null path gives false.
                val currentForecastWeatherTileCompleted =
                    _radarStateFlow.value.currentRainTimestampPath?.let { weatherCoverageList ->
                        data.any {
                            it.endsWith(weatherCoverageList)
                        }
                    } ?: false
                _radarStateFlow.update {
                    it.copy(
                        areTilesLoading = currentForecastWeatherTileCompleted
                    )
                }
            }
        }
    }

    fun updateRadar() {
        // Cached radar paths are refetched only once they have expired
        if (System.currentTimeMillis().toSeconds() > RadarCache.nextTimestamp) {
            // The cache is cleared synchronously before the asynchronous fetch refills it, so the
            // stale future path is marked for removal first.
            updateFutureRadarUrl()
            fetchRadarTimestamps()
        } else {
            // Reuses the cache. associate keeps insertion order, so this picks the first future
            // path in API order. It also copies the weather day into the radar state.
            _radarStateFlow.update {
                it.copy(
                    currentRainTimestampPath = RadarCache.rainTimestamps?.values?.firstOrNull { path ->
                        path.contains("/v2/tiles/weather/radar/future")
                    },
                    fpWeatherDay = uiState.value.weatherDay
                )
            }

        }
    }

    fun onRadarShown() {
        // Retry is delegated to the health-check manager, whose flow result comes back through the
        // collector in init.
        dailyWeatherNetworkRequestHealthCheckManager.retry()
    }

    fun resetRadar() {
        // Clears the removal marker set by updateFutureRadarUrl once it has been consumed.
        _radarStateFlow.update {
            it.copy(
                rainTimeslotToBeRemovedFromMap = null
            )
        }
    }

    fun onMapLoaded() {
        // Nothing in this class ever sets the flag back to false.
        _radarStateFlow.update { it.copy(isMapReady = true) }
    }

    fun toggleWindType() {
        // The new type is derived from the current state before the update, and it is stored by
        // its index.
        val newSelectedType = uiState.value.hourly.windType.toggle()
        _dailyWeatherStateFlow.update {
            it.copy(
                hourly = it.hourly.copy(
                    windType = newSelectedType,
                )
            )
        }
        settingsHandler.setWindType(newSelectedType.getIndex())
    }

    fun setWeatherDay(fpWeatherDay: FP_WeatherDay?) {
        // Both flows get the same day, so the radar state's fpWeatherDay stays equal to uiState's
        // weatherDay.
        _dailyWeatherStateFlow.update { it.copy(weatherDay = fpWeatherDay) }
        _radarStateFlow.update {
            it.copy(
                fpWeatherDay = fpWeatherDay
            )
        }
    }

    fun setPrecipitationType(hourlyPrecipitationType: RainfallFormatter.PrecipType) {
        _dailyWeatherStateFlow.update {
            it.copy(
                hourly = it.hourly.copy(
                    precipitation = hourlyPrecipitationType
                )
            )
        }
        // Each setter updates the state first and then persists. The precipitation type is stored
        // as an integer.
        settingsHandler.setPrecipType(hourlyPrecipitationType.toInt())
    }

    fun setHourlyType(hourlyType: WeatherConverter.WeatherCategory) {
        _dailyWeatherStateFlow.update {
            it.copy(
                hourly = it.hourly.copy(
                    type = hourlyType
                )
            )
        }
        // The hourly type is passed to the store as the enum itself.
        settingsHandler.setHourlyWeatherType(hourlyType)
    }

    fun setWindType(hourlyWindType: SpeedUnitsFormatter.WindValueType) {
        _dailyWeatherStateFlow.update {
            it.copy(
                hourly = it.hourly.copy(
                    windType = hourlyWindType
                )
            )
        }
        // The wind type is stored by index, the same way toggleWindType stores it.
        settingsHandler.setWindType(hourlyWindType.getIndex())
    }
}
