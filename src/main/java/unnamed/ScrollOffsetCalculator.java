/*
 * Takes the delegate's scroll distance and, once the target is passed, rounds it away from zero
 * onto the step grid. Otherwise it returns the config's start offset, moved one step when
 * reversed, clamped to plus or minus relativeDelta.
 */
package unnamed;

import kotlin.ranges.RangesKt;

/**
 * Wraps another {@link OffsetCalculator} and snaps its result to whole steps of {@link SnapConfig}.
 */
final class ScrollOffsetCalculator implements OffsetCalculator {

    private final SnapConfig config;
    private final OffsetCalculator delegate;

    public ScrollOffsetCalculator(SnapConfig config, OffsetCalculator delegate) {
        this.config = config;
        this.delegate = delegate;
    }

    /**
     * The step size must be positive or the loops never stop; with offset 10, step 100 and value
     * 250 the start moves -10, 90, 190, 290 and returns 290.
     */
    private float snapToStep(float value) {
        float start = -1 * this.config.getOffset();

        while (value > 0 && start < value) {
            start += this.config.getStepSize();
        }

        while (value < 0 && start > value) {
            start -= this.config.getStepSize();
        }

        return start;
    }

    @Override
    public float calculateOffset(float currentValue, float absoluteDelta, float relativeDelta) {
        float scrollDistance = this.delegate.calculateOffset(currentValue, absoluteDelta, relativeDelta);
        boolean reachedTarget =
                currentValue > 0 ? (currentValue + absoluteDelta) > relativeDelta : (currentValue + absoluteDelta) <= 0;
        boolean isEndReached = Math.abs(scrollDistance) == 0.0f;

        if (!isEndReached && reachedTarget) {
            return this.snapToStep(scrollDistance);
        }

        if (Math.abs(this.config.getOffset()) < 1.0E-6) {
            return 0.0f;
        }

        float start = -1 * this.config.getOffset();

        // Reversed layouts shift the start by one step before clamping.
        if (this.config.isReversed()) {
            start += this.config.getStepSize();
        }

        return RangesKt.coerceIn(start, -relativeDelta, relativeDelta);
    }
}
