/*
 * Turns cold flows into hot shared flows or state flows, each returned with the producer job that
 * feeds it. normalize() fuses a channel-based upstream and derives buffer capacity and overflow.
 * launchProducer() then collects upstream into the target according to the sharing strategy.
 * flowOnContext() and collectToState() wire the two together; the channel and state wrappers take
 * a null job because nothing produces into them.
 */
package unnamed

import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext

fun <T> channelAsFlow(channel: MutableEventFlow<T>): SuspendFlow<T> = JobBoundFlow(channel, null)

fun <T> stateAsFlow(state: MutableStateFlow<T>): StateFlow<T> = JobBoundStateFlow(state, null)

/**
 * Buffer size is max(extraCapacity, the IO default capacity) − extraCapacity. If that default were
 * 64, extra 1 gives 63, while extra 100 gives 0.
 */
private fun <T> Flow<T>.normalize(extraCapacity: Int): FlowConfig<T> {
    val capacity = extraCapacity.coerceAtLeast(Dispatchers.IO.defaultCapacity()) - extraCapacity
    if (this is ChannelFlow<T>) {
        val flow = fuse()
        if (flow != null) {
            // An explicit capacity is kept; the special values -3, -2 and 0 depend on the overflow strategy
            val inputCapacity = when {
                this.capacity != -3 && this.capacity != -2 && this.capacity != 0 -> this.capacity
                // A rendezvous (0) stays 0 under SUSPEND; the other special values take the
                // computed capacity.
                this.overflow == BufferOverflow.SUSPEND -> if (this.capacity == 0) 0 else capacity
                // For a dropping overflow with a special capacity, at least one slot is kept when
                // there is no replay, since replay already holds a value otherwise.
                extraCapacity == 0 -> 1
                else -> 0
            }
            return FlowConfig(flow, inputCapacity, this.overflow, this.context)
        }
    }
    return FlowConfig(this, capacity, BufferOverflow.SUSPEND, EmptyCoroutineContext)
}

/**
 * Eagerly starts dispatched; the other strategies start undispatched so they begin watching
 * subscriptionCount before the caller resumes.
 */
private fun <T> launchProducer(scope: CoroutineScope, context: CoroutineContext, upstream: Flow<T>, channel: MutableEventFlow<T>, strategy: SharingStrategy, initialValue: Any?): CoroutineJob = CoroutineLauncher.launch(scope, context, if (strategy == SharingStrategy.Eagerly) StartMode.DEFAULT else StartMode.UNDISPATCHED) {
    if (strategy === SharingStrategy.Eagerly) {
        upstream.collect(channel)
        return@launch
    }
    if (strategy === SharingStrategy.Lazily) {
        // Lazily waits for the first subscriber, then collects forever without stopping.
        FlowConverter.first(channel.subscriptionCount) { it > 0 }
        upstream.collect(channel)
        return@launch
    }
    // distinctUntilChanged drops repeated commands, and collectLatest cancels a running upstream
    // collection as soon as STOP arrives.
    FlowConverter.collectLatest(FlowConverter.distinctUntilChanged(strategy.command(channel.subscriptionCount))) { command ->
        when (command) {
            SharingCommand.START -> upstream.collect(channel)
            SharingCommand.STOP -> Unit
            SharingCommand.STOP_AND_RESET_REPLAY_CACHE -> {
                // Without an initial value the replay cache is cleared; a state target gets its
                // initial value back.
                if (initialValue === SharedFlowFactory.NO_VALUE) channel.resetReplayCache() else @Suppress("UNCHECKED_CAST") channel.tryEmit(initialValue as T)
            }
        }
    }
}

fun <T> transformFlow(flow: SuspendFlow<T>, function: Function2<*, *, *>): SuspendFlow<T> = TransformedSharedFlow(flow, function)

fun <T> Flow<T>.flowOnContext(scope: CoroutineScope, strategy: SharingStrategy, extraCapacity: Int = 0): SuspendFlow<T> {
    val config = normalize(extraCapacity)
    val channel = SharedFlowFactory.create(extraCapacity, config.capacity, config.overflow)
    val job = launchProducer(scope, config.context, config.flow, channel, strategy, SharedFlowFactory.NO_VALUE)
    return JobBoundFlow(channel, job)
}

fun <T> Flow<T>.collectToState(scope: CoroutineScope, strategy: SharingStrategy, initialValue: T): StateFlow<T> {
    // A replay of 1 matches the single value a state flow holds.
    val config = normalize(1)
    val state = StateFlowFactory.create(initialValue)
    val job = launchProducer(scope, config.context, config.flow, state, strategy, initialValue)
    return JobBoundStateFlow(state, job)
}
