/*
 * Minimal map-like store with a lookup and an insert-if-absent operation.
 */
package unnamed;

public interface KeyValueStore {
    Object get(Object key);
    Object putIfAbsent(Object key, Object candidate);

}
