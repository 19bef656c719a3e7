package unnamed

import com.melvenix.fishingpoints.species.dto.SpeciesDetailsDataDTO

/**
 * Groups the load state with the species details and names it carries.
 */
data class SpeciesDetailsFetchingState(
    val fetchingState: LoadState2,
    val fpSpecieDetails: SpeciesDetailsDataDTO?,
    val fpSpecieLatinName: String?,
    val fpSpecieCommonName: String?
)
