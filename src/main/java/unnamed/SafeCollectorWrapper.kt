package unnamed

import kotlinx.coroutines.flow.FlowCollector
import kotlin.coroutines.coroutineContext

class SafeCollectorWrapper<T>(
    private val collector: FlowCollector<T>,
    private val block: suspend (FlowCollector<T>) -> Unit
) : FlowCollector<T> {

    // Runs the block on a safe collector, then on each wrapped collector further down the chain
    suspend fun invokeBlock() {
        val safeCollector = SafeFlowCollector(collector, coroutineContext)
        try {
            block(safeCollector)
        } finally {
            // Runs even when the block throws.
            safeCollector.releaseIntercepted()
        }
        // A nested wrapper's block runs only after this block finished without throwing.
        if (collector is SafeCollectorWrapper<*>) {
            collector.invokeBlock()
        }
    }

    /**
     * Delegates straight to the wrapped collector.
     */
    override suspend fun emit(value: T) {
        collector.emit(value)
    }
}
