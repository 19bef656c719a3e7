package unnamed

import kotlinx.coroutines.CoroutineScope
import kotlin.coroutines.intrinsics.suspendCoroutineUninterceptedOrReturn

/**
 * Creates a [ScopeJobImpl] for the given [parent], which may be null.
 */
public fun wrapFlow(parent: CoroutineJob? = null): ScopeJob = ScopeJobImpl(parent)

/**
 * Runs [block] with a new [ScopedCoroutine] as its receiver and returns its result,
 * suspending the caller if the block suspends.
 */
public suspend fun <R> runInCoroutineScope(block: suspend CoroutineScope.() -> R): R =
    suspendCoroutineUninterceptedOrReturn { continuation ->
        val scope = ScopedCoroutine(continuation.context, continuation)
        // Returns the result directly if block finishes without suspending; otherwise the caller
        // resumes later through continuation.
        scope.startUndispatched(scope, block)
    }
