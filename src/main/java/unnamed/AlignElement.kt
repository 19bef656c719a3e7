/*
 * Describes a layout modifier element that creates an AlignNode from an alignment and a
 * match-parent-size flag and copies both onto an existing node in update. Equality and hashing use
 * only those two values, so inspectorInfo plays no part in comparing elements.
 */
package unnamed

import androidx.compose.ui.Alignment
import androidx.compose.ui.platform.InspectorInfo

internal class AlignElement(
    private val alignment: Alignment,
    private val matchParentSize: Boolean,
    private val inspectorInfo: InspectorInfo.() -> Unit,
) : ModifierNodeElement<AlignNode>() {
    override fun create() = AlignNode(alignment, matchParentSize)

    override fun update(node: AlignNode) {
        node.alignment = alignment
        node.matchParentSize = matchParentSize
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        val otherModifier = other as? AlignElement ?: return false
        return alignment == otherModifier.alignment &&
                matchParentSize == otherModifier.matchParentSize
    }

    override fun hashCode(): Int {
        return alignment.hashCode() * 31 + matchParentSize.hashCode()
    }
}
