/*
 * Numeric JSON node holding one double. It reports DOUBLE and the float token, writes itself
 * through writeNumber, and derives every conversion from the stored value: casts for int and long,
 * BigDecimal.valueOf for the big types.
 */
package unnamed;

import java.math.BigDecimal;
import java.math.BigInteger;

public class DoubleNode extends NumericValue
{

    protected final double value;

    public DoubleNode(double v) {
        value = v;
    }

    public static DoubleNode fromDouble(double value)  {
        return new DoubleNode(value);
    }

    @Override
    public boolean isEmpty()  {
        // True for NaN and both infinities, which have no finite numeric form.
        return (Double.isNaN(value) || Double.isInfinite(value));
    }

    @Override
    public long longValue() {
       return (long) value;
    }

    @Override
    public JsonTypes.NumberType numberType() {
        return JsonTypes.NumberType.DOUBLE;
    }

    @Override
    public JsonToken jsonToken() {
        return JsonToken.VALUE_NUMBER_FLOAT;
    }

    @Override
    public final void serialize(JsonGenerator g, SerializerProvider provider)  {
        g.writeNumber(value);
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) return true;
        if (o == null) return false;
        if (o instanceof DoubleNode) {
            double neValue =  ((DoubleNode) o).value;
            // Double.compare makes NaN equal NaN and makes 0.0 differ from -0.0, unlike ==.
            return Double.compare(value, neValue) == 0;
        }
        return false;
    }

    @Override
    public int hashCode() {
        long l = Double.doubleToLongBits(value);
        // XORs the low and high 32 bits, which matches Double.hashCode for the same value.
        return ((int) l) ^ ((int)(l >> 32));
    }

    @Override
    public String asString() {
        return NumberFormatter.format(value);
    }

    @Override
    public BigInteger bigIntegerValue() {
        return bigDecimalValue().toBigInteger();
     }

    @Override
    public BigDecimal bigDecimalValue() {
        // Goes through the double's canonical string, so 0.1 stays exactly 0.1; NaN or infinity
        // throws NumberFormatException.
        return BigDecimal.valueOf(value);
    }

    @Override
    public double doubleValue() { return value;   }

    @Override
    public Number numberValue() { return value;  }

    @Override
    public boolean isTrue() { return value >= -2147483648 && value <= 2147483647; }

    @Override
    public boolean isNegative() {  return value >= -9.223372036854775808E18 && value <= 9.223372036854775807E18; }

    @Override
    public int intValue() { return (int) value; }

}
