/*
 * Loads species details and regional regulations through the repository and publishes each as an
 * observable state holding fetch status, data and species names. A successful details fetch also
 * copies the species names into the regulations state, so the regulations view can show them
 * before its own fetch runs. On a failed response the connectivity checker decides between a
 * general error and a no-internet error. Every change goes through getAndUpdate with copy, so only
 * the named fields change and the rest are kept.
 */
package unnamed

import com.melvenix.fishingpoints.species.models.FP_RegulationLocation
import com.haroldadmin.cnradapter.NetworkResponse
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.getAndUpdate
import java.util.Locale

class SpeciesDetailsViewModel(
    private val repository: SpeciesRegionApi,
    private val networkMonitor: ConnectivityChecker,
    private var initialLocation: RegulationLocationRepository
) {

    /**
     * Starts idle with nothing loaded; collectors see this until a fetch or reset runs.
     */
    private val _detailsState = MutableStateFlow(
        SpeciesDetailsFetchingState(fetchingState = FetchState.Idle, details = null, latinName = null, commonName = null)
    )
    val detailsState = _detailsState.asStateFlow()
    private val _regulationsState = MutableStateFlow(
        SpeciesRegulationsListFetchingState(
            fetchingState = FetchState.Idle,
            fpSpecieRegulations = null,
            fpSpecieLatinName = null,
            fpSpecieCommonName = null
        )
    )
    val regulationsState = _regulationsState.asStateFlow()

    suspend fun fetchSpeciesDetails(fishgroup: String?, location: FP_RegulationLocation?) {
        _detailsState.getAndUpdate { currentState ->
            currentState.copy(
                fetchingState = FetchState.Fetching
            )
        }
        // Uses the device language code, such as de for a German locale, and falls back to en when
        // the locale gives none.
        val language = Locale.getDefault().language.lowercase().ifBlank { "en" }
        // A null location sends null coordinates rather than skipping the call.
        val response = repository.getSpeciesDetails(fishgroup, location?.latLng?.latitude, location?.latLng?.longitude, language)
        if (response is NetworkResponse.Success) {
            val details = response.body
            _detailsState.getAndUpdate { currentState ->
                currentState.copy(
                    fetchingState = FetchState.Idle,
                    details = details,
                    latinName = details.latinName,
                    commonName = details.commonName
                )
            }
            _regulationsState.getAndUpdate { currentState ->
                currentState.copy(
                    fpSpecieLatinName = details.latinName,
                    fpSpecieCommonName = details.commonName
                )
            }
        } else {
            // Names from an earlier success or reset stay in place; only the status and details
            // change. Connectivity is checked after the failure, not before the request.
            _detailsState.getAndUpdate { currentState ->
                currentState.copy(
                    fetchingState = if (networkMonitor.isConnected()) FetchState.Error else FetchState.Error_NoInternet,
                    details = null,
                )
            }
        }
    }
    suspend fun fetchRegulations(fpScientificName: String?, fpFamilyName: String?, location: FP_RegulationLocation?) {
        // Without a location no request is made, and any earlier regulations are dropped.
        if (location == null) {
            _regulationsState.getAndUpdate { currentState ->
                currentState.copy(
                    fetchingState = FetchState.Error_NoCountry,
                    fpSpecieRegulations = null,
                )
            }
            return
        }

        _regulationsState.getAndUpdate { currentState ->
            currentState.copy(
                fetchingState = FetchState.Fetching
            )
        }

        // Unlike the details call, no language is sent here.
        val response = repository.getRegulations(
            fpScientificName,
            fpFamilyName,
            location.latLng?.latitude,
            location.latLng?.longitude
        )
        if (response is NetworkResponse.Success) {
            _regulationsState.getAndUpdate { currentState ->
                currentState.copy(
                    fetchingState = FetchState.Idle,
                    fpSpecieRegulations = response.body,
                )
            }
        } else {
            _regulationsState.getAndUpdate { currentState ->
                currentState.copy(
                    fetchingState = if (networkMonitor.isConnected()) FetchState.Error else FetchState.Error_NoInternet,
                    fpSpecieRegulations = null,
                )
            }
        }
    }

    /**
     * Keeps the species names, so they stay visible after the details are dropped.
     */
    fun clearDetails() {
        _detailsState.getAndUpdate { currentState ->
            currentState.copy(
                fetchingState = FetchState.Idle,
                details = null,
            )
        }
    }

    /**
     * Puts both states into idle with the given names and no loaded content, ready for new fetches
     * of another species.
     */
    fun resetSelection(fpScientificName: String?, fpFamilyName: String?) {
        _detailsState.getAndUpdate { currentState ->
            currentState.copy(
                fetchingState = FetchState.Idle,
                latinName = fpScientificName,
                commonName = fpFamilyName,
                details = null,
            )
        }
        _regulationsState.getAndUpdate { currentState ->
            currentState.copy(
                fpSpecieRegulations = null,
                fetchingState = FetchState.Idle,
                fpSpecieLatinName = fpScientificName,
                fpSpecieCommonName = fpFamilyName
            )
        }
    }

    /**
     * Sets only the status, so regulations already loaded stay in the state, unlike the
     * null-location path of fetchRegulations, which clears them.
     */
    fun setNoCountryError() {
        _regulationsState.getAndUpdate { currentState ->
            currentState.copy(
                fetchingState = FetchState.Error_NoCountry
            )
        }
    }
    fun setNoInternetError() {
        _regulationsState.getAndUpdate { currentState ->
            currentState.copy(
                fetchingState = FetchState.Error_NoInternet
            )
        }
    }
}
