/*
 * Lets the calling coroutine step aside for one pass through its dispatcher, built on the
 * intrinsic that allows a suspend function to either suspend or return a value at once.
 */
package unnamed

import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlin.coroutines.intrinsics.intercepted
import kotlin.coroutines.intrinsics.suspendCoroutineUninterceptedOrReturn

// Yields through the continuation's dispatcher; returns at once when the continuation is not dispatched
suspend inline fun yieldIfNeeded(): Unit = suspendCoroutineUninterceptedOrReturn { cont ->

    val context = cont.context
    // checkActive throws CancellationException when the context's Job is cancelled, so a cancelled
    // coroutine fails here instead of yielding.
    context.checkActive()

    val dispatched = cont.intercepted() as? DispatchingContinuation

    val result = when (dispatched) {
        null -> Unit
        else -> if (dispatched.dispatcher.isDispatchNeededSafely(context)) {
            dispatched.dispatchYield(context, Unit)
            COROUTINE_SUSPENDED
        } else {
            // With no dispatch needed, a YieldMarker is added to the context, and its
            // wasUnconfined flag after dispatchYield picks the result.
            val undispatched = YieldMarker()
            val nextContextWithUndispatchedDispatcher = context + undispatched
            dispatched.dispatchYield(nextContextWithUndispatchedDispatcher, Unit)
            if (undispatched.wasUnconfined) {
                if (dispatched.yieldUndispatched()) COROUTINE_SUSPENDED else Unit
            } else {
                COROUTINE_SUSPENDED
            }
        }
    }

    result
}
