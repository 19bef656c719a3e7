/*
 * Describes delta arithmetic over FloatStorage values: measure a delta from three values, apply it
 * forward or in reverse, and report whether the direction is reversed.
 */
package unnamed;

public interface IntervalMath {
    FloatStorage applyDelta(long delta, FloatStorage floatStorage, FloatStorage floatStorage2, FloatStorage floatStorage3);

    FloatStorage applyInverseDelta(long delta, FloatStorage floatStorage, FloatStorage floatStorage2, FloatStorage floatStorage3);

    boolean isReversed();

    long measureDelta(FloatStorage floatStorage, FloatStorage floatStorage2, FloatStorage floatStorage3);
    /**
     * Measures the delta of a, b and c, then applies it forward to those same three values.
     */
    default FloatStorage interpolate(FloatStorage a, FloatStorage b, FloatStorage c) {
        return applyDelta(measureDelta(a, b, c), a, b, c);
    }
}
