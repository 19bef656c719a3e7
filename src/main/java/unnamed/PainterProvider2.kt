/*
 * Pairs a ShaderProvider with a blend mode and a color; each createPainter call builds a new
 * TintedPainter around a shader made for the given PagedCallbacks. Equality and hashing both use
 * all three fields.
 */
package unnamed

class PainterProvider2(
    val shaderProvider: ShaderProvider,
    val blendMode: BlendMode,
    private val color: Color
): PainterProvider {

    override fun createPainter(pagerState: PagedCallbacks): IntervalMath {
        return TintedPainter(
            shaderProvider.create(pagerState),
            blendMode,
            color
        )
    }

    override fun equals(other: Any?): Boolean {
        return if (other is PainterProvider2) {
            other.shaderProvider == shaderProvider &&
                    other.blendMode == blendMode &&
                    other.color == color
        } else {
            false
        }
    }

    override fun hashCode(): Int {
        var result = shaderProvider.hashCode()
        // Combines the hashes with the usual 31 multiplier over the same fields equals compares,
        // so equal providers hash alike.
        result = 31 * result + blendMode.hashCode()
        result = 31 * result + color.hashCode()
        return result
    }
}
