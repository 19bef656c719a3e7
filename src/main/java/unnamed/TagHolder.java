/*
 * Holds a public, non-final static tag string that any code may reassign.
 */
package unnamed;

public abstract class TagHolder {
    public static String TAG = "i12";
}
