/*
 * Always throws IllegalStateException; the message is head followed by tail, built with the given
 * capacity.
 */
package unnamed;

public final class ErrorThrower2 {

    public static void throwWithMessage(int capacity, Object head, int tail) {
        final String message = new StringBuilder(capacity).append(head).append(tail).toString();
        throw new IllegalStateException(message);
    }
}
