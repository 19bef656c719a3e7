package unnamed

/**
 * Start is packed in the upper 32 bits and end in the lower 32. The range may be reversed (start
 * greater than end).
 */
@JvmInline
value class TextRange(val packedValue: Long) {

    override fun toString(): String = "TextRange($start, $end)"

    companion object {
        val Collapsed: TextRange = textRangeAt(0)
    }

    /** Start offset, packed in the upper 32 bits. */
    inline val start: Int
        get() = (packedValue shr 32).toInt()

    /** End offset, packed in the lower 32 bits. */
    inline val end: Int
        get() = (packedValue and 0xFFFFFFFFL).toInt()

    /** returns if the range is collapsed, which means it has the same [start] and [end] value. */
    inline val isCollapsed: Boolean
        get() = start == end

    /** returns if the range's reversed, which means [start] is greater than [end]. */
    inline val isReversed: Boolean
        get() = start > end

    /** returns the length of range, which equals to [max] - [min]. */
    inline val length: Int
        get() = max - min

    /** returns the lesser of {[start], [end]}. */
    inline val min: Int
        get() = minOf(start, end)

    /** returns the greater of {[start], [end]}. */
    inline val max: Int
        get() = maxOf(start, end)

    /**
     * Uses normalized bounds, so direction is ignored. Example: (5, 2) contains (3, 4), and a
     * collapsed range at either edge counts as contained.
     */
    fun contains(other: TextRange): Boolean = (min <= other.min) and (other.max <= max)
}
