/*
 * Delivers events to subscribers on the event bus's executor service, one queued post after
 * another, from a single background run loop. enqueue wraps each event in a PendingPost, adds it
 * to the shared queue and submits this dispatcher to the executor only when no run is active. run
 * drains the queue through invokeSubscriber and stops after a one-second empty poll followed by an
 * empty locked recheck. The dispatching flag, read and set under this object's monitor, is the
 * state that lets enqueue and run agree on whether a loop is active.
 */
package unnamed;

import java.util.logging.Level;

final class AsyncEventDispatcher implements Runnable, EventPoster {
    private final PendingPostQueue queue;
    private final EventBus eventBus;
    private volatile boolean dispatching;

    AsyncEventDispatcher(EventBus eventBus) {
        this.eventBus = eventBus;
        this.queue = new PendingPostQueue();
    }

    @Override
    public void enqueue(Subscription publisher, Object event) {
        PendingPost pendingEvent = PendingPost.obtain(publisher, event);
        synchronized (this) {
            queue.enqueue(pendingEvent);
            // Testing and setting the flag under the same lock that run holds for its final empty
            // check means a post added while run is stopping is either taken by that run or starts
            // a new one.
            if (!dispatching) {
                dispatching = true;
                eventBus.getExecutorService().execute(this);
            }
        }
    }

    @Override
    public void run() {
        try {
            while (true) {
                // Waiting up to 1000 ms lets the loop pick up posts that arrive shortly after,
                // instead of ending and being resubmitted after every event.
                PendingPost pendingEvent = queue.pollWithTimeout(1000);
                if (pendingEvent == null) {
                    synchronized (this) {
                        // Check again, this time in synchronized
                        pendingEvent = queue.poll();
                        if (pendingEvent == null) {
                            dispatching = false;
                            return;
                        }
                    }
                }
                eventBus.invokeSubscriber(pendingEvent);
            }

        } catch (InterruptedException e) {
            eventBus.getLogger().log(
                    Level.WARNING, Thread.currentThread().getName() + " was interruppted", e);

        } finally {
            // Clearing the flag on every exit, including interruption, lets the next enqueue
            // schedule a fresh run.
            dispatching = false;
        }
    }
}
