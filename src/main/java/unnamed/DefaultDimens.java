/*
 * Singleton holding a minimum width computed once at class load as DpUnits.of(152), plus a text
 * style token fixed to HeadlineMedium.
 */
package unnamed;

public final class DefaultDimens {
    private static final float minWidth;
    private static final TextStyleToken headlineStyle;

    public static final DefaultDimens instance = new DefaultDimens();

    private DefaultDimens() {
    }

    static {
        minWidth = DpUnits.of(152);
        headlineStyle = TextStyleToken.HeadlineMedium;
    }

    public final float getMinWidth() {
        return minWidth;
    }
}
