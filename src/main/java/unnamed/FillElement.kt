/*
 * Describes filling a layout direction by a fraction. create builds a FillNode, and update copies
 * the current values onto an existing node. Equality and hashing ignore inspectorName.
 */
package unnamed

private class FillElement(
    private val direction: LayoutDirection,
    private val fraction: Float,
    private val inspectorName: String
) : ModifierNodeElement<FillNode>() {
    override fun create() = FillNode(direction, fraction)

    /**
     * Overwrites both properties in place, so the node keeps no earlier direction or fraction.
     */
    override fun update(node: FillNode) {
        node.direction = direction
        node.fraction = fraction
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is FillElement) return false
        if (direction != other.direction) return false
        return fraction == other.fraction
    }

    override fun hashCode(): Int = direction.hashCode() * 31 + fraction.hashCode()

    companion object {
        // Each factory fixes the direction and inspector name; only the fraction comes from the
        // caller.
        fun width(fraction: Float): FillElement = FillElement(LayoutDirection.Horizontal, fraction, "fillMaxWidth")
        fun height(fraction: Float): FillElement = FillElement(LayoutDirection.Vertical, fraction, "fillMaxHeight")
        fun size(fraction: Float): FillElement = FillElement(LayoutDirection.Both, fraction, "fillMaxSize")
    }
}
