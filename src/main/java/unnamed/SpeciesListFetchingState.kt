package unnamed

import com.melvenix.fishingpoints.species.dto.SpeciesListDTO

/**
 * Represents a species list fetching state.
 * @param fetchingState current fetch state
 * @param receivedEmptyList species list is empty
 * @param speciesList species list (nullable)
 *
 * @see FetchState
 */
data class SpeciesListFetchingState(
    val fetchingState: FetchState,
    val speciesList: List<SpeciesListDTO>?,
    val receivedEmptyList: Boolean,
)
