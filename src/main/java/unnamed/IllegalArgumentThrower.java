/*
 * Always throws IllegalArgumentException whose message is prefix, value and suffix joined without
 * separators.
 */
package unnamed;

public final class IllegalArgumentThrower {
    public static void throwIllegalArgument(String prefix, long value, Object suffix) {
        String message = new StringBuilder(prefix).append(value).append(suffix).toString();
        throw new IllegalArgumentException(message.toString());
    }
}
