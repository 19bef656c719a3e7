package tracking;

import java.util.LinkedHashMap;
import java.util.Map;

/** User properties to send with {@link Tracker#setUserProperties}; set(key, value) sets one. */
public class EventBuilder {
    private final Map<String, Object> properties = new LinkedHashMap<>();

    public EventBuilder set(String key, Object value) {
        properties.put(key, value);
        return this;
    }

    public Map<String, Object> getProperties() {
        return properties;
    }
}
