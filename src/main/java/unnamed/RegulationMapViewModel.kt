/*
 * Holds the state of a regulation map screen and keeps it in step with a location repository, a
 * geocoder, a region-boundary repository and connectivity changes. Selecting a point or restoring
 * a stored location writes it into the state and then resolves its regulation region, which sets
 * the fetching state and asks the boundary repository to fetch or clear boundaries. Geocoder
 * results flow back into the city, country and location name. A lookup that failed for lack of
 * internet remembers its point and is retried when connectivity returns. Region data reaches the
 * map only while the UI reports loading.
 */
package unnamed

import android.content.Context
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.google.android.gms.maps.model.LatLng
import com.melvenix.fishingpoints.forecasts.utils.geocoder.FP_Geocoder2
import com.melvenix.fishingpoints.forecasts.utils.geocoder.GeocoderFetchingState
import com.melvenix.fishingpoints.species.dto.SpeciesRegionDataDTO
import com.melvenix.fishingpoints.species.models.FP_RegulationLocation
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.buffer
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import unnamed.RegulationLocationRepository.RegulationResult

class RegulationMapViewModel(
    private val context: Context,
    private val speciesRegulationLocationRepository: RegulationLocationController,
    private val fpGeocoder: FP_Geocoder2,
    private val speciesRegulationRegionsBoundriesRepository: RegulationRegionsRepository
) : ViewModel() {

    private val _uiState = MutableStateFlow(RegulationMapState())
    val uiState = _uiState.asStateFlow()

    /**
     * Both read a snapshot of the current state and do not observe later changes.
     */
    val isNoInternet: Boolean get() = _uiState.value.fetchingState is FetchingState.NoInternet
    val isFetching: Boolean get() = _uiState.value.fetchingState is FetchingState.Loading

    /**
     * Starts at 6 and is raised to 10 only when a stored location is restored at startup.
     */
    var zoomLevel = 6.0f
    /**
     * Set only by a no-internet failure in loadRegulationAt; the connectivity collector consumes
     * and clears it.
     */
    private var markerLatLng: LatLng? = null
    var pendingLatLng: LatLng? = null

    private val regionScope = CoroutineScope(Dispatchers.IO + SupervisorJob())
    private var regionJob: Job? = null

    /**
     * Emits region data only while isLoading is true. Data with the same region_id as the previous
     * item is dropped, so refetching one region does not re-emit. For example, isLoading false
     * with data for region 7 gives null, and switching to true then gives the region 7 data.
     */
    val regionFlow: Flow<SpeciesRegionDataDTO?> =
        uiState
            .map { state -> state.isLoading }
            .distinctUntilChanged()
            .combine(
                speciesRegulationRegionsBoundriesRepository.speciesRegionData
                    .distinctUntilChanged { old, new -> old?.region_id == new?.region_id }
            ) { isLoading, data ->
                if (isLoading && data != null) data else null
            }

    /**
     * Drops the nulls so collectors see only real region data, with room for one pending item.
     */
    val regulationStateFlow = regionFlow.filterNotNull().buffer(1)

    init {
        viewModelScope.launch {
            // collectLatest cancels handling of an older connectivity event when a newer one
            // arrives.
            connectivityFlow(context).collectLatest { connectionState ->
                if (connectionState is ConnectionState.Connected && markerLatLng != null) {
                    val latLng = markerLatLng!!
                    // Cleared before the retry so a repeated Connected event does not start a
                    // second request for the same point.
                    markerLatLng = null
                    loadRegulationAt(latLng)
                    if (_uiState.value.geocoderFetchingState is GeocoderFetchingState.FetchingFailedNoInternet) {
                        fpGeocoder.fetchAddress(latLng)
                    }
                }
            }
        }

        viewModelScope.launch {
            if (uiState.value.location == null) {
                val location = speciesRegulationLocationRepository.getRegulationLocation()
                // The lookup suspends, so a location selected in the meantime wins and the stored
                // one is discarded.
                if (uiState.value.location != null) return@launch
                zoomLevel = 10.0f
                _uiState.update {
                    it.copy(location = location)
                }
                location?.let {
                    // Asks the geocoder only when the stored location lacks a name; its answer
                    // arrives through the geocoder collector below.
                    if (!it.hasName()) {
                        it.latLng?.let(fpGeocoder::fetchAddress)
                    }
                    val regionCode = it.regionId
                    if (regionCode != null) {
                        speciesRegulationRegionsBoundriesRepository.fetch(regionCode)
                    }
                }
            }
        }

        viewModelScope.launch {
            fpGeocoder.geocoderState.collect { geocoderState ->
                when (val geocoderFetchingState = geocoderState.fetchingState) {
                    is GeocoderFetchingState.Fetched -> {
                        val geocoderResult = geocoderFetchingState.geocoderResult
                        updateGeocodedAddress(geocoderResult.city, geocoderResult.country)
                    }

                    GeocoderFetchingState.Fetching,
                    GeocoderFetchingState.FetchingFailed,
                    is GeocoderFetchingState.FetchingFailedNoInternet,
                    GeocoderFetchingState.Idle -> {
                        // No action needed
                    }
                }

                // Every geocoder state is mirrored into the UI state, including those that need no
                // other action.
                _uiState.update {
                    it.copy(geocoderFetchingState = geocoderState.fetchingState)
                }
            }
        }
    }

    private fun loadRegulationAt(latLng: LatLng) {
        regionScope.cancel()
        // Cancels the previous lookup so only the most recent point can write fetchingState and
        // location.
        regionJob?.cancel()

        regionJob = viewModelScope.launch {
            _uiState.update {
                it.copy(
                    fetchingState = FetchingState.Loading
                )
            }

            when (val result = speciesRegulationLocationRepository.resolveRegulationAt(latLng)) {
                is RegulationResult.Success -> {
                    // Relies on location being set before the call, as onLocationSelected does;
                    // only the first returned region is kept.
                    val updatedLocation = uiState.value.location!!.copy(dto = result.regions.firstOrNull())

                    _uiState.update { currentState ->
                        currentState.copy(
                            location = updatedLocation,
                            fetchingState = FetchingState.Located(updatedLocation)
                        )
                    }

                    val regionCode = result.regions.firstOrNull()?.region_id

                    // An empty region list clears the boundaries, so an outdated region is not
                    // left on the map.
                    if (regionCode == null) {
                        speciesRegulationRegionsBoundriesRepository.clear()
                    } else {
                        speciesRegulationRegionsBoundriesRepository.fetch(regionCode)
                    }
                }

                is RegulationResult.Failed -> {
                    _uiState.update {
                        it.copy(
                            fetchingState = if (result.errorNoInternet) FetchingState.NoInternet else FetchingState.NotFound,
                        )
                    }
                    // Only internet failures are retried later; a NotFound result is final for
                    // that point.
                    if (result.errorNoInternet) markerLatLng = latLng // Store for later retry
                    speciesRegulationRegionsBoundriesRepository.clear()
                }
            }
        }
    }

    fun setLoading(isLoading: Boolean) {
        // This flag gates regionFlow, so region data is released only while it is true.
        _uiState.update { it.copy(isLoading = isLoading) }
    }

    fun refreshLocation() {
        val location = _uiState.value.location
        // Does nothing when there is no location yet.
        if (location != null) speciesRegulationLocationRepository.setRegulationLocation(location)
    }

    fun updateGeocodedAddress(city: String?, country: String?) {
        // Geocoder results that arrive before any location exists are ignored.
        if (uiState.value.location == null) return

        _uiState.update {
            it.copy(
                city = city,
                country = country,
                hasCity = city != null,
                location = it.location!!.copy(name = city)
            )
        }
    }

    fun onLocationSelected(latLng: LatLng, fetchGeocoder: Boolean) {
        _uiState.update {
            // Keeps the other fields of an existing location but resets its name and region. The
            // update must come before loadRegulationAt, whose success path requires a non-null
            // location.
            it.copy(
                location = it.location?.copy(name = null, latLng = latLng, dto = null)
                    ?: FP_RegulationLocation(latLng = latLng)
            )
        }

        loadRegulationAt(latLng)

        if (fetchGeocoder) {
            fpGeocoder.fetchAddress(latLng)
        }
    }
}
