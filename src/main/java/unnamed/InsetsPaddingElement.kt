/*
 * Modifier element that builds an InsetsPaddingNode and, on update, swaps in its insets getter.
 * Equality and hash use only the getter, compared by identity, so a new lambda instance counts as
 * a changed element while inspectorInfo is ignored.
 */
package unnamed

import androidx.compose.ui.platform.InspectorInfo
import androidx.core.graphics.Insets

class InsetsPaddingElement(
    private val inspectorInfo: InspectorInfo.() -> Unit,
    private val insetsGetter: (Any) -> Insets
) : ModifierNodeElement2<InsetsPaddingNode>() {
    override fun create(): InsetsPaddingNode {
        return InsetsPaddingNode(insetsGetter)
    }

    override fun update(node: InsetsPaddingNode) {
        updateNode(node)
    }

    fun updateNode(node: InsetsPaddingNode) {
        node.updateInsetsGetter(insetsGetter)
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true

        if (other !is InsetsPaddingElement) return false

        return insetsGetter === other.insetsGetter
    }

    override fun hashCode(): Int {
        return insetsGetter.hashCode()
    }
}
