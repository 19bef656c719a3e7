/*
 * Small layout helpers. One appends a FloatFlagModifier to a modifier chain, and the other tests a
 * size against packed Constraints.
 */
package unnamed

internal fun Modifier.applyFloatModifier(value: Float, usedGlobally: Boolean = false): Modifier {
    return this.then(
        FloatFlagModifier(
            value,
            usedGlobally,
            debugInspectorInfo {
                // Only the inspector name is set; the float value is not recorded in the inspector
                // info.
                name = "flag"
            }
        )
    )
}

/**
 * Checks whether the given width and height lie within the bounds of the constraints.
 */
fun constraintsContain(constraints: Long, width: Int, height: Int): Boolean {
    val minWidth = Constraints.minWidth(constraints)
    val maxWidth = Constraints.maxWidth(constraints)
    val minHeight = Constraints.minHeight(constraints)
    val maxHeight = Constraints.maxHeight(constraints)
    // All four bounds are inclusive, so a width of 100 against a max width of 100 still fits.
    return minWidth <= width &&
        width <= maxWidth &&
        minHeight <= height &&
        height <= maxHeight
}
