/*
 * Returns System.identityHashCode, which ignores any overridden hashCode; a null argument gives 0.
 */
package unnamed;

public abstract class IdentityHashes {
    public static final int identityHash(Object obj) {
        return System.identityHashCode(obj);
    }
}
