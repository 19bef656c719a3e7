/*
 * Single-method contract that turns two longs, a measure context and a layout direction into one
 * long.
 */
package unnamed;

public interface LongCalculator {
    long calculate(LayoutMeasureContext measureContext, long firstValue, LayoutDirectionKind layoutDirection, long secondValue);
}
