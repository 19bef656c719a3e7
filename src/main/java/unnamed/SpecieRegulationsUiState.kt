/*
 * Immutable UI state holding the selected detection region, or null.
 */
package unnamed

import com.melvenix.fishingpoints.species.dto.SpeciesDetRegionDTO

data class SpecieRegulationsUiState(
    val selectedDetectionRegion: SpeciesDetRegionDTO?
)
