/*
 * Exposes one default width, 2 passed through DpUnit.toDp once at class load.
 */
package unnamed;

public abstract class Dimens {
    private static final float defaultWidth = DpUnit.toDp(2.0F);

    public static final float getDefaultWidth() {
        return defaultWidth;
    }
}
