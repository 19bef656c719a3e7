/*
 * Describes a text selection as two anchors plus whether the handles are crossed, each anchor
 * giving a direction, a character offset and the id of the selectable it sits in. Both classes
 * write out their own equals, hashCode and toString, comparing every constructor field, and span
 * derives a length from the two offsets only.
 */
package unnamed

data class Selection(
    val start: AnchorInfo,
    val end: AnchorInfo,
    val handlesCrossed: Boolean
) {
    /**
     * Computed on each access and not part of equality, since it depends only on the start and end
     * offsets.
     */
    val span: Long
        get() = TextRangeUtils.rangeLength(this.start.offset, this.end.offset)

    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }

        if (!(other is Selection)) {
            return false
        }

        if (this.start != other.start) {
            return false
        }

        if (this.end != other.end) {
            return false
        }

        return this.handlesCrossed == other.handlesCrossed
    }

    override fun hashCode(): Int {
        // Same 31-fold over start, end and handlesCrossed, so two selections with equal anchors
        // but opposite handlesCrossed are not equal.
        return (this.start.hashCode() * 31 + this.end.hashCode()) * 31 + this.handlesCrossed.hashCode()
    }

    override fun toString(): String {
        return "Selection(start=" + this.start + ", end=" + this.end + ", handlesCrossed=" + this.handlesCrossed + ')'
    }

    data class AnchorInfo(val direction: Direction, val offset: Int, val selectableId: Long) {

        override fun equals(other: Any?): Boolean {
            if (this === other) {
                return true
            }
            if (other !is AnchorInfo) {
                return false
            }
            if (this.direction != other.direction) {
                return false
            }
            if (this.offset != other.offset) {
                return false
            }

            return this.selectableId == other.selectableId
        }

        override fun hashCode(): Int {
            return (this.direction.hashCode() * 31 + this.offset.hashCode()) * 31 + this.selectableId.hashCode()
        }

        override fun toString(): String {
            return "AnchorInfo(direction=" + this.direction + ", offset=" + this.offset + ", selectableId=" + this.selectableId + ')'
        }
    }
}
