/*
 * Always throws an IllegalStateException whose message joins the message and the three objects as
 * strings.
 */
package unnamed;

public final class StateErrors {
    public static void throwIllegalState(String message, Object first, Object second, Object third) {
        throw new IllegalStateException(message + first + second + third);
    }
}
