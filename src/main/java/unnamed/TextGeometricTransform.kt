package unnamed

/**
 * Horizontal scale and skew applied to text.
 */
class TextGeometricTransform(
    val scaleX: Float,
    val skewX: Float
) {
    companion object {
        /**
         * Identity transform: `scaleX` is `1.0f` and `skewX` is `0.0f`.
         */
        val Default = TextGeometricTransform(
            scaleX = 1.0f,
            skewX = 0.0f
        )
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is TextGeometricTransform) return false
        // The floats are compared with IEEE ==, so NaN never equals itself and 0.0f equals -0.0f.
        return scaleX == other.scaleX &&
                skewX == other.skewX
    }

    override fun hashCode(): Int {
        var result = scaleX.hashCode()
        result = 31 * result + skewX.hashCode()
        return result
    }

    override fun toString(): String {
        return "TextGeometricTransform(scaleX=$scaleX, skewX=$skewX)"
    }
}
