/*
 * Keeps one process-wide tracker that merges each builder's properties into its own map and
 * forwards every entry to Analytics.
 */
package tracking;

import java.util.HashMap;
import java.util.Map;

import analytics.Analytics;

/** Sets user properties built with an {@link EventBuilder}; getInstance() is the shared tracker. */
public class Tracker {
    private static final Tracker INSTANCE = new Tracker();

    private final Map<String, Object> userProperties = new HashMap<>();

    public static Tracker getInstance() {
        return INSTANCE;
    }

    public void setUserProperties(EventBuilder builder) {
        synchronized (userProperties) {
            userProperties.putAll(builder.getProperties());
        }
        // Forwarded outside the lock, in the builder's insertion order; a repeated key overwrites
        // the earlier value in the merged map.
        for (Map.Entry<String, Object> e : builder.getProperties().entrySet()) {
            Analytics.setUserProperty(e.getKey(), e.getValue());
        }
    }
}
