package unnamed;

/**
 * The null checks of the view bindings and value classes: each call throws a NullPointerException
 * with the given message (a missing required view, a null field).
 */
public final class ErrorLogger {
    private ErrorLogger() {}

    public static void report(String message) {
        throw new NullPointerException(message);
    }

    public static void log(String message) {
        throw new NullPointerException(message);
    }

    public static void logError(String message) {
        throw new NullPointerException(message);
    }

    public static void reportNull(String message) {
        throw new NullPointerException(message);
    }
}
