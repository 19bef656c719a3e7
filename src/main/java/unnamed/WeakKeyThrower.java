/*
 * Builds a weak-key message from its arguments and throws WeakKeyException; the method never
 * returns normally.
 */
package unnamed;

import io.jsonwebtoken.security.WeakKeyException;

public final class WeakKeyThrower {

    public static void throwWeakKey(
            Object prefix, Object prob,
            int bitlen, Object alg,
            Object type, Object requirement,
            int keylen, Object details, Object ietf,
            Object extra, Object detail1, Object detail2, Object detail3, Object detail4) {

        // Parts join with no separators, so callers supply their own spacing; a null part prints
        // as null.
        String msg = "The " + prefix + prob +
                bitlen + " bits which is not secure enough for the " + alg +
                type + requirement + " MUST have a size >= " + keylen +
                details + ietf + extra +
                detail1 + detail2 + detail3 + detail4;

        throw new WeakKeyException(msg);
    }
}
