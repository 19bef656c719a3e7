/*
 * packFloatPair puts width's raw bits high and height's low, masked against sign extension, into
 * one long for sr4.d. lerpFloat wraps vs9.b in or4.o.
 */
package unnamed;

public abstract class SizeUtilsKt {

    public static final long packFloatPair(float width, float height) {
        long widthBits = Float.floatToRawIntBits(width);
        return sr4.d(Float.floatToRawIntBits(height) & 0xffffffffL | widthBits << 32);
    }

    public static final float lerpFloat(float a, float b, float t) {
        float lerped = vs9.b(a, b, t);
        return or4.o(lerped);
    }
}
