/*
 * Subscription that hands one stored value to a subscriber, either pushed through request or
 * pulled through poll when fused. The AtomicInteger holds the state: 0 while the value is pending,
 * 1 after it was emitted or cleared, and 2 after cancel.
 */
package unnamed;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * A subscription implementation that emits a single item only.
 */
public final class SingleValueSubscription extends AtomicInteger implements QueueSubscription {

    final Subscriber downstream;
    final Object value;

    public SingleValueSubscription(Subscriber downstream, Object value) {
        this.downstream = downstream;
        this.value = value;
    }

    @Override
    public void cancel() {
        lazySet(2);
    }

    @Override
    public void clear() {
        lazySet(1);
    }

    @Override
    public boolean isEmpty() {
        // Empty whenever the state is non-zero, that is once the value was taken, cleared or
        // cancelled.
        return get() != 0;
    }

    @Override
    public int requestFusion(int requestedFusionMode) {
        // Grants only bit 1 of the requested mode: a request for 3 returns 1 and a request for 2
        // returns 0.
        return requestedFusionMode & 1;
    }

    @Override
    public void request(long n) {
        if (SubscriptionHelper.validate(n)) {
            // Only the request that wins the 0-to-1 transition emits, so repeated requests and
            // requests made after cancel do nothing. onComplete is skipped if onNext cancelled the
            // subscription.
            if (compareAndSet(0, 1)) {
                Subscriber downstream = this.downstream;
                downstream.onNext(value);
                if (get() != 2) {
                    downstream.onComplete();
                }
            }
        }
    }

    @Override
    public boolean offer(Object value) {
        throw new UnsupportedOperationException("Should not be called!");
    }

    @Override
    public Object poll() {
        // Fused pull that returns the value once and null afterwards, marking the state as
        // consumed.
        if (get() == 0) {
            lazySet(1);
            return value;
        }
        return null;
    }
}
