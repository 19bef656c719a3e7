/*
 * Always throws an IllegalArgumentException with no message.
 */
package unnamed;

public final class ThrowHelper3 {
    public static void throwIllegalArgument() {
        throw new IllegalArgumentException();
    }
}
