/*
 * Computes a fling offset by adding up the packed x/y offsets in the input's values and scaling
 * the total by the negated horizontal and vertical scroll factors. The result is returned as a
 * packed offset. The factors come from the ViewConfiguration through ScrollFactorApi26 when
 * SDK_INT is above 26, and otherwise from 64dp turned into pixels by the density.
 */
package unnamed;

import android.os.Build;
import android.view.ViewConfiguration;

import java.util.List;

public final class ViewConfigurationFling implements FlingCalculator {
    private final ViewConfiguration viewConfiguration;

    public ViewConfigurationFling(final ViewConfiguration viewConfiguration) {
        this.viewConfiguration = viewConfiguration;
    }

    @Override
    public long computeFling(final Density $this$computeFling, final FlingInput input, final long initialVelocity) {
        float verticalTouchSlope = -this.getVerticalScrollFactor((Density) $this$computeFling);
        float horizontalTouchSlope = -this.getHorizontalScrollFactor((Density) $this$computeFling);
        List it = input.getValues();
        // Starts from zero, so an empty values list yields a zero offset.
        Offset2 accumulator = Offset2.fromPacked(Offset2.Companion.getZero());
        int i = 0;

        for (int size = it.size(); i < size; ++i) {
            FlingValue newAccumulator = (FlingValue) it.get(i);
            accumulator = Offset2.fromPacked(Offset2.plus(accumulator.packedValue(), newAccumulator.getPackedOffset()));
        }

        long flingTerms = accumulator.packedValue();
        // x sits in the high 32 bits and y in the low 32 bits, both as float bits. A total of (2,
        // -1) with both factors at 64 px gives (-128, 64), since the factors are negated.
        float deltaXFling = Float.intBitsToFloat((int) (flingTerms >> 32)) * horizontalTouchSlope;
        float deltaYFling = Float.intBitsToFloat((int) (flingTerms & 0xffffffffL)) * verticalTouchSlope;
        return Offset2.packLong((long) Float.floatToRawIntBits(deltaXFling) << 32 |
                (long) Float.floatToRawIntBits(deltaYFling) & 0xffffffffL);
    }

    public final float getHorizontalScrollFactor(Density $this$horizontalScrollFactor) {
        // The test is strictly above 26, so API 26 itself uses the 64dp fallback.
        return Build.VERSION.SDK_INT > 26 ? ScrollFactorApi26.INSTANCE.horizontalScrollFactor(this.viewConfiguration) :
                $this$horizontalScrollFactor.toPx(Dp.toDp(64.0F));
    }

    public final float getVerticalScrollFactor(Density $this$verticalScrollFactor) {
        return Build.VERSION.SDK_INT > 26 ? ScrollFactorApi26.INSTANCE.verticalScrollFactor(this.viewConfiguration) :
                $this$verticalScrollFactor.toPx(Dp.toDp(64.0F));
    }
}
