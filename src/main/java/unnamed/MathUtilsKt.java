/*
 * Linear interpolation whose result passes through ClampHelper.clamp before it is returned.
 */
package unnamed;

public abstract class MathUtilsKt {
    public static final float lerpClamped(float start, float stop, float fraction) {
        return ClampHelper.clamp(FloatMath.lerp(start, stop, fraction));
    }
}
