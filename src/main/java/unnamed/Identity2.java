/*
 * Returns its int argument unchanged.
 */
package unnamed;

public abstract class Identity2 {
    public static int identity(int value) {
        return value;
    }
}
