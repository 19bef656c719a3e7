/*
 * Keeps JSON objects in memory keyed by their "ti" string, where a later object with the same key
 * replaces an earlier one, and serves get, remove and clear from a concurrent map.
 */
package unnamed;

import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

import kotlin.text.StringsKt;

import org.json.JSONObject;

public final class JsonEntryCache implements JsonCache {

    private final Session store;

    private final String namespace;

    /**
     * Being a ConcurrentHashMap, it can take calls from several threads; get returns null for an
     * absent key.
     */
    private final ConcurrentHashMap<String, JSONObject> entries;

    public JsonEntryCache(Session session, String str) {
        session.getClass();
        str.getClass();
        this.store = session;
        this.namespace = str;
        this.entries = new ConcurrentHashMap<>();
    }

    @Override
    public void clear() {
        this.entries.clear();
    }

    @Override
    public boolean storeAll(List list) {
        list.getClass();
        for (JSONObject entry : (List<JSONObject>) list) {
            String key = entry.optString("ti");
            key.getClass();
            // Objects whose "ti" value is blank or missing are skipped, yet storeAll still returns
            // true.
            if (!StringsKt.isBlank(key)) {
                this.entries.put(key, entry);
            }
        }
        return true;
    }

    @Override
    public JSONObject get(String str) {
        str.getClass();
        return this.entries.get(str);
    }

    @Override
    public void remove(String str) {
        str.getClass();
        this.entries.remove(str);
    }
}
