/*
 * Turns values delivered to a ValueObserver into a conflated flow, so a slow collector sees only
 * the latest one. The observer is passed to source.j on the main dispatcher, and the flow stays
 * open until the collector cancels.
 */
package unnamed

import androidx.lifecycle.o
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.awaitCancellation
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.flow.conflate
import kotlinx.coroutines.withContext

fun lifecycleFlow(source: o): Flow<Any> {
    return callbackFlow {
        val observer = ValueObserver { trySend(it) }
        try {
            withContext(Dispatchers.Main.immediate) { source.j(observer) }
            awaitCancellation()
        } finally {
            // The observer is removed on the main thread even when the flow is cancelled.
            withContext(Dispatchers.Main.immediate + NonCancellable) { source.n(observer) }
        }
    }.conflate()
}
