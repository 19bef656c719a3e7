package unnamed

import android.text.Layout
import android.text.TextUtils
import java.text.Bidi

/**
 * Here "line" in member names means a newline-delimited paragraph; layout methods take wrapped
 * layout lines instead.
 */
class BidiLineHelper(private val layout: Layout) {

    class BidiRun(val start: Int, val end: Int, val isRtl: Boolean) {
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is BidiRun) return false
            return start == other.start && end == other.end && isRtl == other.isRtl
        }

        override fun hashCode(): Int {
            return (start.hashCode() * 31 + end.hashCode()) * 31 + isRtl.hashCode()
        }

        override fun toString(): String {
            return "BidiRun(start=$start, end=$end, isRtl=$isRtl)"
        }
    }

    // Cache per line
    private val bidiCache: MutableList<Bidi?>
    private val bidiComputed: BooleanArray

    // Pre-scanned line boundary offsets for fast char→line lookup
    private val lineEnds: List<Int>
    private val lineCount: Int

    // Reusable character buffer for Bidi computation
    private var charBuffer: CharArray? = null

    init {
        // Pre-scan line boundaries from the text
        val ends = mutableListOf<Int>()
        var offset = 0

        // The do-while always records at least one end, so empty text gives [0]. For example,
        // "ab\ncd" gives [3, 5] and "ab\n" gives [3].
        do {
            val nextNewLine = layout.text.indexOf('\n', offset)
            offset = if (nextNewLine < 0) layout.text.length else (nextNewLine + 1)
            ends.add(offset)
        } while (offset < layout.text.length)

        lineEnds = ends

        bidiCache = MutableList(lineEnds.size) { null }
        bidiComputed = BooleanArray(lineEnds.size)
        lineCount = lineEnds.size
    }

    /**
     * Get the text offset where the given paragraph starts.
     */
    fun getLineStartOffset(lineIndex: Int): Int {
        // Each recorded end includes its newline, so a paragraph starts where the previous one
        // ends.
        return if (lineIndex == 0) 0 else lineEnds[lineIndex - 1]
    }

    fun findLineIndex(offset: Int, preferPrevious: Boolean = false): Int {
        // An exact hit means the offset starts the next paragraph; a miss gives the insertion
        // point. With [3, 5], offset 2 gives 0 and offsets 3 and 4 give 1.
        var ind = lineEnds.binarySearch(offset)
        ind = if (ind < 0) -(ind) - 1 else ind + 1

        // With preferPrevious, an offset sitting on a paragraph end maps to that paragraph. With
        // [3, 5], offset 3 gives 0.
        return if (preferPrevious && ind > 0 && offset == lineEnds[ind - 1]) {
            ind - 1
        } else {
            ind
        }
    }

    /**
     * Get the Bidi for a line, creating and caching it on first access.
     */
    fun getLineBidi(lineIndex: Int): Bidi? {
        // The flag separates a cached null (no Bidi needed) from a line that has not been computed
        // yet.
        if (bidiComputed[lineIndex]) return bidiCache[lineIndex]

        val lineStart = getLineStartOffset(lineIndex)
        val lineEnd = lineEnds[lineIndex]
        val lineLength = lineEnd - lineStart

        // Extract line text from the Layout's CharSequence using a reusable buffer
        val buf = charBuffer?.takeIf { it.size >= lineLength } ?: CharArray(lineLength)
        TextUtils.getChars(layout.text, lineStart, lineEnd, buf, 0)

        val needsBidi = Bidi.requiresBidi(buf, 0, lineLength)

        val bidi = if (needsBidi) {
            // Create Bidi for this individual line with appropriate base direction
            val isRtlLine = isRtlLine(lineIndex)
            val baseLevel =
                if (isRtlLine) Bidi.DIRECTION_RIGHT_TO_LEFT else Bidi.DIRECTION_LEFT_TO_RIGHT

            // A Bidi with a single run is dropped, so single-direction lines are cached as null.
            Bidi(buf, 0, null, 0, lineLength, baseLevel).takeIf { it.runCount != 1 }
        } else null

        bidiCache[lineIndex] = bidi
        bidiComputed[lineIndex] = true
        // buf is kept for reuse only when no Bidi was built from it; otherwise the buffer is
        // cleared if it was buf.
        charBuffer = if (bidi != null) charBuffer.takeIf { it !== buf } else buf

        return bidi
    }

    /**
     * Find the visual x position for a text offset
     */
    private fun getHorizontalPosition(offset: Int, usePrimary: Boolean): Float {
        val lineIndex = layout.getLineForOffset(offset)
        // Clamp offset to the end of its line
        val clampedOffset = offset.coerceAtMost(layout.getLineEnd(lineIndex))
        return if (usePrimary) layout.getPrimaryHorizontal(clampedOffset) else layout.getSecondaryHorizontal(clampedOffset)
    }

    /**
     * Get cursor x-position accounting for upstream/downstream affinity at BiDi boundaries.
     *
     * At line starts and ends the per-line Bidi runs are used to resolve the visual position.
     */
    fun getCursorX(offset: Int, isPrimary: Boolean, isUpstream: Boolean): Float {
        // Not upstream of a line boundary — fast path
        if (!isUpstream) {
            // Downstream offsets always use the plain layout position.
            return getHorizontalPosition(offset, isPrimary)
        }

        // Only offsets at a line start or end need adjusting
        val lineIndex = LayoutLines.lineForOffset(layout, offset, isUpstream)
        val lineStart = layout.getLineStart(lineIndex)
        val lineEnd = layout.getLineEnd(lineIndex)
        if (offset != lineStart && offset != lineEnd) {
            return getHorizontalPosition(offset, isPrimary)
        }

        // The start and the end of the whole text use the plain position
        if (offset == 0 || offset == layout.text.length) {
            return getHorizontalPosition(offset, isPrimary)
        }

        // preferPrevious makes an offset at a paragraph end resolve to that paragraph rather than
        // the next one.
        val lineIndex2 = findLineIndex(offset, isUpstream)
        val line = lineIndex2
        var lineIsRtl = isRtlLine(line)
        // Trailing whitespace is left out of the range handed to createLineBidi.
        val visibleEnd = skipTrailingSpaces(lineEnd, lineStart)

        val localLineStart = getLineStartOffset(line)
        // Line bounds relative to the paragraph start
        val localStart = lineStart - localLineStart
        val localEnd = visibleEnd - localLineStart

        val bidi = getLineBidi(line)

        val lineBidi = bidi?.createLineBidi(localStart, localEnd)

        // With one direction on the line, the cursor goes to the left or right edge of the layout
        // line.
        if (lineBidi == null || lineBidi.runCount == 1) {
            val charIsRtl = layout.isRtlCharAt(lineStart)
            if (isPrimary || lineIsRtl == charIsRtl) {
                lineIsRtl = !lineIsRtl
            }
            val useStart = if (offset == lineStart) lineIsRtl else !lineIsRtl
            return if (useStart) layout.getLineLeft(lineIndex) else layout.getLineRight(lineIndex)
        }

        val runCount = lineBidi.runCount
        val runs = Array(runCount) { i ->
            BidiRun(
                start = lineBidi.getRunStart(i) + lineStart,
                end = lineBidi.getRunLimit(i) + lineStart,
                isRtl = lineBidi.getRunLevel(i) % 2 == 1
            )
        }

        // reorderVisually uses the bidi algorithm output.

        var currentRun: Int
        val levels = ByteArray(lineBidi.runCount) { i ->
            lineBidi.getRunLevel(i).toByte()
        }
        // After reordering, runs are in visual order, so index 0 is the leftmost run.
        Bidi.reorderVisually(levels, 0, runs, 0, runCount)
        if (offset == lineStart) {
            currentRun = -1
            for (i in 0..< runCount) {
                val run = runs[i]
                if (run.start == offset) {
                    currentRun = i
                    break
                }
            }
            // A run must start exactly at lineStart; if none does, currentRun stays -1 and this
            // index throws.
            val matchedRun = runs[currentRun]
            val isRtlLine = if (isPrimary) {
                !lineIsRtl
            } else {
                !matchedRun.isRtl
            }
            val useEdge = currentRun == 0 && isRtlLine
            if (useEdge) {
                return layout.getLineLeft(lineIndex)
            }
            val useEnd = currentRun == runs.size - 1 && !isRtlLine
            if (useEnd) {
                return layout.getLineRight(lineIndex)
            }
            return if (isRtlLine) {
                // The cursor sits at the start of the visually neighbouring run.
                layout.getPrimaryHorizontal(runs[currentRun - 1].start)
            } else {
                layout.getPrimaryHorizontal(runs[currentRun + 1].start)
            }
        } else {
            // Offsets inside trailing whitespace are matched against the trimmed end, since the
            // runs stop at visibleEnd.
            val matchOffset = if (offset > visibleEnd) skipTrailingSpaces(offset, lineStart) else offset
            currentRun = -1
            for (i in 0..< runCount) {
                val run = runs[i]
                if (run.end == matchOffset) {
                    currentRun = i
                    break
                }
            }
            val matchedRun = runs[currentRun]
            val isRtlLine = if (isPrimary) {
                lineIsRtl
            } else {
                matchedRun.isRtl
            }
            val useEdge = currentRun == 0 && isRtlLine
            if (useEdge) {
                return layout.getLineLeft(lineIndex)
            }
            val useEnd = currentRun == runs.size - 1 && !isRtlLine
            if (useEnd) {
                return layout.getLineRight(lineIndex)
            }
            return if (isRtlLine) {
                layout.getPrimaryHorizontal(runs[currentRun - 1].end)
            } else {
                layout.getPrimaryHorizontal(runs[currentRun + 1].end)
            }
        }
    }

    /**
     * Get BiDi runs of a given line in logical order.
     */
    fun getVisualRuns(lineIndex: Int): Array<BidiRun> {
        val lineStart = layout.getLineStart(lineIndex)
        val lineEnd = layout.getLineEnd(lineIndex)

        // Paragraph index for the start of the layout line, used to fetch the cached paragraph
        // Bidi.
        val line = findLineIndex(lineStart)
        val localLineStart = getLineStartOffset(line)
        val localStart = lineStart - localLineStart
        val localEnd = lineEnd - localLineStart

        // The empty line after a final newline, or of empty text, has no paragraph of its own.
        val bidi = if (line < lineCount) getLineBidi(line) else null
        val lineBidi = bidi?.createLineBidi(localStart, localEnd)

        if (lineBidi != null) {
            val runCount = lineBidi.runCount
            return Array(runCount) { i ->
                BidiRun(
                    start = lineBidi.getRunStart(i) + lineStart,
                    end = lineBidi.getRunLimit(i) + lineStart,
                    isRtl = lineBidi.getRunLevel(i) % 2 == 1
                )
            }
        }

        // Single run (LTR-only line or no BiDi found)
        val isRtl = layout.isRtlCharAt(lineStart)
        return arrayOf(BidiRun(start = lineStart, end = lineEnd, isRtl = isRtl))
    }

    /**
     * Get the visual end of a line excluding newline and whitespace runs.
     */
    fun getVisibleLineEnd(lineIndex: Int): Int {
        val lineStart = layout.getLineStart(lineIndex)
        val lineEnd = layout.getLineEnd(lineIndex)
        return skipTrailingSpaces(lineEnd, lineStart)
    }

    private fun skipTrailingSpaces(lineEnd: Int, lineStart: Int): Int {
        var end = lineEnd
        // Example: for "ab  \n" with lineStart 0 and lineEnd 5, this returns 2.
        while (end > lineStart && isWhitespaceChar(layout.text[end - 1])) end--
        return end



    }

    // Space, newline and Unicode space separators other than the figure space
    fun isWhitespaceChar(c: Char): Boolean {
        return c == ' ' || c == '\n' || c == '\u1680' ||
            (c in '\u2000'..'\u200A' && c != '\u2007') || c == '\u205F' || c == '\u3000'
    }

    /**
     * Determine if a paragraph's base direction is RTL.
     */
    fun isRtlLine(lineIndex: Int): Boolean {
        // The direction is read from the layout line that holds the paragraph start.
        val paraStart = getLineStartOffset(lineIndex)
        val paraIdx = layout.getLineForOffset(paraStart)
        return layout.getParagraphDirection(paraIdx) == Layout.DIR_RIGHT_TO_LEFT
    }

}
