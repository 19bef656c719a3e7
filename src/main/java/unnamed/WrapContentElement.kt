/*
 * Modifier element for wrap-content sizing along one axis or both, optionally unbounded. Each
 * companion factory stores the alignment in align and a callback that turns a container size and
 * layout direction into an IntOffset. create builds a WrapContentNode from direction, unbounded
 * and the callback, and update copies those three onto an existing node. equals and hashCode use
 * direction, unbounded and align, not the callback or inspectorName, so two elements from the same
 * factory with equal arguments compare equal even though each holds a new lambda.
 */
package unnamed

private class WrapContentElement(
    private val direction: LayoutDirection2,
    private val unbounded: Boolean,
    private val alignmentCallback: (Constraints2, LayoutDirection) -> IntOffset,
    private val align: Any,
    private val inspectorName: String,
) : ModifierNodeElement2<WrapContentNode>() {
    override fun create() =
        WrapContentNode(
            direction = direction,
            unbounded = unbounded,
            alignmentCallback = alignmentCallback,
        )

    /**
     * align and inspectorName stay on the element; the node takes only what create gave it.
     */
    override fun update(node: WrapContentNode) =
        node.run {
            direction = this@WrapContentElement.direction
            unbounded = this@WrapContentElement.unbounded
            alignmentCallback = this@WrapContentElement.alignmentCallback
        }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other == null || this::class != other::class) return false

        other as WrapContentElement

        if (direction != other.direction) return false
        if (unbounded != other.unbounded) return false
        if (align != other.align) return false

        return true
    }

    override fun hashCode(): Int {
        var result = direction.hashCode()
        result = 31 * result + unbounded.hashCode()
        result = 31 * result + align.hashCode()
        return result
    }

    companion object {
        fun wrapContentWidth(horizontalAlignment: Alignment.Horizontal, unbounded: Boolean): WrapContentElement {
            return WrapContentElement(
                direction = LayoutDirection2.Horizontal,
                unbounded = unbounded,
                alignmentCallback = { size, layoutDirection ->
                    horizontalOffset(
                        horizontalAlignment,
                        size,
                        layoutDirection,
                    )
                },
                align = horizontalAlignment,
                inspectorName = "wrapContentWidth",
            )
        }

        fun wrapContentHeight(verticalAlignment: Alignment.Vertical, unbounded: Boolean): WrapContentElement {
            return WrapContentElement(
                direction = LayoutDirection2.Vertical,
                unbounded = unbounded,
                alignmentCallback = { size, layoutDirection ->
                    verticalOffset(
                        verticalAlignment,
                        size,
                        layoutDirection,
                    )
                },
                align = verticalAlignment,
                inspectorName = "wrapContentHeight",
            )
        }

        fun wrapContentSize(alignment: Alignment, unbounded: Boolean): WrapContentElement {
            return WrapContentElement(
                direction = LayoutDirection2.Both,
                unbounded = unbounded,
                alignmentCallback = { size, layoutDirection ->
                    boundsOffset(
                        alignment,
                        size,
                        layoutDirection,
                    )
                },
                align = alignment,
                inspectorName = "wrapContentSize",
            )
        }

        /**
         * Takes the width from the upper 32 bits of packedValue, aligns a zero-width item within
         * it and shifts the result back into the upper half, leaving y at 0; e.g. width 100
         * centred gives x 50, stored as 50 shl 32.
         */
        private fun horizontalOffset(
            horizontalAlignment: Alignment.Horizontal,
            containerSize: Constraints2,
            layoutDirection: LayoutDirection,
        ) = IntOffset(
            horizontalAlignment.align(
                0,
                (containerSize.packedValue shr 32).toInt(),
                layoutDirection,
            ).toLong().shl(32),
        )

        /**
         * Takes the height from the lower 32 bits, aligns a zero-height item within it and masks
         * to the lower half, so x stays 0 and a negative y doesn't fill the upper bits; e.g.
         * height 80 aligned to the bottom gives y 80.
         */
        private fun verticalOffset(
            verticalAlignment: Alignment.Vertical,
            containerSize: Constraints2,
            layoutDirection: LayoutDirection,
        ) = IntOffset(
            verticalAlignment.align(
                0,
                (containerSize.packedValue and 0xffffffffL).toInt(),
            ).toLong().and(
                4294967295L,
            ),
        )

        /**
         * Aligns a Constraints2.Zero size within the whole container on both axes in one call.
         */
        private fun boundsOffset(
            alignment: Alignment,
            containerSize: Constraints2,
            layoutDirection: LayoutDirection,
        ) = alignment.align(
            Constraints2.Zero,
            containerSize,
            layoutDirection,
        )
    }
}
