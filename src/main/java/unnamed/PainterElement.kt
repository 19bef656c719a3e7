/*
 * Describes a node that draws a painter with the given sizing flag, alignment, content scale,
 * alpha and color filter. a creates a fresh hbb from these six values, and b copies them onto an
 * existing one. equals and hashCode cover all six values, so two elements built from the same
 * values compare equal.
 */
package unnamed

/**
 * Element that draws [painter].
 */
private class PainterElement(
    private val painter: ebb,
    private val sizeToIntrinsics: Boolean,
    private val alignment: wi,
    private val contentScale: k93,
    private val alpha: Float,
    private val colorFilter: oh2?
) : q2a<hbb>() {
    override fun a(): hbb {
        return hbb(
            painter,
            sizeToIntrinsics,
            alignment,
            contentScale,
            alpha,
            colorFilter
        )
    }

    override fun b(node: hbb) {
        // Computed before the setters below run, so it reads the node's values from the previous
        // element. jr8.b(node) runs only when the sizing flag flips, or when it stays true and
        // fae.f rejects the pair of l() results; a change to alpha alone skips it.
        val invalidateCache = node.L2() != sizeToIntrinsics ||
            (sizeToIntrinsics && !fae.f(
            node
                .K2()
                .l(),
            painter.l()
        ))

        node.S2(painter)
        node.T2(sizeToIntrinsics)
        node.Q2(alignment)
        node.R2(contentScale)
        node.f(alpha)
        node.g(colorFilter)

        if (invalidateCache) {
            jr8.b(node)
        }

        // Runs on every update, whatever changed.
        pt4.a(node)
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is PainterElement) return false
        if (painter != other.painter) return false
        if (sizeToIntrinsics != other.sizeToIntrinsics) return false
        if (alignment != other.alignment) return false
        if (contentScale != other.contentScale) return false
        // compareTo makes NaN equal to NaN and 0f differ from -0f, which keeps equals consistent
        // with Float.hashCode below.
        if (alpha.compareTo(other.alpha) != 0) return false
        if (colorFilter != other.colorFilter) return false
        return true
    }

    override fun hashCode(): Int {
        var result = painter.hashCode()
        result = 31 * result + sizeToIntrinsics.hashCode()
        result = 31 * result + alignment.hashCode()
        result = 31 * result + contentScale.hashCode()
        result = 31 * result + alpha.hashCode()
        result = 31 * result + (colorFilter?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "PainterElement(" +
            "painter=$painter, " +
            "sizeToIntrinsics=$sizeToIntrinsics, " +
            "alignment=$alignment, " +
            "contentScale=$contentScale, " +
            "alpha=$alpha, " +
            "colorFilter=$colorFilter" +
            ")"
    }
}
