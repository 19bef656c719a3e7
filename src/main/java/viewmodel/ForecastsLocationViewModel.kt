package viewmodel

import android.location.Location
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.google.android.gms.maps.model.LatLng
import com.melvenix.fishingpoints.forecasts.tides.json.JSON_TideStation
import com.melvenix.fishingpoints.forecasts.utils.geocoder.FP_Geocoder2
import com.melvenix.fishingpoints.forecasts.utils.geocoder.GeocoderFetchingState
import gg.AbTestConfig
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import unnamed.ForecastManager
import unnamed.ForecastType
import unnamed.TideLocation
import unnamed.TideStationRepository
import unnamed.TideStationUtils
import unnamed.latLngToLocation
import xn.ForecastLocationPickType

/**
 * The forecast location screen's model (ForecastsLocationActivity3): the picked place and its name
 * (the geocoder), the tide stations near it (the app's station list), the saved forecast location
 * it starts from, and the save (the forecast manager; the screen closes on its saved event).
 */
class ForecastsLocationViewModel(
    private val forecastManager: ForecastManager,
    private val geocoder: FP_Geocoder2,
    private val tideStations: TideStationRepository,
    private val remoteConfig: AbTestConfig
) : ViewModel() {

    data class UserLocationState(
        val isSearching: Boolean = false,
        val location: Location? = null,
        val tideStation: JSON_TideStation? = null,
        val tideStations: List<JSON_TideStation> = emptyList()
    )

    /** Where the pin goes, and whether the camera zooms in on it. */
    data class MarkerUpdate(val latLng: LatLng?, val zoomIn: Boolean)

    data class NearbyTideStationsState(
        val isEnabled: Boolean = false,
        val isLoaded: Boolean = false,
        val tideStations: List<JSON_TideStation> = emptyList(),
        val selectedTideStation: JSON_TideStation? = null,
        val selectedLatLng: LatLng? = null
    )

    private val userLocation = MutableStateFlow(UserLocationState())
    val userLocationState: StateFlow<UserLocationState> = userLocation.asStateFlow()
    private val markerFlow = MutableSharedFlow<MarkerUpdate>(replay = 1)
    val markerUpdates: Flow<MarkerUpdate> = markerFlow
    private val addressState = MutableStateFlow<String?>(null)
    val address: StateFlow<String?> = addressState.asStateFlow()
    private val loading = MutableStateFlow(false)
    val isLoading: StateFlow<Boolean> = loading.asStateFlow()
    private val nearby = MutableStateFlow(NearbyTideStationsState())
    val nearbyTideStationsState: StateFlow<NearbyTideStationsState> = nearby.asStateFlow()
    private val savedFlow = MutableSharedFlow<TideLocation?>(replay = 1)
    val savedLocationUpdates: Flow<TideLocation?> = savedFlow

    private var origin: ForecastType? = null
    private var pickType = ForecastLocationPickType.NONE
    private var gpsSettingsOpened = false

    val selectedLatLng: LatLng?
        get() = userLocation.value.location?.let { LatLng(it.latitude, it.longitude) }

    init {
        viewModelScope.launch {
            geocoder.geocoderState.collect { state ->
                when (val fetching = state.fetchingState) {
                    is GeocoderFetchingState.Fetched -> {
                        addressState.value = fetching.geocoderResult.city
                        loading.value = false
                    }
                    GeocoderFetchingState.Fetching -> loading.value = true
                    GeocoderFetchingState.FetchingFailed, is GeocoderFetchingState.FetchingFailedNoInternet -> {
                        addressState.value = null
                        loading.value = false
                    }
                    GeocoderFetchingState.Idle -> {}
                }
            }
        }
        viewModelScope.launch {
            tideStations.state.collect { refreshNearby() }
        }
        // The saved forecast location, if any, is where the screen starts.
        viewModelScope.launch {
            val saved = forecastManager.refreshForecast()
            if (saved != null) {
                setLocation(saved.toLatLng(), shouldZoom = true, pickType = ForecastLocationPickType.NONE)
                saved.getLabel()?.let { setPlaceName(it, null) }
            }
            savedFlow.emit(saved)
        }
    }

    /** The tide stations show on the tides screen's picker, while the remote config has them on. */
    fun areTideStationsEnabled(): Boolean = origin == ForecastType.TIDES && remoteConfig.isTideStationsEnabled()

    fun showsTideStations(): Boolean = areTideStationsEnabled()

    fun setOrigin(origin: ForecastType?) {
        this.origin = origin
        nearby.update { it.copy(isEnabled = areTideStationsEnabled()) }
    }

    fun setStartWithoutLocation(startWithoutLocation: Boolean?) {}

    fun onMapReady() {
        // The pin and camera of a place picked before the map was there.
        markerFlow.replayCache.lastOrNull()?.let { markerFlow.tryEmit(it.copy(zoomIn = true)) }
    }

    /** A new place: the pin moves, its name is looked up and the stations near it are listed. */
    fun setLocation(latLng: LatLng, shouldZoom: Boolean, pickType: ForecastLocationPickType) {
        this.pickType = pickType
        userLocation.update { it.copy(location = latLngToLocation(latLng), tideStation = null, isSearching = false) }
        markerFlow.tryEmit(MarkerUpdate(latLng, shouldZoom))
        if (pickType != ForecastLocationPickType.BY_SEARCH) geocoder.fetchAddress(latLng)
        refreshNearby()
    }

    fun setPlaceName(name: String?, address: String?) {
        addressState.value = name ?: address
    }

    fun setSearchingLocation(searching: Boolean) = userLocation.update { it.copy(isSearching = searching) }

    fun setGpsSettingsOpened(opened: Boolean) {
        gpsSettingsOpened = opened
    }

    fun wasGpsSettingsOpened(): Boolean = gpsSettingsOpened

    fun hasLocation(): Boolean = userLocation.value.location != null

    fun loadNearbyTideStations() {
        viewModelScope.launch {
            tideStations.refreshTides()
            nearby.update { it.copy(isLoaded = true) }
            refreshNearby()
        }
    }

    fun retryTideStations() = loadNearbyTideStations()

    fun selectTideStation(station: JSON_TideStation?, position: Int) {
        if (station == null || !station.hasCoordinates()) return
        userLocation.update { it.copy(tideStation = station) }
        nearby.update { it.copy(selectedTideStation = station, selectedLatLng = selectedLatLng) }
    }

    /** The nearby station at a position of the list (the distance goes unused); no station there, as at -1, clears the choice. */
    fun selectTideStation(position: Int, distance: Float) {
        val station = nearby.value.tideStations.getOrNull(position)
        if (station != null) return selectTideStation(station, position)
        userLocation.update { it.copy(tideStation = null) }
        nearby.update { it.copy(selectedTideStation = null) }
    }

    /** Saves the place (and its station) as the forecast location: a nearby saved one again, or a new one. */
    fun saveLocation() {
        val location = userLocation.value.location ?: return
        val station = if (areTideStationsEnabled()) userLocation.value.tideStation else null
        val existing = forecastManager.findNearbyForecast(location)
        if (existing != null && station == null) {
            forecastManager.saveAndNotify(existing)
        } else {
            forecastManager.saveLocation(location, addressState.value, station = station)
        }
    }

    fun onLocationSaved() {}

    fun onFinish() {}

    private fun refreshNearby() {
        val location = selectedLatLng
        val stations = if (areTideStationsEnabled())
            TideStationUtils.filterStationsNear(location, tideStations.state.value.tideStations) else emptyList()
        nearby.update { it.copy(isEnabled = areTideStationsEnabled(), tideStations = stations) }
        userLocation.update { it.copy(tideStations = stations) }
    }
}
