/*
 * A base type for fills that configure a Paint for a given area size and alpha; each subclass
 * supplies its own applyTo. The companion offers gradient factories. The horizontal and vertical
 * ones pin one axis at zero and pass their results to linearGradient, which builds a
 * LinearGradientFill and passes null as its second argument.
 */
package unnamed

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Paint
import androidx.compose.ui.graphics.TileMode
import kotlin.Float.Companion.POSITIVE_INFINITY

sealed class PaintFill {
    private val defaultSize: Size = Size.Unspecified

    abstract fun applyTo(size: Size, paint: Paint, alpha: Float)

    companion object {
        // Gradient running along the x axis.
        fun horizontalGradient(
            colors: List<Color>,
            startX: Float = 0.0f,
            endX: Float = POSITIVE_INFINITY,
            tileMode: TileMode = TileMode.Clamp,
        ): PaintFill = linearGradient(colors, Offset(startX, 0.0f), Offset(endX, 0.0f), tileMode)

        // horizontalGradient(colors) with its defaults arrives here with start (0, 0), end (∞, 0)
        // and tile mode Clamp.
        fun linearGradient(colors: List<Color>, start: Offset, end: Offset, tileMode: TileMode): PaintFill =
            LinearGradientFill(colors, null, start, end, tileMode)

        // Gradient running along the y axis.
        fun verticalGradient(
            colors: List<Color>,
            startY: Float = 0.0f,
            endY: Float = POSITIVE_INFINITY,
            tileMode: TileMode = TileMode.Clamp,
        ): PaintFill = linearGradient(colors, Offset(0.0f, startY), Offset(0.0f, endY), tileMode)
    }
}
