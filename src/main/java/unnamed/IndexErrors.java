/*
 * Throws ArrayIndexOutOfBoundsException naming c, cast to char, and the index where the write
 * failed.
 */
package unnamed;

public final class IndexErrors {
    public static void failWrite(int c, long index) {
        throw new ArrayIndexOutOfBoundsException("Failed writing " + ((char) c) + " at index " + index);
    }
}
