/*
 * Wraps the caller's collector in kotlinx's internal SafeCollector, bound to the current coroutine
 * context, before passing it to the subclass's e. The intercepted continuation is released in
 * finally, so this also happens when e throws.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package unnamed

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.internal.SafeCollector
import kotlin.coroutines.coroutineContext

abstract class AbstractFlow<T> : Flow<T> {

    public final override suspend fun collect(collector: FlowCollector<T>) {
        val safeCollector: SafeCollector<T> = SafeCollector(collector, coroutineContext)
        try {
            e(safeCollector)
        } finally {
            safeCollector.releaseIntercepted()
        }
    }

    abstract suspend fun e(collector: FlowCollector<T>)
}
