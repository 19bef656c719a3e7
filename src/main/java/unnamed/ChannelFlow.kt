package unnamed

import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlin.coroutines.ContinuationInterceptor
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.coroutineContext

/**
 * Channel flow over an upstream [flow] that can collect it without a channel
 * when the capacity allows and the dispatcher stays the same.
 */
internal abstract class ChannelFlow<T>(
    @JvmField
    protected val flow: Flow<T>,
    context: CoroutineContext,
    capacity: Int,
    onBufferOverflow: BufferOverflow
) : ChannelFlowBase<T>(context, capacity, onBufferOverflow) {
    override suspend fun collect(collector: FlowCollector<T>) {
        // fast path: collect without creating a channel
        if (capacity == -3) {
            val oldContext = coroutineContext
            // Caller's context with this flow's context merged over it.
            val newContext = oldContext.newCoroutineContext(context)
            if (newContext == oldContext) return collectImpl(collector) // same context: collect directly
            if (newContext[ContinuationInterceptor] == oldContext[ContinuationInterceptor]) return collectWithContext(
                collector,
                newContext
            )// same dispatcher: switch context without dispatching
        }

        // otherwise fall back to the base implementation
        return super.collect(collector)
    }

    /**
     * Emits the upstream values into the given collector. Both the direct path and the channel
     * path call it.
     */
    protected abstract suspend fun collectImpl(collector: FlowCollector<T>)

    /**
     * Channel path: values reach the scope through a PairCollector.
     */
    override suspend fun collectTo(scope: DescriptorPair) =
        collectImpl(PairCollector(scope))

    private suspend fun collectWithContext(
        collector: FlowCollector<T>,
        newContext: CoroutineContext
    ) {
        // Upstream runs in newContext without a dispatch. The wrapped collector emits downstream
        // in the caller's own context, so downstream never sees newContext.
        withContextUndispatched(newContext, collector.withUndispatchedContextCollector(coroutineContext)) {
            collectImpl(it)
        }
    }

    override fun toString(): String = "$flow -> ${super.toString()}"
}
