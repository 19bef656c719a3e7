/*
 * Static helpers over java.util.Objects, plus two null checks that fail in different ways.
 */
package unnamed;

import java.util.Objects;

public abstract class ObjectsCompat {

    public static boolean equal(Object a, Object b) {
        return Objects.equals(a, b);
    }

    public static int hash(Object... values) {
        return Objects.hash(values);
    }

    public static Object requireNonNull(Object obj) {
        // getClass throws NullPointerException when obj is null, so this works as a check without
        // a branch.
        obj.getClass();
        return obj;
    }

    public static Object requireNonNullWithMessage(Object obj, String message) {
        if (obj != null) {
            return obj;
        } else {
            // Unlike requireNonNull, a null here reports the message and returns null instead of
            // throwing.
            ErrorLogger.report(message);
            return null;
        }
    }
}
