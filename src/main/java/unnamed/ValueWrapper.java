package unnamed;

import java.util.Objects;

/**
 * Listener base whose equality and hash code come from the wrapped value.
 */
abstract class ValueWrapper implements RequestMetrics.Listener {
  final Object value;

  ValueWrapper(Object value) {
    this.value = value;
  }

  /**
   * Any two ValueWrapper instances, even of different subclasses, are equal when their values are,
   * null included.
   */
  @Override public boolean equals(Object o) {
    if (!(o instanceof ValueWrapper)) {
      return false;
    }
    ValueWrapper that = (ValueWrapper) o;
    return Objects.equals(this.value, that.value);
  }

  @Override public int hashCode() {
    // A null value hashes to zero.
    return Objects.hashCode(value);
  }

  // Ignored.
  @Override public void onStatusCode(int statusCode) {}

  @Override public void onResponseSize(long responseSize) {}
}
