/*
 * Turns a coroutine Deferred into a ListenableFuture. asListenableFuture gets a future from
 * CallbackToFutureAdapter, and resumeOnCompletion registers a handler that settles the future's
 * completer once the deferred finishes.
 */
package unnamed

import androidx.concurrent.futures.CallbackToFutureAdapter
import unnamed.ListenableFuture
import java.util.concurrent.CancellationException
import kotlinx.coroutines.Deferred

// Completes the future's completer with the deferred's outcome; the tag is returned for the adapter.
fun resumeOnCompletion(deferred: Deferred<Any?>, tag: Any?, completer: CallbackToFutureAdapter.Completer<Any?>): Any? {
    deferred.invokeOnCompletion { th ->
        if (th == null) {
            // A null cause means the deferred completed normally, so getCompleted returns its
            // value here.
            completer.set(deferred.getCompleted())
        } else if (th is CancellationException) {
            completer.setCancelled()
        } else {
            completer.setException(th)
        }
    }
    return tag
}

fun asListenableFuture(deferred: Deferred<Any?>, tag: Any? = "Deferred.asListenableFuture"): ListenableFuture<Any?> {
    return CallbackToFutureAdapter.getFuture { completer -> resumeOnCompletion(deferred, tag, completer) }
}
