/*
 * Walks a tree of segments depth-first, keeping one Cursor2 per depth in cursors, and yields
 * values from whichever level index points at. The constructor loads level 0 with the root segment
 * and calls advance, so hasNext is false at once if no value can be reached. Each next returns the
 * current value and then advance moves index on. It first tries to descend into child segments;
 * when a level runs dry it backs up one level. Subclasses reach this state through takeValue,
 * getCursors and setIndex.
 */
package unnamed

/**
 * Depth-first iterator over nested segments, keeping one cursor per level.
 *
 */
abstract class NestedCursorIterator(segment: Segment, private val cursors: Array<Cursor2>) :
    Iterator<Any> {
    private var hasRemaining: Boolean = true
    private var index: Int = 0

    init {
        cursors[0].reset(segment.bytes, segment.length * 2)
        index = 0
        advance()
    }

    private fun ensureHasNext() {
        if (!hasNext()) IteratorGuard.fail()
    }

    private fun advance() {
        // The current cursor still has a value, so index already points at the next value.
        if (cursors[index].hasValue()) return

        var currentIndex = index
        while (currentIndex >= 0) {
            val nextIndex = descend(currentIndex)

            // Nothing was found below, but this level has another segment, so it steps to that
            // segment and tries descending one more time.
            if (nextIndex == -1 && cursors[currentIndex].hasNextSegment()) {
                cursors[currentIndex].advance()
                descend(currentIndex).let { nextIndex ->
                    if (nextIndex != -1) {
                        index = nextIndex
                        return
                    }
                }
            } else if (nextIndex != -1) {
                index = nextIndex
                return
            }

            // This level is exhausted. The parent is moved past the segment just used, and this
            // cursor is emptied before backing up one level.
            if (currentIndex > 0) {
                cursors[currentIndex - 1].advance()
            }
            cursors[currentIndex].reset(Segment.EMPTY.bytes, 0)

            currentIndex -= 1
        }

        // Only reached once level 0 is also exhausted.
        hasRemaining = false
    }


    /**
     * Returns the first level at or below searchIdx whose cursor has a value. Each child cursor is
     * loaded from its parent's current segment. Returns -1 when a level has neither a value nor
     * another segment.
     */
    private fun descend(searchIdx: Int): Int {
        if (cursors[searchIdx].hasValue()) return searchIdx
        return if (cursors[searchIdx].hasNextSegment()) {
            val nextSegment = cursors[searchIdx].segment()

            // Below level 6 the cursor covers the whole buffer, otherwise twice the length
            when (searchIdx) {
                // The child of level 6 gets the full byte array size as its limit. Every other
                // child gets length * 2, as the root does in init.
                6 -> cursors[searchIdx + 1].reset(
                    nextSegment.bytes, nextSegment.bytes.size
                )

                else -> cursors[searchIdx + 1].reset(
                    nextSegment.bytes, nextSegment.length * 2
                )
            }

            descend(searchIdx + 1)
        } else -1
    }

    protected fun takeValue(): Any {
        ensureHasNext()
        return cursors[index].current()
    }

    protected fun getCursors(): Array<Cursor2> {
        return cursors
    }

    protected fun setIndex(newIndex: Int) {
        index = newIndex
    }

    override fun hasNext(): Boolean {
        return hasRemaining
    }

    override fun next(): Any {
        ensureHasNext()
        val current = cursors[index].next()
        // Advancing after taking the value keeps hasNext accurate for the following call.
        advance()

        return current
    }
}
