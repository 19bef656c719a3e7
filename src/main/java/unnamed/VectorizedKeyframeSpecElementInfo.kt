/*
 * Holds one keyframe's vector value, easing and arc mode with value equality: two infos are equal
 * when all three fields are equal, and hashCode combines the same three with the usual factor 31,
 * so equal infos hash alike.
 */
package unnamed

internal class VectorizedKeyframeSpecElementInfo<V : AnimationVector> internal constructor(
  val vectorValue: V,
  val easing: Clock,
  val arcMode: ArcMode
) {
  override fun equals(other: Any?): Boolean {
    if (this === other) return true
    if (other !is VectorizedKeyframeSpecElementInfo<*>) return false

    if (vectorValue != other.vectorValue) return false
    if (easing != other.easing) return false
    if (arcMode != other.arcMode) return false

    return true
  }

  override fun hashCode(): Int {
    var result = vectorValue.hashCode()
    result = 31 * result + easing.hashCode()
    result = 31 * result + arcMode.hashCode()
    return result
  }

  override fun toString(): String {
    return "VectorizedKeyframeSpecElementInfo(vectorValue=$vectorValue, easing=$easing, arcMode=$arcMode)"
  }
}
