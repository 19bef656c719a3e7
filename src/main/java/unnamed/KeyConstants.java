/*
 * Holds a public, non-final string prefix that any code can reassign.
 */
package unnamed;

public abstract class KeyConstants {

    public static String TAG_PREFIX = "kpe";
}
