/*
 * Describes a background drawing modifier as an element that holds a color, an optional brush, an
 * alpha and a shape. It builds a BackgroundNode from those values, and on update it copies them
 * into an existing node. Equality and the hash both cover the four drawing values but not
 * inspectorInfo, so two elements that differ only in inspector data count as the same.
 */
package unnamed

internal class BackgroundElement(
    private val color: Color = Color.Unspecified,
    private val brush: Brush? = null,
    private val alpha: Float,
    private val shape: Shape,
    private val inspectorInfo: InspectorInfo.() -> Unit
) : ModifierNodeElement<BackgroundNode>() {
    override fun create(): BackgroundNode = BackgroundNode(color, brush, alpha, shape)

    override fun update(node: BackgroundNode) {
        node.color = color
        node.brush = brush
        node.alpha = alpha
        // Semantics are invalidated only when the shape really changes, while the redraw request
        // below runs on every update.
        if (node.shape != shape) {
            node.shape = shape
            node.invalidateSemantics()
        }
        node.invalidateDraw()
    }

    override fun equals(other: Any?): Boolean {
        val otherModifier = other as? BackgroundElement ?: return false
        return color == otherModifier.color &&
                brush == otherModifier.brush &&
                alpha == otherModifier.alpha &&
                shape == otherModifier.shape
    }

    override fun hashCode(): Int {
        var result = color.hashCode()
        result = 31 * result + (brush?.hashCode() ?: 0)
        result = 31 * result + alpha.hashCode()
        result = 31 * result + shape.hashCode()
        return result
    }
}
