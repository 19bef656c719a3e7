package unnamed

import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

/** Default sizes and widths, plus a builder for [n8b] values. */
object LayoutDefaults {

    internal val smallSize: Dp = 56.dp

    internal val largeSize: Dp = 280.dp

    internal val hairline: Dp = 1.dp

    internal val borderWidth: Dp = 2.dp

    /** Default stroke width; same as [hairline]. */
    internal val defaultStrokeWidth: Dp = hairline

    /** Default border width; same as [borderWidth]. */
    internal val defaultBorderWidth: Dp = borderWidth

    /** Builds an [n8b] from the four given widths; the last one defaults to zero. */
    fun create(
        topStart: Dp = epf.C(),
        topEnd: Dp = epf.B(),
        bottomEnd: Dp = epf.C(),
        bottomStart: Dp = 0.dp
    ): n8b = k8b.h(topStart, topEnd, bottomEnd, bottomStart)
}
