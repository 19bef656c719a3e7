package unnamed;

public final class Preconditions4 {
    public static void throwIllegalArgument(int capacity, Object value, int number) {
        // Capacity only presizes the builder; the message is value followed directly by number.
        String message = new StringBuilder(capacity).append(value).append(number).toString();
        throw new IllegalArgumentException(message);
    }
}
