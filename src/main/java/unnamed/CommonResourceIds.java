/*
 * Holds one integer resource identifier, assigned in a static initializer.
 */
package unnamed;

public abstract class CommonResourceIds {
    public static final int resId;

    static {
        resId = 2130968771;
    }
}
