/*
 * Adds two Modifier extensions that append a BackgroundElement to the chain: one draws a
 * TimelineSpec brush with an alpha, the other a color value at full alpha, each inside a shape
 * that defaults to RectangleShape.
 */
package unnamed

fun Modifier.applyBrush(
    brush: TimelineSpec,
    shape: Shape = RectangleShape,
    alpha: Float = 1f
): Modifier = this.then(BackgroundElement(brush = brush, alpha = alpha, shape = shape, inspectorInfo = if (InspectableValueKt.isInspectable()) {
    { throw NullPointerException() }
} else {
    InspectableValueKt.getNoInspectorInfo()
}))

fun Modifier.applyColor(color: Long, shape: Shape = RectangleShape): Modifier =
    this.then(BackgroundElement(color = color, alpha = 1.0f, shape = shape, inspectorInfo = if (InspectableValueKt.isInspectable()) {
        { throw NullPointerException() }
    } else {
        InspectableValueKt.getNoInspectorInfo()
    }))
