/*
 * Shared empty node for a persistent sorted map. It holds no key or value, reports size 0 and is
 * never red, and returns itself as both children and from insert, remove and balance. Only put
 * builds structure, returning a fresh PersistentMapEntry for the given key and value.
 */
package unnamed;

import java.util.Comparator;

public class EmptyPersistentMap implements PersistentMapNode {
    /**
     * One instance stands for every empty position; the private constructor keeps it the only one.
     */
    private static final EmptyPersistentMap INSTANCE = new EmptyPersistentMap();

    private EmptyPersistentMap() {
    }

    public static EmptyPersistentMap getInstance() {
        return INSTANCE;
    }

    @Override // unnamed.PersistentMapNode
    public Object getKey() {
        return null;
    }

    @Override // unnamed.PersistentMapNode
    public PersistentMapNode getLeft() {
        // The children are the node itself, so stepping left or right from an empty node stays on
        // it.
        return this;
    }

    @Override // unnamed.PersistentMapNode
    public PersistentMapNode getRight() {
        return this;
    }

    @Override // unnamed.PersistentMapNode
    public Object getValue() {
        return null;
    }

    @Override // unnamed.PersistentMapNode
    public PersistentMapNode insert(Object key, Object value, PersistentMapNode.Color color, PersistentMapNode left, PersistentMapNode right) {
        return this;
    }

    @Override // unnamed.PersistentMapNode
    public boolean isEmpty() {
        return true;
    }

    @Override // unnamed.PersistentMapNode
    public boolean isRed() {
        return false;
    }

    @Override // unnamed.PersistentMapNode
    public PersistentMapNode put(Object key, Object value, Comparator comparator) {
        // The comparator is not consulted, since an empty node has no key to compare with.
        return new PersistentMapEntry(key, value);
    }

    @Override // unnamed.PersistentMapNode
    public PersistentMapNode remove(Object key, Comparator comparator) {
        // Removing from an empty node has nothing to drop, so the node itself is returned whatever
        // the key.
        return this;
    }

    @Override // unnamed.PersistentMapNode
    public int size() {
        return 0;
    }

    @Override // unnamed.PersistentMapNode
    public PersistentMapNode balance() {
        return this;
    }
}
