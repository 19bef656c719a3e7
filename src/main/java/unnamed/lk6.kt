/*
 * Wraps an optional InteractionSource as a modifier element. create builds the node once, update
 * writes a new source into the existing node, and equals/hashCode over the source decide whether
 * an update is needed.
 */
package unnamed

import androidx.compose.ui.node.ModifierNodeElement

/**
 * A [ModifierNodeElement] that creates and updates an [InteractionSourceNode]
 * for the given [interactionSource].
 */
@Suppress("ModifierNodeInspectableProperties")
internal class InteractionSourceElement(
    private val interactionSource: InteractionSource?
) : ModifierNodeElement<InteractionSourceNode>() {
    override fun create(): InteractionSourceNode = InteractionSourceNode(interactionSource)

    override fun update(node: InteractionSourceNode) {
        node.interactionSource = interactionSource
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is InteractionSourceElement) return false

        if (interactionSource != other.interactionSource) return false

        return true
    }

    override fun hashCode(): Int {
        // A null source hashes to 0, consistent with equals treating two null sources as equal.
        return interactionSource?.hashCode() ?: 0
    }
}
