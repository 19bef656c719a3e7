/*
 * Always throws a NullPointerException whose message names the given index.
 */
package unnamed;

public final class IndexChecks {
    public static void throwIndexError(int i) {
        throw new NullPointerException("at index " + i);
    }
}
