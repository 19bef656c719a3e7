/*
 * Transforms longs that pack two 32-bit halves, with the high half first, and passes each result
 * through an offset factory.
 */
package unnamed;

public abstract class PackedFloatMath {
    public static final long packInts(int x, int y) {
        // y is masked to 32 bits so that its sign extension does not overwrite x: packInts(1, -1)
        // gives 0x00000001FFFFFFFF.
        return IntOffsetFactory.create((((long) x) << 32) | (((long) y) & 0xFFFFFFFFL));
    }

    public static final long shiftPackedHalves(long $this$shiftPackedHalves) {
        // Shifts each signed half right by one bit, keeping its sign, so that halves 6 and -4
        // become 3 and -2.
        return HalfOffsetFactory.create(($this$shiftPackedHalves << 32 >> 33 & 4294967295L) | ((($this$shiftPackedHalves >> 33) & 4294967295L) << 32));
    }

    public static final long roundPackedFloats(long $this$roundPackedFloats) {
        // Reads each half as float bits and rounds it to the nearest int, so 2.5f and -1.4f give 3
        // and -1.
        return IntOffsetFactory.create((((long) Math.round(Float.intBitsToFloat(((int) ($this$roundPackedFloats >> 32))))) << 32) | (((long) Math.round(Float.intBitsToFloat(((int) ($this$roundPackedFloats & 4294967295L))))) & 4294967295L));
    }

    public static final long truncatePackedFloats(long $this$truncatePackedFloats) {
        // Casting instead of rounding truncates toward zero, so 2.7f and -2.7f give 2 and -2.
        return IntOffsetFactory.create((((long) ((int) Float.intBitsToFloat(((int) ($this$truncatePackedFloats >> 32))))) << 32) | (((long) ((int) Float.intBitsToFloat(((int) ($this$truncatePackedFloats & 4294967295L))))) & 4294967295L));
    }

    public static final long rawPackedFloats(long $this$rawPackedFloats) {
        // Each half is taken as an int, widened to float, and its float bits are stored, so 1
        // becomes the bits of 1.0f.
        return OffsetFactory.create((((long) Float.floatToRawIntBits(((int) ($this$rawPackedFloats >> 32)))) << 32) | (((long) Float.floatToRawIntBits(((int) ($this$rawPackedFloats & 4294967295L)))) & 4294967295L));
    }
}
