package unnamed;

public final class Preconditions4 {
    public static void throwIllegalArgument(int capacity, Object obj, int number) {
        // Capacity only presizes the builder; the message is obj followed directly by number.
        String str = new StringBuilder(capacity).append(obj).append(number).toString();
        throw new IllegalArgumentException(str);
    }
}
