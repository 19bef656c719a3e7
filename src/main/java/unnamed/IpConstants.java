/*
 * Holds one public, non-final static String that any code can reassign.
 */
package unnamed;

public abstract class IpConstants {
    public static String TAG = "ip5";
}
