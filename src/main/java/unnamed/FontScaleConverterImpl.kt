/*
 * Converts between sp and dp by piecewise-linear lookup on two parallel tables, and runs in either
 * direction by swapping which table serves as input. The constructor reports tables of unequal or
 * zero length. The input table is searched by binary search, so it needs ascending order.
 * Conversion works on the absolute value, and the sign is reapplied at the end. Equality and
 * hashing compare table contents, not array references.
 */
package unnamed

import java.util.Arrays
import kotlin.math.absoluteValue
import kotlin.math.sign

/** Implementation of [FontScaleConverter], using a lookup table with linear interpolation. */
internal class FontScaleConverterImpl(
  private val fromSpValues: FloatArray,
  private val toDpValues: FloatArray
) : FontScaleConverter {

  init {
    if (fromSpValues.size != toDpValues.size || fromSpValues.isEmpty()) {
      ErrorReporter3.failWithMessage("Array lengths must match and be nonzero")
    }
  }

  override fun dpToSp(dp: Float): Float {
    return interpolate(dp, toDpValues, fromSpValues)
  }

  override fun spToDp(sp: Float): Float {
    return interpolate(sp, fromSpValues, toDpValues)
  }

  override fun equals(other: Any?): Boolean {
    if (this === other) return true
    if (other == null) return false
    if (other !is FontScaleConverterImpl) return false
    if (!(fromSpValues contentEquals other.fromSpValues)) return false
    if (!(toDpValues contentEquals other.toDpValues)) return false
    return true
  }

  override fun hashCode(): Int {
    var result = fromSpValues.contentHashCode()
    result = 31 * result + toDpValues.contentHashCode()
    return result
  }

  override fun toString(): String {
    return "FontScaleConverter{" +
        "fromSpValues=" +
        fromSpValues.contentToString() +
        ", toDpValues=" +
        toDpValues.contentToString() +
        "}"
  }

  companion object {
    /**
     * Performs linear interpolation on the curve described by [x] -> [y] with [point]. Must start at
     * 0,0.
     */
    private fun interpolate(point: Float, x: FloatArray, y: FloatArray): Float {
      // calculations performed on positive values and sign included later
      val signedPoint = point
      val point = signedPoint.absoluteValue
      val sign = signedPoint.sign

      // A non-negative result is an exact hit whose paired output is returned directly; a negative
      // one encodes -(insertion point) - 1.
      val result = Arrays.binarySearch(x, point)

      val outputPoint =
        if (result >= 0) {
          y[result]
        } else {
          val insertionPoint = -(result + 1) // index of the next greater value

          // Past the last entry the output scales by the last pair's ratio: with last pair (100,
          // 200), an input of -150 returns -150 * 2 = -300, because signedPoint already carries
          // the sign.
          if (insertionPoint - 1 >= x.size - 1) {
            // it is off the scale
            val lastInputPoint = x[x.size - 1]
            val lastOutputPoint = y[x.size - 1]
            return if (lastInputPoint == 0f) {
                0f
              } else {
                signedPoint * (lastOutputPoint / lastInputPoint)
              }
          }

          // changes interpolation to start from (0,0)
          val x0: Float
          val y0: Float

          // Below the first entry there is no lower pair, so the segment starts at (0,0) and ends
          // at the first pair.
          if (insertionPoint - 1 == -1) {
            x0 = 0f
            y0 = 0f
          } else {
            x0 = x[insertionPoint - 1]
            y0 = y[insertionPoint - 1]
          }

          val x1 = x[insertionPoint]
          val y1 = y[insertionPoint]

          // linear interpolation
          MathUtils.constrainedMap(y0, y1, x0, x1, point)
        }

      // Reapplies the input's sign, so negative inputs mirror positive ones; an input of 0 has
      // sign 0 and yields 0.
      return outputPoint * sign
    }
  }
}
