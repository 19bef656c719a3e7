/*
 * Returns System.identityHashCode of a value, bypassing any overridden hashCode.
 */
package unnamed;

public abstract class IdentityHashes2 {
    public static final int identityHashOf(Object value) {
        return System.identityHashCode(value);
    }
}
