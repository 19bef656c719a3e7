/*
 * Suspends one waiter until a release signal arrives, keeping all of its state in a single atomic
 * reference. tryAcquire moves the free state to the taken marker, and await then swaps that marker
 * for the suspended continuation. If release has already turned the marker into the closed marker,
 * await resumes at once. release either closes a taken state or resumes a parked continuation and
 * restores the taken marker. consumeClosed resets the state to taken and reports whether a release
 * came first.
 */
package unnamed

import java.util.concurrent.atomic.AtomicReference
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.suspendCancellableCoroutine

private class ResumeSignal : SuspendableState() {
  // null when free, otherwise a marker or the suspended continuation
  private val waiter: AtomicReference<Any?> = AtomicReference<Any?>(null)

  /**
   * The untyped override casts the token, so a token that is not a SignalToken throws
   * ClassCastException.
   */
  override fun tryAcquire(token: Any?): Boolean {
    return tryAcquire(token as SignalToken)
  }

  fun tryAcquire(token: SignalToken): Boolean {
    // The state is read and then written as two separate steps, and only a free (null) state is
    // taken.
    if (AtomicRefAccess.get(waiter) != null) return false
    AtomicRefAccess.set(waiter, StateFlowFactory.takenMarker())
    return true
  }

  override fun releaseAll(token: Any?): Array<Continuation<Unit>?> {
    return releaseAll(token as SignalToken)
  }

  /**
   * Clears the state to free and returns an empty array, so the caller gets no continuations back
   * to resume.
   */
  fun releaseAll(token: SignalToken): Array<Continuation<Unit>?> {
    AtomicRefAccess.set(waiter, null)
    return arrayOfNulls<Continuation<Unit>>(0)
  }

  /**
   * The compare-and-set succeeds only while the taken marker is in place; in any other state, such
   * as closed, the coroutine resumes at once and does not wait.
   */
  suspend fun await() {
    suspendCancellableCoroutine { cont: CancellableContinuation<Unit> ->
      if (!waiter.compareAndSet(StateFlowFactory.takenMarker(), cont)) {
        // Not in the taken state any more, so resume right away.
        cont.resume(Unit)
      }
    }
  }

  fun release() {
    while (true) {
      val prev = AtomicRefAccess.get(waiter)
      // A free or already closed state has nothing to signal, so release returns.
      if (prev == null || prev === StateFlowFactory.closedMarker()) return
      if (prev === StateFlowFactory.takenMarker()) {
        // Taken becomes closed so that a later await will not suspend; if the state changed in
        // between, the loop reads it again.
        if (waiter.compareAndSet(prev, StateFlowFactory.closedMarker())) return
        continue
      }
      // Otherwise the state holds a parked continuation: it is put back to taken first, and the
      // continuation is resumed only when this thread won the swap, so it is resumed once.
      if (waiter.compareAndSet(prev, StateFlowFactory.takenMarker())) {
        @Suppress("UNCHECKED_CAST")
        (prev as CancellableContinuation<Unit>).resume(Unit)
        return
      }
    }
  }

  fun consumeClosed(): Boolean {
    // The state is always left taken; the !! throws when it was free, so a successful tryAcquire
    // has to come before this call.
    val prev = waiter.getAndSet(StateFlowFactory.takenMarker())!!
    return prev === StateFlowFactory.closedMarker()
  }
}
