/*
 * Pairs a fetch state with species details and names, any of which may be null.
 */
package unnamed

import com.melvenix.fishingpoints.species.dto.SpeciesDetailsDataDTO

data class SpeciesDetailsFetchingState(
    val fetchingState: FetchState,
    val details: SpeciesDetailsDataDTO?,
    val latinName: String?,
    val commonName: String?
)
