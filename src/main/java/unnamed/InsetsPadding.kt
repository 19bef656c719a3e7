/*
 * Converts four fixed Dp sides into the pixel values that Compose's WindowInsets contract asks
 * for. It rounds with the Density passed to each getter, so the same object gives new pixel sizes
 * when density changes. Equality, hashing and text form all use the four Dp values.
 */
package unnamed

import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.LayoutDirection

/**
 * Window insets with fixed sizes given in [Dp].
 */
private class DpInsets(
    private val left: Dp,
    private val top: Dp,
    private val right: Dp,
    private val bottom: Dp,
) : WindowInsets {

    /**
     * layoutDirection is ignored, so the left inset stays on the left in right-to-left layouts.
     * roundToPx rounds: for example, 10.4 dp at density 2 gives 20.8, which becomes 21 px.
     */
    override fun getLeft(density: Density, layoutDirection: LayoutDirection): Int = with(density) { left.roundToPx() }

    override fun getTop(density: Density): Int = with(density) { top.roundToPx() }

    override fun getRight(density: Density, layoutDirection: LayoutDirection): Int = with(density) { right.roundToPx() }

    override fun getBottom(density: Density): Int = with(density) { bottom.roundToPx() }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true

        if (other !is DpInsets) return false

        return left == other.left &&
                top == other.top &&
                right == other.right &&
                bottom == other.bottom
    }

    /**
     * Mixes the same four values that equals compares, using the usual multiplier of 31, so equal
     * insets hash alike.
     */
    override fun hashCode(): Int {
        var result = left.hashCode()
        result = 31 * result + top.hashCode()
        result = 31 * result + right.hashCode()
        result = 31 * result + bottom.hashCode()
        return result
    }

    override fun toString(): String =
        "Insets(" +
                "left=$left, " +
                "top=$top, " +
                "right=$right, " +
                "bottom=$bottom" +
                ")"
}
