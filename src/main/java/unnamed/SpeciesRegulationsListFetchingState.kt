/*
 * Immutable snapshot of a species regulations fetch: the fetch state plus the regulations and
 * species names, each of which may be null.
 */
package unnamed

import com.melvenix.fishingpoints.species.dto.SpeciesRegulationsListDTO

data class SpeciesRegulationsListFetchingState(val fetchingState: FetchState,
                                               val fpSpecieRegulations: SpeciesRegulationsListDTO?,
                                               val fpSpecieLatinName: String?,
                                               val fpSpecieCommonName: String?)
