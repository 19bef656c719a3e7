/*
 * Stacks all children at the origin and sizes the box to the widest and tallest of them, passing
 * the incoming constraints to each child unchanged.
 */
package unnamed

import kotlin.math.max

object BoxMeasurePolicy : MeasurePolicy {
    override fun measure(
        receiver: MeasureScope,
        measurables: List<Measurable>,
        constraints: Constraints
    ): MeasureResult {
        return when (measurables.size) {
            // No children yield an empty 0 by 0 layout.
            0 -> receiver.layout(0, 0) {}
            1 -> {
                // A single child sets the size directly, without building a list.
                val placeable = measurables[0].measure(constraints)
                receiver.layout(width = placeable.width, height = placeable.height) {
                    it.placeRelative(placeable, 0, 0)
                }
            }
            else -> {
                val placeables = ArrayList<Placeable>(measurables.size)
                val size = measurables.size
                var boxWidth = 0
                var boxHeight = 0

                // Width and height are maxed separately, so children of 100x20 and 60x50 give a
                // 100x50 box.
                repeat(size) {
                    val placeable = measurables[it].measure(constraints)
                    boxWidth = max(boxWidth, placeable.width)
                    boxHeight = max(boxHeight, placeable.height)
                    placeables.add(placeable)
                }

                receiver.layout(width = boxWidth, height = boxHeight) {
                    val count = placeables.size
                    repeat(count) { index ->
                        val placeable = placeables[index]
                        it.placeRelative(placeable, 0, 0)
                    }
                }
            }
        }
    }
}
