package unnamed

import com.melvenix.fishingpoints.species.dto.SpeciesRegionDataDTO
import kotlinx.coroutines.flow.StateFlow

/** The boundaries of one regulation region, loaded by its id (SpeciesRegionStore). */
interface RegulationRegionsRepository {
    val speciesRegionData: StateFlow<SpeciesRegionDataDTO?>

    fun clear()

    suspend fun fetch(regionId: String)
}
