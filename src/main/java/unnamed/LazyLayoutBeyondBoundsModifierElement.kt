/*
 * Describes a LazyLayoutBeyondBoundsNode by four values: create builds a node from them, and
 * update pushes the same four into an existing node.
 */
package unnamed

internal class LazyLayoutBeyondBoundsModifierElement(
    private val state: LazyLayoutBeyondBoundsState,
    private val beyondBoundsInfo: LazyLayoutBeyondBoundsInfo,
    private val reverseLayout: Boolean,
    private val orientation: Orientation
) : ModifierNodeElement2<LazyLayoutBeyondBoundsNode>() {

    override fun create(): LazyLayoutBeyondBoundsNode =
        LazyLayoutBeyondBoundsNode(
            state,
            beyondBoundsInfo,
            reverseLayout,
            orientation
        )

    override fun update(
        node: LazyLayoutBeyondBoundsNode
    ) {
        node.update(
            state,
            beyondBoundsInfo,
            reverseLayout,
            orientation
        )
    }

    /**
     * Equality covers exactly the four values handed to the node, so two elements are equal only
     * when create would receive the same inputs.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is LazyLayoutBeyondBoundsModifierElement) return false
        if (state != other.state) return false
        if (beyondBoundsInfo != other.beyondBoundsInfo) return false
        if (reverseLayout != other.reverseLayout) return false
        if (orientation != other.orientation) return false
        return true
    }

    override fun hashCode(): Int {
        // Combines the four hashes with the usual 31 multiplier, in the same order that equals
        // compares them.
        var result = state.hashCode()
        result = 31 * result + beyondBoundsInfo.hashCode()
        result = 31 * result + reverseLayout.hashCode()
        result = 31 * result + orientation.hashCode()
        return result
    }
}
