/*
 * Null guards with different outcomes: a Preconditions3 failure naming the class, a logged message
 * with the null passed back, or a thrown NullPointerException.
 */
package unnamed;

public abstract class NullChecks {
    public static void requireSet(Object obj, Class<?> cls) {
        if (obj == null) {
            Preconditions3.fail(cls.getCanonicalName(), " must be set");
        }
    }

    public static <T> T requireNonNullWithMessage(T t, String str) {
        if (t == null) {
            ErrorLogger.logError(str);
        }
        return t;
    }

    public static <T> T requireNonNullValue(T t) {
        // Throws NullPointerException when the value is null.
        t.getClass();
        return t;
    }
}
