/*
 * Holds one integer resource identifier, assigned in a static initializer.
 */
package unnamed;

public abstract class ThemeResourceIds {
    public static final int resId;

    static {
        resId = 2131165338;
    }
}
