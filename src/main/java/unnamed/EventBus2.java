/*
 * Event bus keyed by event class. register stores each callback with its executor in a per-class
 * map, and post hands each event to the matching callbacks on their executors. Events posted
 * before drainPendingEvents runs are buffered. Draining swaps the buffer for null once, after
 * which post dispatches directly, so drain must be called before any delivery happens.
 */
package unnamed;

import java.util.ArrayDeque;
import java.util.HashMap;
import java.util.Map;
import java.util.Queue;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executor;

class EventBus2 implements EventSubscriber, EventPublisher {

    /**
     * The inner maps are concurrent so post can iterate subscribers outside the bus lock while
     * register adds entries. Registering the same callback twice for a type keeps one entry with
     * the latest executor.
     */
    private final Map<Class<?>, ConcurrentHashMap<EventCallback, Executor>> subscribersByType = new HashMap<>();
    /**
     * Non-null means buffering mode, in which post appends here; drainPendingEvents sets it to
     * null, and nothing assigns a new queue afterward.
     */
    private Queue<BusEvent> pendingEvents = new ArrayDeque<>();
    private final Executor defaultExecutor;

    /**
     * Creates a new EventBus with the given {@link Executor}.
     *
     * @param defaultExecutor Executor to use for dispatching events to subscribers, unless
     *     otherwise specified.
     */
    EventBus2(Executor defaultExecutor) {
        this.defaultExecutor = defaultExecutor;
    }

    /**
     * Runs on the executor chosen at registration, so the callback sees the event on that
     * executor's thread.
     */
    public static void dispatchToSubscriber(
            Map.Entry<EventCallback, Executor> entry, final BusEvent event) {
        entry.getKey().onEvent(event);
    }

    private synchronized Set<Map.Entry<EventCallback, Executor>> findSubscribers(BusEvent event) {
        throw null;
    }

    @Override
    public synchronized void register(
            Class eventType, Executor executor, EventCallback subscriber) {
        Require.nonNull(eventType);
        Require.nonNull(subscriber);
        Require.nonNull(executor);

        // The per-type map is created the first time a type is registered.
        if (!this.subscribersByType.containsKey(eventType)) {
            this.subscribersByType.put(eventType, new ConcurrentHashMap<EventCallback, Executor>());
        }
        ConcurrentHashMap<EventCallback, Executor> handlers = this.subscribersByType.get(eventType);
        handlers.put(subscriber, executor);
    }

    @Override
    public void register(Class eventType, EventCallback subscriber) {
        // Uses the executor given to the constructor.
        register(eventType, defaultExecutor, subscriber);
    }

    void drainPendingEvents() {
        Queue<BusEvent> events = null;

        // The queue is swapped out under the lock and replayed outside it. A second drain finds
        // null and does nothing.
        synchronized (this) {
            if (this.pendingEvents != null) {
                events = this.pendingEvents;
                this.pendingEvents = null;
            }
        }
        // Posts from other threads during this loop dispatch at once, possibly ahead of queued
        // events not yet replayed.
        if (events != null) {
            for (BusEvent e : events) {
                Checks.verify(e);
                post(e);
            }
        }
    }

    public void post(final BusEvent event) {
        Require.nonNull(event);

        synchronized (this) {
            // Events are queued until the pending queue has been drained.
            if (this.pendingEvents != null) {
                this.pendingEvents.add(event);
                return;
            }
        }

        // Dispatch happens outside the lock, each callback through its own executor.
        for (Map.Entry<EventCallback, Executor> e : findSubscribers(event)) {
            e.getValue().execute(() -> dispatchToSubscriber(e, event));
        }
    }
}
