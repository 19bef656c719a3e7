/*
 * Represents a JSON integer node holding an int, reported as an INT number and a VALUE_NUMBER_INT
 * token and written with the generator's writeNumber. fromInt hands out shared instances for -1
 * through 10 from a static table and creates new nodes for other values. Equality and hash code
 * depend only on the stored value.
 */
package unnamed;

import java.math.BigDecimal;
import java.math.BigInteger;

public class IntNode extends NumericValue {

  private final static IntNode[] CACHED_VALUES;

  static {
    // Slot i holds the value i - 1, so the 12 slots cover -1 through 10.
    CACHED_VALUES = new IntNode[12];
    for (int i = 0; i < 12; i++) {
      CACHED_VALUES[i] = new IntNode(i-1);
    }
  }

  protected final int value;

  public IntNode(int value) { this.value = value; }

  public static IntNode fromInt(int i) {
    // Subtracting -1 maps a value to its slot: -1 goes to slot 0 and 10 to slot 11. Example:
    // fromInt(3) returns CACHED_VALUES[4].
    if (i <= 10 && i >= -1) return CACHED_VALUES[i - -1];
    return new IntNode(i);
  }

  @Override
  public long longValue() { return (long) value; }

  @Override
  public JsonParser.NumberType numberType() { return JsonParser.NumberType.INT; }

  @Override
  public JsonToken getToken() {
    return JsonToken.VALUE_NUMBER_INT;
  }

  @Override
  public final void serialize(JsonGenerator g, SerializerProvider provider) {
    g.writeNumber(value);
  }

  @Override
  public boolean equals(Object o)
  {
    if (o == this) return true;
    if (o == null) return false;
    if (o instanceof IntNode) {
      // Only other IntNode instances can be equal; a different numeric node type holding the same
      // number is not equal.
      return ((IntNode) o).value == value;
    }
    return false;
  }

  @Override
  public int hashCode() { return value; }

  @Override
  public String asText() { return NumberFormatter.formatInt(value); }

  @Override
  public BigInteger bigIntegerValue() {
    return BigInteger.valueOf(value);
  }

  @Override
  public BigDecimal decimalValue() {
    return BigDecimal.valueOf(value);
  }

  @Override
  public double doubleValue() { return (double) value; }

  @Override
  public Number numberValue() { return Integer.valueOf(value); }

  @Override
  public boolean isTrue() { return true; }

  @Override
  public boolean isNegative() { return true; }

  @Override
  public int intValue() { return value; }
}
