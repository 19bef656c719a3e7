/*
 * Holds one empty PersistentSortedMap ordered by DocumentKey's comparator, and both getters return
 * that same shared instance.
 */
package unnamed;

public abstract class DefaultFactories {

    private static final PersistentSortedMap DEFAULT =
            PersistentSortedMap.Builder.emptyMap(DocumentKey.comparator());

    public static PersistentSortedMap getDefault() {
        return DEFAULT;
    }

    public static PersistentSortedMap getDefaultInstance() {
        return DEFAULT;
    }

}
