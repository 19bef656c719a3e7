/*
 * Builds a message from the failing value, shown as a character by the cast, and its index, then
 * throws ArrayIndexOutOfBoundsException.
 */
package unnamed;

public final class ArrayWriteChecks {

    public ArrayWriteChecks() {
        super();
    }

    static public void throwWriteError(int input, int outputIndex) {
        String message = "Failed writing "+ ((char) input) + " at index "+ outputIndex;
        throw new ArrayIndexOutOfBoundsException(message);
    }
}
