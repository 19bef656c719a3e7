/*
 * Builds an IllegalArgumentException from two joined values and always throws it.
 */
package unnamed;

public final class ArgumentChecks {
    public static void throwInvalid(Object first, Object second) {
        throw new IllegalArgumentException(first + "" + second);
    }
}
