/*
 * Wraps a Float as a dp value, with constants for zero, infinity and unspecified, where NaN stands
 * for unspecified.
 */
package unnamed

@JvmInline
value class Dp(val value: Float) : Comparable<Dp> {

  // With the flag set, a NaN on either side compares as equal
  override operator fun compareTo(other: Dp): Int =
    if (DensityDependency.fakeDensityDependency) {
      if (!value.isNaN() && !other.value.isNaN()) value.compareTo(other.value) else 0
    } else {
      value.compareTo(other.value)
    }

  companion object {
    val Zero: Dp = Dp(0f)

    val Infinity: Dp = Dp(Float.POSITIVE_INFINITY)

    val Unspecified: Dp = Dp(Float.NaN)
  }

  /**
   * Any NaN prints as Dp.Unspecified; for example, Dp(2f) prints 2.0.dp.
   */
  override fun toString(): String {
    return if (value.isNaN()) {
      "Dp.Unspecified"
    } else {
      "$value.dp"
    }
  }
}
