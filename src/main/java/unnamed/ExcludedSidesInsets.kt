/*
 * Wraps another IntrinsicMeasurable2 and filters its four insets by a side set, passing a value
 * through only for the sides that are listed. Left and right are matched against
 * direction-specific flags, so one set can keep a side in LTR and drop it in RTL. Equality and
 * hashing go by the wrapped value and the set.
 */
package unnamed

import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.LayoutDirection

/**
 * Reports the insets of [wrapped] only on the sides contained in [excludedSides];
 * every other side reports 0.
 */
private class ExcludedSidesInsets(
    private val wrapped: IntrinsicMeasurable2,
    private val excludedSides: InsetSides
) : IntrinsicMeasurable2 {
    override fun getTop(density: Density): Int =
        if (InsetSides.Top in excludedSides) {
            wrapped.getTop(density)
        } else {
            0
        }

    override fun getLeft(
        density: Density,
        layoutDirection: LayoutDirection
    ): Int {
        // Example: with only LeftInLtr in the set, an Rtl layout resolves to LeftInRtl, which is
        // absent, so 0 is returned.
        val side = if (layoutDirection == LayoutDirection.Ltr) {
            InsetSides.LeftInLtr
        } else {
            InsetSides.LeftInRtl
        }
        return if (side in excludedSides) {
            wrapped.getLeft(density, layoutDirection)
        } else {
            0
        }
    }

    override fun getBottom(density: Density): Int =
        if (InsetSides.Bottom in excludedSides) {
            wrapped.getBottom(density)
        } else {
            0
        }

    override fun getRight(
        density: Density,
        layoutDirection: LayoutDirection
    ): Int {
        val side = if (layoutDirection == LayoutDirection.Ltr) {
            InsetSides.RightInLtr
        } else {
            InsetSides.RightInRtl
        }
        return if (side in excludedSides) {
            wrapped.getRight(density, layoutDirection)
        } else {
            0
        }
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ExcludedSidesInsets) return false
        return wrapped == other.wrapped && excludedSides == other.excludedSides
    }

    /**
     * Built from the same two fields as equals, so equal wrappers hash alike.
     */
    override fun hashCode(): Int {
        var result = wrapped.hashCode()
        result = 31 * result + excludedSides.hashCode()
        return result
    }

    override fun toString() = "($wrapped only $excludedSides)"
}
