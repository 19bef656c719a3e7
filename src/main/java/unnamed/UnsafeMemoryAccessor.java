/*
 * Extends om3 with typed reads and writes at raw offsets: floats and doubles go through om3's own
 * overloads as their int or long bit patterns, and booleans are read and written as one byte
 * inside the aligned 4-byte word that holds the offset.
 */
package unnamed;

import ads_mobile_sdk.om3;
import ads_mobile_sdk.pm3;

import sun.misc.Unsafe;

public final class UnsafeMemoryAccessor extends om3 {
    public UnsafeMemoryAccessor(Unsafe unsafe) {
        super(unsafe);
    }

    @Override // ads_mobile_sdk.om3
    public final void a(Object target, long offset, double value) {
        a(target, offset, Double.doubleToLongBits(value));
    }

    @Override // ads_mobile_sdk.om3
    public final boolean b() {
        return super.b();
    }

    @Override // ads_mobile_sdk.om3
    public final boolean a(Object target, long offset) {
        if (pm3.e) {
            // Offset & -4 rounds down to the word start, and pm3.e chooses which end the byte
            // index counts from. Example: offset 6 reads the word at 4 and shifts 16 bits, or 8
            // bits when pm3.e is true.
            return (((byte) (pm3.c.d(target, (-4) & offset) >>> ((int) (((~offset) & 3) << 3)))) & 255) != 0;
        }
        return (((byte) (pm3.c.d(target, (-4) & offset) >>> ((int) ((offset & 3) << 3)))) & 255) != 0;
    }

    @Override // ads_mobile_sdk.om3
    public final void a(Object target, long offset, boolean value) {
        if (pm3.e) {
            long wordOffset = (-4) & offset;
            int word = pm3.c.d(target, wordOffset);
            int shift = ((~((int) offset)) & 3) << 3;
            // Only the target byte is masked out of the word and replaced with 1 or 0, leaving the
            // other three bytes as they were.
            pm3.c.a((~(255 << shift) & word) | ((value ? (byte) 1 : (byte) 0) << shift), wordOffset, target);
            return;
        }
        long wordOffset = (-4) & offset;
        int word = pm3.c.d(target, wordOffset);
        int shift = (((int) offset) & 3) << 3;
        pm3.c.a(((((byte) (value ? 1 : 0)) & 255) << shift) | ((~(255 << shift)) & word), wordOffset, target);
    }

    @Override // ads_mobile_sdk.om3
    public final float c(Object target, long offset) {
        return Float.intBitsToFloat(d(target, offset));
    }

    @Override // ads_mobile_sdk.om3
    public final double b(Object target, long offset) {
        return Double.longBitsToDouble(e(target, offset));
    }

    @Override // ads_mobile_sdk.om3
    public final void a(Object target, long offset, float value) {
        a(Float.floatToIntBits(value), offset, target);
    }
}
