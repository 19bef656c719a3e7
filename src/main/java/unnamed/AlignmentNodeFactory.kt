/*
 * Modifier element that creates an AlignmentNode for a vertical alignment and, on update, pushes
 * this element's alignment into an existing node.
 */
package unnamed

public class AlignmentNodeFactory(private val alignment: Alignment.Vertical) : ModifierNodeElement<AlignmentNode>() {
    override fun create(): AlignmentNode {
        return AlignmentNode(alignment)
    }

    override fun update(node: AlignmentNode) {
        node.setAlignment(alignment)
    }

    /**
     * Equality and hash use only the alignment, so two factories with equal alignments count as
     * the same element.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        val otherModifier = other as? AlignmentNodeFactory ?: return false
        return alignment == otherModifier.alignment
    }

    override fun hashCode(): Int {
        return alignment.hashCode()
    }
}
