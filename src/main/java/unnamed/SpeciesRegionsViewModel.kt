package unnamed

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.launch

class SpeciesRegionsViewModel(private val speciesRegionsBoundariesRepository: SpeciesRegionSource) : ViewModel() {

    var isDataLoading = false
    val speciesRegionsState: Flow<SpeciesRegionsSourceState>
        get() = speciesRegionsBoundariesRepository.speciesRegionsState().asLifecycleAwareFlow()
    val boundariesState get() = speciesRegionsBoundariesRepository.boundariesState().asLifecycleAwareFlow()

    fun updateSpeciesRegions(species: ArrayList<*>) {
        // Launched in viewModelScope, so the update is cancelled if the ViewModel is cleared
        // before it finishes.
        viewModelScope.launch {
            speciesRegionsBoundariesRepository.updateSpeciesRegions(species)
        }
    }

    private fun clearRepository() {
        speciesRegionsBoundariesRepository.clear()
    }

    override fun onCleared() {
        super.onCleared()
        // The repository is cleared only after the base cleanup runs.
        clearRepository()
    }
}
