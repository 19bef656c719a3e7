/*
 * Static factories that return IntValueList instances: one shared empty list, a one-element list,
 * or a list sized to and filled from an int array.
 */
package unnamed;

public abstract class ConfigValues {
    /**
     * The same instance is returned by every empty() call, so any change made to it would be seen
     * by all callers.
     */
    private static final ConfigValues_Type EMPTY = new IntValueList(0);

    public static final ConfigValues_Type empty() {
        return EMPTY;
    }

    public static final ConfigValues_Type of(int value1) {
        return ofSingle(value1);
    }

    public static final ConfigValues_Type ofArray(int... values) {
        values.getClass();
        IntValueList l = new IntValueList(values.length);
        l.addAll(l.size, values);
        return l;
    }

    public static final IntValueList ofSingle(int value) {
        IntValueList l = new IntValueList(1);
        l.add(value);
        return l;
    }
}
