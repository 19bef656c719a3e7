package unnamed

import com.haroldadmin.cnradapter.NetworkResponse
import com.melvenix.fishingpoints.species.models.FP_RegulationLocation
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

/**
 * The species list of the regulation location, fetched from the species server for the location's
 * region. Without a location the list is not available (Error_NoCountry); a location outside
 * every region has no species, so no request is made for it.
 */
class SpeciesListRepository(
    private val api: SpeciesRegionApi,
    private val connectivity: ConnectivityChecker,
) {

    private val state = MutableStateFlow(SpeciesListFetchingState(FetchState.Idle, null, false))
    val stateFlow: StateFlow<SpeciesListFetchingState> = state.asStateFlow()

    /** Forgets the fetched list (the user changed), so that the next fetch starts anew. */
    fun invalidate() {
        state.value = SpeciesListFetchingState(FetchState.Idle, null, false)
    }

    suspend fun fetchSpecies(location: FP_RegulationLocation?) {
        if (location == null) {
            state.value = SpeciesListFetchingState(FetchState.Error_NoCountry, null, false)
            return
        }
        val regionId = location.regionId
        if (regionId.isNullOrEmpty()) {
            state.value = SpeciesListFetchingState(FetchState.Idle, emptyList(), true)
            return
        }
        // The list fetched before stays while the new one loads.
        state.value = state.value.copy(fetchingState = FetchState.Fetching)
        state.value = when (val response = api.getSpeciesList(regionId)) {
            is NetworkResponse.Success -> SpeciesListFetchingState(FetchState.Idle, response.body, response.body.isEmpty())
            else -> SpeciesListFetchingState(
                if (connectivity.isConnected()) FetchState.Error else FetchState.Error_NoInternet, null, false)
        }
    }
}
