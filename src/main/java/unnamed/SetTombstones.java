/*
 * Helpers for an int-keyed sparse map that marks removed entries with a shared sentinel object and
 * later compacts them away.
 */
package unnamed;

public abstract class SetTombstones {
    private static final Object TOMBSTONE = new Object();

    public static final void removeTombstones(IntSparseMap map) {
        compact(map);
    }

    public static final Object getTOMBSTONE() {
        return TOMBSTONE;
    }

    public static final Object getValue(IntSparseMap map, int hash) {
        // A negative index means the key is absent; a tombstoned slot also yields null, so callers
        // cannot tell the two cases apart.
        int index = ArrayUtilsKt.binarySearchInts(map.keys, map.size, hash);
        if (index < 0) {
            return null;
        }
        Object object = map.values[index];
        Object object2 = object;
        if (object2 != TOMBSTONE) {
            return object;
        }
        return null;
    }

    // Moves the live entries forward over removed ones and shrinks the size.
    private static final void compact(IntSparseMap map) {
        int toIndex = map.size;
        int[] keys = map.keys;
        Object[] values = map.values;
        // Example: values [a, T, c] with size 3 keep a at 0, move c and its key to 1, null value
        // slot 2 and set size to 2.
        int to = 0;
        int from = 0;
        while (from < toIndex) {
            Object object = values[from];
            Object object2 = object;
            if (object2 != TOMBSTONE) {
                if (from != to) {
                    int n = from;
                    int n2 = to;
                    keys[n2] = keys[n];
                    values[to] = object;
                    values[from] = null;
                }
                int n = to;
                to = n + 1;
            }
            ++from;
        }
        map.garbage = false;
        map.size = to;
    }
}
