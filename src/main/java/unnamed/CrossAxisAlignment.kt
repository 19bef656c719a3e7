/*
 * Turns a cross-axis alignment into a pixel offset for one placeable by wrapping either a
 * horizontal or a vertical Alignment, built through the companion factories. Neither wrapper
 * overrides baselineOf or isBaseline, so both report no baseline.
 */
package unnamed

sealed class CrossAxisAlignment {

    abstract fun align(
        size: Int,
        space: Int,
        layoutDirection: LayoutDirection,
        placeable: Placeable,
        index: Int,
    ): Int

    open fun baselineOf(placeable: Placeable): Int? {
        return null
    }

    open val isBaseline: Boolean
        get() = false

    /**
     * Data class, so two wrappers built from equal alignments compare equal and hash alike.
     */
    private data class HorizontalCrossAxisAlignment(
        val horizontal: Alignment.Horizontal
    ) : CrossAxisAlignment() {
        override fun align(
            size: Int,
            space: Int,
            layoutDirection: LayoutDirection,
            placeable: Placeable,
            index: Int,
        ): Int {
            // Passes space first, then size, then the layout direction to the horizontal
            // alignment.
            return horizontal.align(space, size, layoutDirection)
        }
    }

    private data class VerticalCrossAxisAlignment(
        val vertical: Alignment.Vertical
    ) : CrossAxisAlignment() {
        override fun align(
            size: Int,
            space: Int,
            layoutDirection: LayoutDirection,
            placeable: Placeable,
            index: Int,
        ): Int {
            // The vertical alignment takes no layout direction, so layoutDirection has no effect
            // here.
            return vertical.align(space, size)
        }
    }

    companion object {
        fun horizontal(horizontal: Alignment.Horizontal): CrossAxisAlignment =
            HorizontalCrossAxisAlignment(horizontal)

        fun vertical(vertical: Alignment.Vertical): CrossAxisAlignment =
            VerticalCrossAxisAlignment(vertical)
    }
}
