/*
 * Static helpers on packed long values: an identity pass-through, plus accessors that read the
 * first and the second float through PackedValues.
 */
package unnamed;

public abstract class TextUnitKt2 {
    public static long identity(long value) {
        return value;
    }
    
    public static final float valueDp(long value) {
        return PackedValues.first(value);
    }
    
    public static final float valueSp(long value) {
        return PackedValues.second(value);
    }
}
