package unnamed

import com.melvenix.fishingpoints.species.dto.SpeciesListDTO
import com.melvenix.fishingpoints.species.models.FP_RegulationLocation
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

/**
 * The species list of the regulation location. No species server is reachable from the app, so
 * the list is the one given to the repository ([setSpecies]); until one is given, a fetch finds no
 * species for the location.
 */
class SpeciesListRepository {

    private val state = MutableStateFlow(SpeciesListFetchingState(FetchState.Idle, null, false))
    val stateFlow: StateFlow<SpeciesListFetchingState> = state.asStateFlow()

    private var species: List<SpeciesListDTO>? = null

    fun setSpecies(list: List<SpeciesListDTO>?) {
        species = list
    }

    /** Forgets the fetched list (the user changed), so that the next fetch starts anew. */
    fun invalidate() {
        state.value = SpeciesListFetchingState(FetchState.Idle, null, false)
    }

    suspend fun fetchSpecies(location: FP_RegulationLocation?) {
        val list = species.orEmpty()
        state.value = SpeciesListFetchingState(FetchState.Idle, list, list.isEmpty())
    }
}
