/*
 * Singleton exposing a spacing value computed once at class load as DpUnits.of(4), alongside a
 * fixed spring configuration.
 */
package unnamed;

public final class DefaultSpacing {
    private static final float spacing;
    private static final SpringConfig spring;

    public static final DefaultSpacing instance = new DefaultSpacing();

    private DefaultSpacing() {
    }

    static {
        spacing = DpUnits.of(4);
        spring = new SpringConfig(1, 50, 0.001f);
    }

    public final float getSpacing() {
        return spacing;
    }
}
