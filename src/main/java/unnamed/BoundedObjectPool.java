/*
 * Keeps up to maxSize objects in a deque guarded by a private lock. put adds at the front and take
 * removes from the back, so take returns the oldest stored object. When put finds the pool full,
 * it removes that oldest object first and passes it to the optional EvictionListener.
 */
package unnamed;

import java.util.ArrayDeque;

public abstract class BoundedObjectPool {
    final EvictionListener evictionListener;
    private final Object lock;
    private final int maxSize;
    private final ArrayDeque pool;

    public BoundedObjectPool(int maxSize, EvictionListener evictionListener) {
        this.lock = new Object();
        this.maxSize = maxSize;
        this.pool = new ArrayDeque<>(maxSize);
        this.evictionListener = evictionListener;
    }

    public Object take() {
        Object removeLast;
        synchronized (this.lock) {
            // ArrayDeque.removeLast throws NoSuchElementException when the pool is empty.
            removeLast = this.pool.removeLast();
        }
        return removeLast;
    }

    public void put(Object item) {
        Object evicted;
        synchronized (this.lock) {
            evicted = null;
            if (this.pool.size() >= this.maxSize) {
                // Calling take while holding the same lock is allowed because Java monitors are
                // reentrant. For example, with maxSize 2 and contents [B, A], put(C) evicts A and
                // leaves [C, B].
                evicted = take();
            }
            this.pool.addFirst(item);
        }
        // The listener runs after the lock is released, so it is not called while holding the pool
        // lock.
        EvictionListener listener = this.evictionListener;
        if (listener != null && evicted != null) {
            listener.onEvicted(evicted);
        }
    }

    public boolean isEmpty() {
        boolean isEmpty;
        synchronized (this.lock) {
            isEmpty = this.pool.isEmpty();
        }
        return isEmpty;
    }
}
