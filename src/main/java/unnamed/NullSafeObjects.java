/*
 * Null-tolerant equality, true for two nulls, plus a combined hash that delegates to
 * Arrays.hashCode over the arguments.
 */
package unnamed;

import java.util.Arrays;

public abstract class NullSafeObjects extends ObjectsBase {

    public static boolean equalsNullSafe(Object first, Object second) {
        return first == second || first != null && first.equals(second);
    }

    public static int hashAll(Object... values) {
        return Arrays.hashCode(values);
    }
}
