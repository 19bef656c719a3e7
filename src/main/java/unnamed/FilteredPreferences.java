package unnamed;

import android.content.SharedPreferences;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import kotlin.collections.CollectionsKt;
import kotlin.collections.MapsKt;

/**
 * Utility class to access a subset of keys from SharedPreferences. You may
 * have more keys in
 * your SharedPreferences, but this class allows you to filter for certain
 * keys.
 */
public final class FilteredPreferences {
    private final SharedPreferences preferences;
    private final Set<String> keys;

    /**
     * Construct a FilteredPreferences from a SharedPreferences object.
     *
     * @param preferences The SharedPreferences object to take keys/values from
     * @param keys The subset of keys to make available, or null for all keys
     */
    public FilteredPreferences(SharedPreferences preferences, Set<String> keys) {
        this.preferences = preferences;
        this.keys = keys;
    }

    /**
     * Returns a new map of matching entries in getAll's iteration order; null keys keeps every
     * entry.
     */
    public final Map snapshot() {
        Map<String, ?> allPreferences = this.preferences.getAll();
        Map<Object, Object> filtered = new LinkedHashMap<>();
        for (Map.Entry<String, ?> entry : allPreferences.entrySet()) {
            String key = entry.getKey();
            if (keys == null || keys.contains(key)) {
                filtered.put(entry.getKey(), entry.getValue());
            }
        }

        // Sized from the filtered count so filling it needs no resize.
        Map<Object, Object> result = new LinkedHashMap<>(MapsKt.mapCapacity(filtered.size()));
        for (Map.Entry<Object, Object> entry : filtered.entrySet()) {
            Object key = entry.getKey();
            Object value = entry.getValue();
            // Set values are converted before they are handed out
            if (value instanceof Set) {
                value = CollectionsKt.i1((Iterable) value);
            }
            result.put(key, value);
        }
        return result;
    }
}
