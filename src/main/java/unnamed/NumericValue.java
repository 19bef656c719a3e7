/*
 * Abstract ValueBase whose final getType is always NUMBER. isEmpty defaults to false, and
 * subclasses supply sign, truth and int or long conversions.
 */
package unnamed;

public abstract class NumericValue extends ValueBase {
    protected NumericValue() {
    }

    public boolean isEmpty() {
        return false;
    }

    public abstract boolean isNegative();

    public abstract boolean isTrue();

    public abstract long longValue();

    @Override
    public final ValueType getType() {
        return ValueType.NUMBER;
    }

    public abstract int intValue();
}
