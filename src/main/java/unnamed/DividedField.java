/*
 * Date-time field whose value is the count of whole units in an instant, wrapped modulo the number
 * of units that fit in a precise range duration. The constructor fixes that wrap count and rejects
 * ranges that are not precise or hold fewer than 2 units. get computes the value, set shifts the
 * instant by whole units to reach a target value, and the maximum is one less than the count.
 */
package unnamed;

import org.joda.time.DateTimeFieldType;

public class DividedField extends DateTimeFieldBase {
  private final int wrapCount;

  private final DurationField rangeDuration;

  public DividedField(DateTimeFieldType type, DurationField unitField, DurationField rangeField) {
    super(type, unitField);
    if (rangeField.isPrecise()) {
      // Integer division: for example, a 60000 ms range over a 1000 ms unit gives 60.
      int count = (int) (rangeField.getUnitMillis() / this.getUnitMillis());
      this.wrapCount = count;
      if (count >= 2) {
        this.rangeDuration = rangeField;
      } else {
        Failures.fail("The effective range must be at least 2");
        throw null;
      }
    } else {
      Failures.fail("Range duration field must be precise");
      throw null;
    }
  }

  @Override
  public long set(long instant, int value) {
    FieldChecks.verifyValueBounds(this, value, this.getMinimumValue(), this.getMaximumValue());
    // Moves by the difference in whole units, so the part of the instant below one unit is kept;
    // with unit 1000, going from value 3 to value 5 adds 2000.
    return instant + (long) (value - this.get(instant)) * this.unitMillis;
  }

  @Override
  public int get(long instant) {
    int value;
    if (instant >= 0L) {
      value = (int) (instant / this.getUnitMillis() % (long) this.wrapCount);
    } else {
      // For negative instants, shifting by one and adding wrapCount - 1 keeps the result in 0 to
      // wrapCount - 1. With unit 1000 and count 60, instant -1 gives 59 + 0 = 59, and -1001 gives
      // 59 + (-1) = 58.
      value = this.wrapCount;
      value = value - 1 + (int) ((instant + 1L) / this.getUnitMillis() % (long) this.wrapCount);
    }

    return value;
  }

  @Override
  public int getMaximumValue() {
    return this.wrapCount - 1;
  }

  @Override
  public DurationField getRangeDurationField() {
    return this.rangeDuration;
  }
}
