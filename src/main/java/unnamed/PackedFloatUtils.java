/*
 * Packs two floats into one long, with x in the high 32 bits and y in the low 32 bits, and
 * interpolates between two packed values one coordinate at a time.
 */
package unnamed;

public abstract class PackedFloatUtils {
    public static final long packFloats(float x, float y) {
        long packed = (long) Float.floatToRawIntBits(x) << 32;
        // The mask stops y's sign bit from spreading. For y = -1.0f the int bits are negative, and
        // without the mask the widened long would fill the high 32 bits and overwrite x.
        return Offset2.packLong((Float.floatToRawIntBits(y) & 4294967295L) | packed);
    }

    public static final long lerpPacked(long a, long b, float fraction) {
        float startX = Float.intBitsToFloat((int) (a >> 32));
        float endX = Float.intBitsToFloat((int) (b >> 32));
        float x = FloatMath.lerp(startX, endX, fraction);

        float startY = Float.intBitsToFloat((int) (a & 4294967295L));
        float endY = Float.intBitsToFloat((int) (b & 4294967295L));
        float y = FloatMath.lerp(startY, endY, fraction);

        return Offset2.packLong(((long) Float.floatToRawIntBits(x)) << 32 | (Float.floatToRawIntBits(y) & 4294967295L));
    }
}
