/*
 * Extension helpers around flow collection, each ending in a terminal collect, either suspending
 * the caller or running inside a launched Job.
 */
package unnamed

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.buffer
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.mapLatest
import kotlinx.coroutines.launch

suspend fun Flow<Unit>.collectUnit(): Unit {
    collect(NoOpCollector)
}

/**
 * mapLatest cancels a still-running transform when a newer value arrives, and buffer(0) keeps no
 * queued results.
 */
suspend fun <T> Flow<T>.collectTransformed(transform: suspend (value: T) -> Unit): Unit =
    mapLatest(transform).buffer(0).collect()

suspend fun <T> FlowCollector<T>.collectInto(flow: Flow<T>) {
    ensureActive()
    flow.collect(this)
}

fun Flow<*>.launchCollect(scope: CoroutineScope): Job = scope.launch { collect() }
