/*
 * Holds one public, non-final static prefix string that any code can read or reassign.
 */
package unnamed;

public abstract class Constants {
    public static String prefix = "z54";
}
