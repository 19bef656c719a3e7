/*
 * Loads species region data through a suspending API and publishes the outcome as LiveData: a
 * results list that is null after a reset or a failure, plus a FetchState status. A generation
 * counter keeps stale results out. reset increments it, and loadRegions drops any response whose
 * starting generation no longer matches.
 */
package unnamed

import androidx.lifecycle.MutableLiveData
import com.melvenix.fishingpoints.species.dto.SpeciesRegionDataDTO
import com.haroldadmin.cnradapter.NetworkResponse

class SpeciesRegionRepository(private val remote: RegionsApi, private val connectivity: NetworkMonitor):
SpeciesRegionSource{
    private val resultsState = MutableLiveData<List<SpeciesRegionDataDTO>?>(null)
    private val statusState = MutableLiveData(FetchState.Idle)
    private var activeCall: retrofit2.Call<Any?>? = null
    @Volatile private var generation = 0

    override fun reset() {
        // These use setValue, so reset must run on the main thread, while loadRegions posts its
        // values from any thread.
        resultsState.value = null
        statusState.value = FetchState.Idle
        generation++
        activeCall?.cancel()
    }

    override fun getStatusState(): MutableLiveData<FetchState> = statusState


    override fun getResultsState(): MutableLiveData<List<SpeciesRegionDataDTO>?> = resultsState

    override suspend fun loadRegions(id: List<*>) {
            // Captured before the request, so a reset during the wait makes this result discard
            // itself.
            val started = generation
            statusState.postValue(FetchState.Fetching)
            remote.fetchRegions(id).let {result ->
                if (started != generation) return
                when (result) {
                    is NetworkResponse.Success -> {
                        result.body.forEach { it.ensureBounds() }
                        resultsState.postValue(result.body)
                        statusState.postValue(FetchState.Idle)
                    }
                    is NetworkResponse.ServerError -> {
                        // A server error counts as no internet when the monitor sees no
                        // connection, otherwise as a plain error.
                        statusState.postValue(if(!connectivity.isConnected())
                                FetchState.Error_NoInternet else FetchState.Error)
                        resultsState.postValue(null)
                    }
                    else -> {
                        resultsState.postValue(null)
                        statusState.postValue(FetchState.Error)
                    }
                }
            }
        }
}
