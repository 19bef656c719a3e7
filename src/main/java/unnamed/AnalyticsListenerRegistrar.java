/*
 * Lets callers log events and subscribe handlers before an analytics connector exists. Both
 * facades start on placeholder delegates, and subscribed handlers are also queued. When the
 * connector arrives, the callback registers a listener, replays the queue into a new receiver and
 * swaps both delegates under the instance lock.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class AnalyticsListenerRegistrar {
    private final DeferredProvider analyticsConnector;
    private final List pendingListeners;
    private volatile HandlerSource listener;
    /**
     * Volatile because the lambda from getEventListener reads it without taking the lock.
     */
    private volatile EventLogger analyticsListener;

    /**
     * Starts with placeholders, which are replaced only once the connector listener registers.
     */
    public AnalyticsListenerRegistrar(DeferredProvider deferredProvider) {
        this(deferredProvider, new DisabledHandlerSource(), new UnavailableEventLogger());
    }

    public AnalyticsListenerRegistrar(DeferredProvider deferredProvider, HandlerSource handlerSource, EventLogger eventLogger) {
        this.analyticsConnector = deferredProvider;
        this.listener = handlerSource;
        this.pendingListeners = new ArrayList();
        this.analyticsListener = eventLogger;
        this.registerListener();
    }

    private void registerListener() {
        this.analyticsConnector.whenAvailable(provider -> {
            Logger.getLogger().debug("AnalyticsConnector now available.");
            AnalyticsConnector connector = (AnalyticsConnector)provider.get();
            ConnectorEventLogger connectorEventLogger = new ConnectorEventLogger(connector);
            ConnectorListener connectorListener = new ConnectorListener();
            AnalyticsConnector.Handle handle = AnalyticsListenerRegistrar.registerCrashlyticsListener(connector, connectorListener);
            if (handle != null) {
                Logger.getLogger().debug("Registered Firebase Analytics listener.");
                EventReceiver eventReceiver = new EventReceiver();
                // Events go through a wrapper built with a 500 millisecond timeout around the
                // connector-backed logger.
                BlockingEventLogger blockingEventLogger = new BlockingEventLogger(connectorEventLogger, 500, TimeUnit.MILLISECONDS);
                // Holding the lock while replaying and swapping means a concurrent subscribe
                // cannot be missed between reading the queue and installing the new receiver.
                synchronized (this) {
                    for (EventHandler handler : (List<EventHandler>) this.pendingListeners) {
                        eventReceiver.registerHandler(handler);
                    }
                    connectorListener.setEventReceiver(eventReceiver);
                    connectorListener.setOriginEventReceiver(blockingEventLogger);
                    this.listener = eventReceiver;
                    this.analyticsListener = blockingEventLogger;
                }
            } else {
                // On failure both fields keep their placeholder values, so later handlers go on
                // being queued.
                Logger.getLogger().warn("Could not register Firebase Analytics listener; a listener is already registered.");
            }
        });
    }

    /**
     * Tries the origin "clx" first and falls back to "crash"; a null result from both means no
     * listener was registered.
     */
    private static AnalyticsConnector.Handle registerCrashlyticsListener(AnalyticsConnector connector, ConnectorListener connectorListener) {
        AnalyticsConnector.Handle handle = connector.registerListener("clx", connectorListener);
        if (handle == null) {
            Logger.getLogger().debug("Could not register AnalyticsConnectorListener with Crashlytics origin.");
            handle = connector.registerListener("crash", connectorListener);
            if (handle != null) {
                Logger.getLogger().warn("A new version of the Google Analytics for Firebase SDK is now available. For improved performance and compatibility with Crashlytics, please update to the latest version.");
            }
            return handle;
        }
        return handle;
    }

    public EventLogger getEventListener() {
        // The field is read on each call, not when the lambda is built, so a logger fetched early
        // follows the later swap.
        return (string, bundle) -> this.analyticsListener.logEvent(string, bundle);
    }

    public HandlerSource getSubscriber() {
        return handler -> {
            Object lock = this;
            synchronized (lock) {
                // Handlers added before the connector is available are replayed once it is.
                if (this.listener instanceof DisabledHandlerSource) {
                    this.pendingListeners.add(handler);
                }
                // Every handler is also passed to the current source, whether that is the
                // placeholder or the live receiver.
                this.listener.registerHandler(handler);
                return;
            }
        };
    }
}
