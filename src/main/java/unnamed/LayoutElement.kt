/*
 * Wraps a measure lambda as a modifier element. Equality compares the lambdas by identity, so each
 * new lambda instance counts as a different element and update swaps it into the node.
 */
package unnamed

internal class LayoutElement(
    private val measure: MeasureScope.(Measurable, Constraints) -> MeasureResult
) : ModifierNodeElement<MeasureNode>() {
    override fun create() = MeasureNode(measure)

    override fun update(node: MeasureNode) {
        node.measure = measure
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is LayoutElement) return false
        return measure === other.measure
    }

    override fun hashCode(): Int = measure.hashCode()
}
