/*
 * Connects a rollouts listener to a subscriber registry that becomes available later, and logs the
 * outcome.
 */
package unnamed;

public class RolloutsListenerRegistrar {
    private final DeferredProvider userMetadataSource;

    public RolloutsListenerRegistrar(DeferredProvider deferredProvider) {
        this.userMetadataSource = deferredProvider;
    }

    public void registerListener(RolloutsListener rolloutsListener) {
        // A null listener is only logged as a warning, and nothing is registered.
        if (rolloutsListener == null) {
            CrashlyticsLogger.getInstance().warn("Didn't successfully register with UserMetadata for rollouts listener");
            return;
        }

        RolloutsListenerAdapter rolloutsListenerAdapter = new RolloutsListenerAdapter(rolloutsListener);
        // The adapter is built now, but registration runs only once the deferred registry is
        // provided, possibly after this method has returned.
        userMetadataSource.whenAvailable(deferred -> {
            RolloutsSubscriberRegistry subscriberRegistry = (RolloutsSubscriberRegistry) deferred.get();
            subscriberRegistry.registerSubscriber("firebase", rolloutsListenerAdapter);
            CrashlyticsLogger.getInstance().info("Registering RemoteConfig Rollouts subscriber");
        });
    }
}
