/*
 * Wraps an AtomicInteger so several threads can read, raise and lower one shared int count; each
 * call is atomic and returns either the new value or the prior value.
 */
package unnamed;

import java.util.concurrent.atomic.AtomicInteger;

public final class AtomicCounter {

    private final AtomicInteger counter;

    public AtomicCounter(int initialValue) {
        this.counter = new AtomicInteger(initialValue);
    }

    public final int decrement() {
        return this.counter.decrementAndGet();
    }

    public final int current() {
        return this.counter.get();
    }

    /**
     * Returns the value from before the increment, unlike increment(), which returns the value
     * after it.
     */
    public final int getThenIncrement() {
        return this.counter.getAndIncrement();
    }

    public final int increment() {
        return this.counter.incrementAndGet();
    }
}
