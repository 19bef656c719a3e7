/*
 * Slot state holding at most one collector index, with pendingId at -1 while free. acquire takes
 * an index only when free and release hands it back, so calls pair acquire then release.
 */
package unnamed;

import kotlin.coroutines.Continuation;

public final class SuspendResumeState extends SuspendableState {
    public Continuation continuation;
    public long pendingId = -1;

    @Override
    public boolean allocateSlot(Object obj) {
        return acquire((ContinuationSource) obj);
    }

    @Override
    public Continuation[] freeSlot(Object obj) {
        return release((ContinuationSource) obj);
    }

    public boolean acquire(ContinuationSource continuationSource) {
        if (this.pendingId >= 0) {
            return false;
        }
        this.pendingId = continuationSource.allocateCollectorIndex();
        return true;
    }

    public Continuation[] release(ContinuationSource continuationSource) {
        long pending = this.pendingId;
        // Both fields are reset before releaseCollectorIndex runs, so the slot is already free
        // when the returned continuations are handled.
        this.pendingId = -1L;
        this.continuation = null;
        return continuationSource.releaseCollectorIndex(pending);
    }
}
