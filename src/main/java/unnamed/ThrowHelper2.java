/*
 * Always throws IllegalArgumentException whose message joins both arguments' string forms.
 */
package unnamed;

public final class ThrowHelper2 {
    public static void throwIllegalArgument(Object s, Object c) {
        throw new IllegalArgumentException(new StringBuilder().append(s).append(c).toString());
    }

}
