/*
 * Bridges a ListenableFuture to coroutines. An already completed future yields its result at once,
 * with an ExecutionException replaced by its cause. Otherwise a listener resumes the suspended
 * coroutine, and cancelling the coroutine cancels the future without interrupting it.
 */
package unnamed

import unnamed.ListenableFuture
import java.util.concurrent.ExecutionException
import kotlinx.coroutines.suspendCancellableCoroutine

// Helper to unwrap the cause of ExecutionException
internal fun ExecutionException.unwrapExecution(): Throwable = this.cause!!

public suspend fun <T> ListenableFuture<T>.awaitListenable(): T {
    try {
        if (this.isDone) return FutureResults.getResult(this)
    } catch (e: ExecutionException) {
        throw e.unwrapExecution()
    }

    return suspendCancellableCoroutine { continuation ->
        addListener(ContinuationListener(this, continuation), ListenerExecutor.INSTANCE)

        continuation.invokeOnCancellation { cancel(false) }
    }
}
