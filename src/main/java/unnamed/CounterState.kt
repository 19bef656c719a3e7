/*
 * Keeps a shared array of counters in a state flow, and collectors get each new array; increments
 * build a fresh array and never change the one already published.
 */
package unnamed

import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.MutableStateFlow

class CounterState(size: Int) {
    private val state = MutableStateFlow(IntArray(size))

    suspend fun collectValues(collector: FlowCollector<IntArray>)
    {
        state.collect(collector)
    }

    fun incrementCounts(indices: Set<Int>)
    {
        if (indices.isEmpty()) return
        // Retry until the new array replaces the one it was built from
        while (true)
        {
            val old = state.value
            // Indices outside the array are ignored, e.g. old [2, 5] with indices {1, 7} gives [2,
            // 6].
            val updated = IntArray(old.size) { i -> if (i in indices) old[i] + 1 else old[i] }
            if (state.compareAndSet(old, updated)) break
        }
    }
}
