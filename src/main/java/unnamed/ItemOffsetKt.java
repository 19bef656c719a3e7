/*
 * Works out an item's offset fraction and offset from a CompositionState and packs both floats
 * into one long. The fraction is clamped to the high half of the state's packed size, and the
 * offset is clamped to the low half.
 */
package unnamed;

import kotlin.ranges.RangesKt;

public abstract class ItemOffsetKt {
    public static final float computeOffsetFraction(CompositionState $this$computeOffsetFraction, int index, boolean reverseLayout, boolean vertical) {
        // The item key is compared with getKey(index). When exactly one of reverseLayout and
        // vertical is true, the key is taken at index. Otherwise it is taken at index - 1, floored
        // at 0, so index 0 compares with itself.
        return $this$computeOffsetFraction.getOffsetFraction(index, $this$computeOffsetFraction.getItemKey(((reverseLayout && !vertical) || (!reverseLayout && vertical)) ? index : Math.max(index - 1, 0)) == $this$computeOffsetFraction.getKey(index));
    }

    public static final long computeOffsetPacked(CompositionState $this$computeOffsetPacked, int index, boolean reverseLayout, boolean vertical) {
        int itemIndex = $this$computeOffsetPacked.getItemIndex(index);
        // An item index at or past the item count returns the unspecified packed value instead of
        // reading out of range.
        if (itemIndex >= $this$computeOffsetPacked.getItemCount()) {
            return PackedOffset.Companion.getUnspecified();
        }
        // The upper clamp bound is the high 32 bits of getSizePacked, read as an int.
        float fractionOffset = RangesKt.coerceIn(computeOffsetFraction($this$computeOffsetPacked, index, reverseLayout, vertical), 0.0f, (int) ($this$computeOffsetPacked.getSizePacked() >> 32));
        float offset = RangesKt.coerceIn(((float) $this$computeOffsetPacked.getOffset(itemIndex)), 0.0f, (int) ($this$computeOffsetPacked.getSizePacked() & 4294967295L));
        // First value in the high 32 bits, second in the low 32 bits
        return PackedOffset.fromPacked((long) Float.floatToRawIntBits(fractionOffset) << 32 | Float.floatToRawIntBits(offset) & 4294967295L);
    }
}
