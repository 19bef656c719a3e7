/*
 * Null checks on arrays that report the index of the first null through
 * IndexChecks.throwIndexError; copyOf delegates to ArrayUtils.
 */
package unnamed;

public abstract class Preconditions8 {
    public static Object[] copyOf(Object[] original, int newLength) {
        return ArrayUtils.copyOf(original, newLength);
    }

    /**
     * Returns null only if throwIndexError returns normally.
     */
    static Object checkNotNull(Object list1, int i) {
        if (list1 != null)
            return list1;

        IndexChecks.throwIndexError(i);
        return null;
    }

    static Object[] checkAllNotNull(Object... list) {
        checkElements(list, list.length);
        return list;
    }

    /**
     * size must not exceed the array length; only the first size elements are checked.
     */
    static Object[] checkElements(Object[] list, int size) {
        for (int i = 0; i < size; i++) {
            checkNotNull(list[i], i);
        }
        return list;
    }

}
