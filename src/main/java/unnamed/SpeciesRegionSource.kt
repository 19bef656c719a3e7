package unnamed

import androidx.lifecycle.MutableLiveData
import com.melvenix.fishingpoints.species.dto.SpeciesRegionDataDTO

/** Regulation regions loaded by their ids, with the load's state (SpeciesRegionRepository). */
interface SpeciesRegionSource {
    fun reset()

    fun getStatusState(): MutableLiveData<FetchState>

    fun getResultsState(): MutableLiveData<List<SpeciesRegionDataDTO>?>

    suspend fun loadRegions(id: List<*>)
}
