/*
 * Interpolates between an initial value and a target value over a fixed duration that starts after
 * a delay. Both times are given in whole seconds and stored as microseconds. Progress is shaped by
 * the easing object's transform. velocityAt estimates the rate numerically from two interpolate
 * calls, and totalDurationUs reports delay plus duration.
 */
package unnamed;

public final class TimedInterpolator implements Interpolator2 {
    private final long delayMicros;
    private final int delaySeconds;
    private final long durationMicros;
    private final int durationSeconds;
    private final Clock easing;

    public TimedInterpolator(int duration, int delay, Clock easing) {
        this.durationSeconds = duration;
        this.delaySeconds = delay;
        this.easing = easing;
        // Multiplying by a long literal performs the product in long, so large second counts do
        // not overflow int.
        this.durationMicros = duration * 1000000L;
        this.delayMicros = delay * 1000000L;
    }

    @Override // unnamed.Interpolator2
    public float interpolate(long playTime, float initialValue, float targetValue, float initialVelocity) {
        long elapsed = playTime - this.delayMicros;
        long duration = this.durationMicros;
        if (elapsed < 0L) {
            elapsed = 0L;
        }
        long clamped = elapsed > duration ? duration : elapsed;
        // A zero duration jumps straight to fraction 1 and avoids dividing by zero. For example,
        // with a 2 s duration and a 1 s delay, playTime 2,000,000 µs gives elapsed 1,000,000 and
        // fraction 0.5.
        float fraction = this.durationSeconds == 0 ? 1.0f : (float) clamped / duration;
        float transform = this.easing.transform(fraction);
        // Blends linearly with the eased fraction, so a transform of 0 gives initialValue and a
        // transform of 1 gives targetValue.
        return initialValue * (1.0f - transform) + targetValue * transform;
    }

    @Override // unnamed.Interpolator2
    public float velocityAt(long playTime, float initialValue, float targetValue, float initialVelocity) {
        long elapsed = playTime - this.delayMicros;
        long clamped = this.durationMicros;
        if (elapsed < 0L) {
            elapsed = 0L;
        }
        if (elapsed <= clamped) {
            clamped = elapsed;
        }
        // At or before the start, and whenever the duration is zero, there is no earlier sample,
        // so the given initial velocity is returned.
        if (clamped == 0L) {
            return initialVelocity;
        }
        // Takes the value change over the preceding 1,000 µs and multiplies it by 1000.
        float previous = interpolate(clamped + this.delayMicros - 1000L, initialValue, targetValue, initialVelocity);
        // Since 1,000 µs is a thousandth of a second, the result is in value units per second.
        return (interpolate(clamped + this.delayMicros, initialValue, targetValue, initialVelocity) - previous) * 1000.0f;
    }

    @Override // unnamed.Interpolator2
    public long totalDurationUs(float initialValue, float targetValue, float initialVelocity) {
        // Ignores the values passed in; the total depends only on the constructor arguments.
        return this.delayMicros + this.durationMicros;
    }
}
