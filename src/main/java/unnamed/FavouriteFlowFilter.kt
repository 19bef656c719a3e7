/*
 * Passes on only successful favourite results and silently drops every other kind, so downstream
 * code can assume each value it receives is a success.
 */
package unnamed

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class FavouriteFlowFilter(private val source: Flow<FavouriteResult>) : Flow<FavouriteResult> {
    override suspend fun collect(collector: FlowCollector<FavouriteResult>) {
                        source.collect { result ->
                            when (result) {
                                is FavouriteResult.Success ->
                                    collector.emit(result)
                                else -> {}
                            }
                        }
    }
}
