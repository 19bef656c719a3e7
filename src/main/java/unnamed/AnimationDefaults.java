/*
 * Holds one composition-local key, created once at class load, whose default value factory is
 * getDefaultAlpha and so yields 1.0.
 */
package unnamed;

public abstract class AnimationDefaults {
    private static final CompositionLocalKey animationSpec;

    static {
        animationSpec = LocalFactory.create(null, AnimationDefaults::getDefaultAlpha, 1, null);
    }

    public static float getDefaultAlpha() {
        return 1.0F;
    }

    public static final CompositionLocalKey getAnimationSpec() {
        return animationSpec;
    }
}
