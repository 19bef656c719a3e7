/*
 * Exposes a region source's results and status as flows and launches region loads in the view
 * model's scope. The source is reset when the view model is cleared.
 */
package unnamed

import androidx.lifecycle.ViewModel
import androidx.lifecycle.asFlow
import com.melvenix.fishingpoints.species.dto.SpeciesRegionDataDTO
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.launch

class SpeciesRegionsViewModel(private val speciesRegionsBoundariesRepository: SpeciesRegionSource) : ViewModel() {

    var isDataLoading = false
    /**
     * Each read converts the source's LiveData anew with asFlow, so each collector gets its own
     * flow.
     */
    val speciesRegionsState: Flow<List<SpeciesRegionDataDTO>?>
        get() = speciesRegionsBoundariesRepository.getResultsState().asFlow()
    val boundariesState get() = speciesRegionsBoundariesRepository.getStatusState().asFlow()

    fun updateSpeciesRegions(species: ArrayList<*>) {
        // The launched load is cancelled along with viewModelScope when the view model is cleared.
        viewModelScope.launch {
            speciesRegionsBoundariesRepository.loadRegions(species)
        }
    }

    private fun clearRepository() {
        speciesRegionsBoundariesRepository.reset()
    }

    override fun onCleared() {
        super.onCleared()
        clearRepository()
    }
}
