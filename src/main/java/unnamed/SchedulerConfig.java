/*
 * Immutable pair of a time source and a raw map of values, with value equality over both.
 */
package unnamed;

import java.util.Map;

final class SchedulerConfig extends SchedulerConfigBase {
  private final TimeSource clock;
  private final Map values;

  SchedulerConfig(
      TimeSource clock,
      Map values) {
    // Both arguments are checked before being stored, so equals and hashCode never meet null
    // fields. The map is kept by reference, so the caller's later changes show through getValues.
    if (clock == null) {
      Errors.fail("Null clock");
      throw null;
    }
    this.clock = clock;
    if (values == null) {
      Errors.fail("Null values");
      throw null;
    }
    this.values = values;
  }

  @Override
   TimeSource getClock() {
    return clock;
  }

  @Override
   Map getValues() {
    return values;
  }

  @Override
  public String toString() {
    return "SchedulerConfig{"
        + "clock=" + clock + ", "
        + "values=" + values
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    // Accepts any SchedulerConfigBase and compares through its getters, so another subclass with
    // an equal clock and equal values compares equal.
    if (o instanceof SchedulerConfigBase) {
      SchedulerConfigBase that = (SchedulerConfigBase) o;
      return (this.clock.equals(that.getClock()))
           && (this.values.equals(that.getValues()));
    }
    return false;
  }

  @Override
  public int hashCode() {
    int h = 1;
    // Multiply by 1000003, then xor, for each field in turn, so swapping the two hashes gives a
    // different result.
    h *= 1000003;
    h ^= this.clock.hashCode();
    h *= 1000003;
    h ^= this.values.hashCode();
    return h;
  }
}
