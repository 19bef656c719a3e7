/*
 * A gate that coroutines wait on. While it is open, await returns at once. block closes it, and
 * later awaits suspend until resumeAll reopens it and resumes the whole waiting batch. One lock
 * guards every field, and the gate starts open.
 */
package unnamed

import kotlin.coroutines.resume
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.suspendCancellableCoroutine

class ContinuationQueue {

    private val lock = Any()
    private var waiting = mutableListOf<CancellableContinuation<Unit>>()
    private var swapBuffer = mutableListOf<CancellableContinuation<Unit>>()
    private var ready = true

    suspend fun await() {
        // Fast path that avoids creating a continuation when the gate is already open.
        if (isReady()) return

        suspendCancellableCoroutine <Unit> { continuation ->
            synchronized(lock) { if (ready) continuation.resume(Unit) else waiting.add(continuation) }
            // A cancelled waiter removes itself, so resumeAll never resumes a continuation that
            // was cancelled.
            continuation.invokeOnCancellation {
                synchronized(lock) { waiting.remove(continuation) }
            }
        }
    }

    fun block() {
        synchronized(lock) { ready = false }
    }

    fun isReady(): Boolean = synchronized(lock) { ready }

    fun resumeAll() {
        synchronized(lock) {
            if (!isReady()) {
                // Swaps the two lists instead of copying. The batch is resumed from one list while
                // the other, already emptied, becomes the new waiting list, so no list is
                // allocated per resume.
                val currentBatch = waiting
                waiting = swapBuffer
                swapBuffer = currentBatch
                ready = true

                for (i in currentBatch.indices) {
                    currentBatch[i].resume(Unit)
                }

                currentBatch.clear()
            }
        }
    }
}
