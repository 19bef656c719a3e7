/*
 * Wraps a source flow and forwards only values whose key, from keySelector, is not equivalent by
 * areEquivalent to the key of the last forwarded value; the last key is kept per collect call.
 */
package unnamed

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

@Suppress("UNCHECKED_CAST")
class DistinctUntilChangedFlow<T, K>(
    private val source: Flow<T>,
    @JvmField val keySelector: (T) -> K,
    @JvmField val areEquivalent: (K, K) -> Boolean,
) : Flow<T> {
    override suspend fun collect(collector: FlowCollector<T>) {
        // Sentinel marking that no key has been seen yet
        var previousKey: Any? = ina.a

        source.collect { value ->
            val key = keySelector(value)

            // The sentinel check lets the first value through; for example, keys 1, 1, 2, 1
            // forward the first, third and fourth values.
            if (previousKey === ina.a || !areEquivalent(previousKey as K, key)) {
                previousKey = key
                collector.emit(value)
            }
        }
    }
}
