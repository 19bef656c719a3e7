package unnamed;

public final class ArgumentChecks {
    public static void throwInvalid(Object obj, Object obj2) {
        // Always throws; the message is both values concatenated with no separator, and null
        // prints as "null".
        throw new IllegalArgumentException(obj + "" + obj2);
    }
}
