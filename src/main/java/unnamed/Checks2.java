/*
 * Throws an IllegalArgumentException with the given message and never returns normally.
 */
package unnamed;

public final class Checks2 {
    public static void failWithMessage(String message) {
        throw new IllegalArgumentException(message);
    }
}
