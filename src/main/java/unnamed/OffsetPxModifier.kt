package unnamed

/**
 * Element that creates an [OffsetPxNode2] from a pixel offset and an RTL-awareness flag
 * and keeps an existing node updated with them.
 */
internal class OffsetPxModifier2(
    private val offset: Density.() -> Offset,
    private val rtlAware: Boolean,
    private val inspectorInfo: InspectorInfo2.() -> Unit
) : ModifierNodeElement2<OffsetPxNode2>() {

    override fun create(): OffsetPxNode2 =
        OffsetPxNode2(offset, rtlAware)

    override fun update(node: OffsetPxNode2) = node.update(offset, rtlAware)

    override fun hashCode(): Int {
        var result = offset.hashCode()
        result = 31 * result + rtlAware.hashCode()
        return result
    }

    /**
     * The offset lambda is compared by reference, so a newly created lambda makes the elements
     * unequal and the existing node gets updated. This matches hashCode, which uses the lambda's
     * own hash.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        val otherModifier = other as? OffsetPxModifier2 ?: return false
        return offset === otherModifier.offset &&
            rtlAware == otherModifier.rtlAware
    }

    override fun toString(): String {
        return "OffsetPxModifier(offset=$offset, rtlAware=$rtlAware)"
    }
}
