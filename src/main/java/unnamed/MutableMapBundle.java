/*
 * Writable BaseMapBundle backed by an ArrayMap. copyOf copies each key and value into a fresh map,
 * so later puts never touch the source bundle's map.
 */
package unnamed;

import android.util.ArrayMap;

import java.util.Map;
import java.util.Set;

public class MutableMapBundle extends BaseMapBundle {

    private MutableMapBundle(Map<String, Object> map) {
        super(map);
    }

    public static MutableMapBundle empty() {
        return new MutableMapBundle(new ArrayMap<>());
    }

    public static MutableMapBundle copyOf(BaseMapBundle bundle) {
        Map<String, Object> map = new ArrayMap<>();
        for (String key : (Set<String>) bundle.keySet()) {
            map.put(key, bundle.get(key));
        }
        return new MutableMapBundle(map);
    }

    public void putAll(BaseMapBundle other) {
        // Does nothing if either bundle's map is null.
        if (this.map != null && other.map != null) {
            this.map.putAll(other.map);
        }
    }

    public void put(String key, Object value) {
        this.map.put(key, value);
    }
}
