package unnamed

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.launch
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext

/**
 * A flow that combines multiple [Flow]s into one by merging their emissions concurrently.
 *
 * This class allows you to combine several [Flow]s so that their values can be received in the resulting flow
 * as soon as each source [Flow] emits a value. The order of the values in the resulting flow depends on the
 * order in which the source flows emit their data.
 *
 * @param sources The source [Flow]s to be combined.
 * @param context The coroutine context used for producing the resulting flow.
 * @param capacity The buffer capacity for the resulting flow.
 * @param onBufferOverflow Defines how buffer overflows are handled.
 */
internal class MergingFlow(
    private val sources: Iterable<Flow<Any?>>,
    context: CoroutineContext = EmptyCoroutineContext,
    capacity: Int = Channel.BUFFERED,
    onBufferOverflow: BufferOverflow = BufferOverflow.SUSPEND,
) : ChannelFlowBase<Any?>(context, capacity, onBufferOverflow) {
    override suspend fun collectInto(scope: DescriptorPair) {
        // One collector is shared by all sources, so every value goes through the same scope.
        val collectInto = SendingCollector(scope)

        // Each source is collected in its own child coroutine of scope, so a slow source does not
        // hold back the others' values.
        for (flow in sources) {
            scope.launch {
                flow.collect(collectInto)
            }
        }
    }

    override fun copyWith(
        context: CoroutineContext,
        capacity: Int,
        onBufferOverflow: BufferOverflow,
    ): ChannelFlowBase<Any?> = MergingFlow(sources, context, capacity, onBufferOverflow)

    /**
     * The producer runs collectInto with this flow's context, capacity and overflow settings.
     */
    override fun produceFlow(scope: CoroutineScope): SignalFlow<Any?> =
        produce(scope, context, capacity, ::collectInto)
}
