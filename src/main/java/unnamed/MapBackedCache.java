/*
 * BaseCache whose node lookups go through a HashMap from key to node.
 */
package unnamed;

import java.util.HashMap;
import java.util.Map;

public class MapBackedCache extends BaseCache{
    private final HashMap<Object, CacheNode> map = new HashMap<>();

    @Override
    protected CacheNode findNode(Object obj) {
        return map.get(obj);
    }

    public boolean contains(Object obj) {
        return map.containsKey(obj);
    }

    /**
     * Existing keys are not overwritten: the stored value is returned and the map stays as it is.
     * A new key gets a fresh node, and null is returned.
     */
    @Override
    public Object put(Object key, Object value) {
        CacheNode currentNode = findNode(key);
        if (currentNode != null) {
            return currentNode.value;
        }

        currentNode = createNode(key, value);
        map.put(key, currentNode);
        return null;
    }

    @Override
    public Object remove(Object key) {
        // The base removal runs while the key is still in the map, and the key is dropped only
        // afterwards.
        Object value = super.remove(key);
        map.remove(key);
        return value;
    }

    public Map.Entry<Object, Object> getEntry(Object key) {
        if (!contains(key)) return null;
        return map.get(key).entry;
    }

}
