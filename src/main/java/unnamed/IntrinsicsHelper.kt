/*
 * Helpers that pick an intrinsic measurement from an IntrinsicSource, plus modifier factories that
 * attach one of them through IntrinsicModifier. The height pickers choose the max or min intrinsic
 * height depending on layout direction, and the width pickers forward to the min or max intrinsic
 * width.
 */
package unnamed

/**
 * The function references are created once at file level, and the same objects are passed on every
 * call instead of a new reference per modifier.
 */
private val ltrHeightFn: (IntrinsicSource, LayoutDirection, Density) -> Int = ::ltrHeight
private val rtlHeightFn: (IntrinsicSource, LayoutDirection, Density) -> Int = ::rtlHeight
private val minWidthFn: (IntrinsicSource, Density) -> Int = ::minWidth
private val maxWidthFn: (IntrinsicSource, Density) -> Int = ::maxWidth

fun ltrHeight(
    intrinsicsMeasureScope: IntrinsicSource,
    layoutDirection: LayoutDirection,
    density: Density
): Int =
    if (layoutDirection == LayoutDirection.Ltr) {
        // Ltr gives the maximum height and any other direction gives the minimum, so with max 80
        // and min 20 an Rtl layout yields 20.
        intrinsicsMeasureScope.maxIntrinsicHeight(density, layoutDirection)
    } else {
        intrinsicsMeasureScope.minIntrinsicHeight(density, layoutDirection)
    }

fun rtlHeight(
    intrinsicsMeasureScope: IntrinsicSource,
    layoutDirection: LayoutDirection,
    density: Density
): Int =
    if (layoutDirection == LayoutDirection.Rtl) {
        intrinsicsMeasureScope.maxIntrinsicHeight(density, layoutDirection)
    } else {
        intrinsicsMeasureScope.minIntrinsicHeight(density, layoutDirection)
    }

fun minWidth(
    intrinsicsMeasureScope: IntrinsicSource,
    density: Density
): Int = intrinsicsMeasureScope.minIntrinsicWidth(density)

fun maxWidth(
    intrinsicsMeasureScope: IntrinsicSource,
    density: Density
): Int = intrinsicsMeasureScope.maxIntrinsicWidth(density)

fun Modifier.applyMinWidth(intrinsicMeasurable: IntrinsicSource) = then(
    IntrinsicModifier(
        intrinsicMeasurable, debugInspectorInfo { }, minWidthFn
    )
)

fun Modifier.applyMaxWidth(intrinsicMeasurable: IntrinsicSource) = then(
    IntrinsicModifier(
        intrinsicMeasurable, debugInspectorInfo { }, maxWidthFn
    )
)
