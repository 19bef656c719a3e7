/*
 * Exposes one public static, non-final string that any code may reassign.
 */
package unnamed;

public abstract class Names {
    public static String NAME = "qx5";
}
