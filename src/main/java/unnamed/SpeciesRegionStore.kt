/*
 * Holds species-region data for one region, fetched through SpeciesRegionApi and exposed as a
 * StateFlow alongside a private fetch status. fetch sets Fetching. On success it stores the first
 * returned item after calling ensureBounds on it and returns to Idle; on any failure it clears the
 * data and sets an error state. clear resets both.
 */
package unnamed

import com.melvenix.fishingpoints.species.dto.SpeciesRegionDataDTO
import com.haroldadmin.cnradapter.NetworkResponse
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

class SpeciesRegionStore(
    private val api: SpeciesRegionApi,
    private val connectivityChecker: ConnectivityChecker,
) : RegulationRegionsRepository, ListenerSet {

    private val _speciesRegionData: MutableStateFlow<SpeciesRegionDataDTO?> = MutableStateFlow(null)
    override val speciesRegionData: StateFlow<SpeciesRegionDataDTO?> = _speciesRegionData.asStateFlow()

    private val _fetchState = MutableStateFlow(FetchState.Idle)
    private val fetchState = _fetchState.asStateFlow()

    override fun clear() {
        _speciesRegionData.value = null
        _fetchState.value = FetchState.Idle
    }

    override suspend fun fetch(regionId: String) {
        _fetchState.value = FetchState.Fetching
        when (val resp = api.getSpeciesRegions(regionIds = listOf(regionId))) {
            is NetworkResponse.Success -> {
                // Only one region id is requested, so only the first element is kept; an empty
                // body stores null.
                _speciesRegionData.value = resp.body.firstOrNull().apply {
                    this?.ensureBounds()
                }
                _fetchState.value = FetchState.Idle
            }
            is NetworkResponse.ServerError -> {
                // A server error becomes Error_NoInternet when the checker reports no connection,
                // otherwise Error.
                _fetchState.value = when (connectivityChecker.isConnected()) {
                    true -> FetchState.Error
                    else -> FetchState.Error_NoInternet
                }
                _speciesRegionData.value = null
            }
            else -> {
                // Any other response clears the data and reports Error without checking
                // connectivity.
                _speciesRegionData.value = null
                _fetchState.value = FetchState.Error
            }
        }
    }
}
