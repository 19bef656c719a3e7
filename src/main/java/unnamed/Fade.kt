/*
 * Value object pairing an alpha with an animation spec, compared by both.
 */
package unnamed

class Fade(val alpha: Float, val animationSpec: w26) {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is Fade) return false
        // compareTo makes NaN equal to NaN and 0.0f differ from -0.0f, matching Float.hashCode.
        if (alpha.compareTo(other.alpha) != 0) return false
        if (animationSpec != other.animationSpec) return false
        return true
    }

    override fun hashCode(): Int {
        var result = alpha.hashCode()
        result = 31 * result + animationSpec.hashCode()
        return result
    }

    override fun toString(): String {
        return "Fade(alpha=$alpha, animationSpec=$animationSpec)"
    }

}
