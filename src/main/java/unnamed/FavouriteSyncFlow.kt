/*
 * Writes each successful favourite result into the loaded details and emits its flag.
 */
package unnamed

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class FavouriteSyncFlow(
    private val source: Flow<FavouriteResult>,
    private val viewModel: FavouriteViewModel
) : Flow<Boolean> {
    override suspend fun collect(collector: FlowCollector<Boolean>) {
                    // The cast needs a source that emits only successes, which the view model
                    // supplies through FavouriteFlowFilter. The in-place write triggers no state
                    // flow emission, hence the direct emit.
                    source.collect { event ->
                        val result = event as FavouriteResult.Success

                        // update details objects result directly
                        viewModel.speciesDetailsFlow.value?.isFavourite = result.isFavourite

                        // emit result
                        collector.emit(result.isFavourite)
                    }

    }
}
