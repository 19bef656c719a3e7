/*
 * Iterates over one row of a CursorData, reading from dataArray starting at the row's offset. The
 * cursor begins where SparseIndex.find places startIndex and moves on through find. It is its own
 * iterator, so it can be walked only once.
 */
package unnamed

internal class RowIterator(
    private val array: CursorData,
    rowIndex: Int,
    field: Field,
) : Iterator<Any?>, Iterable<Any?> {

    /**
     * The offset is taken from rowInfo at rowIndex * 5 + 4; for rowIndex 2 that is slot 14.
     */
    private val offset = array.rowInfo()[rowIndex * 5 + 4]
    private val startIndex = field.start()
    // without an explicit length the row runs up to the next row's offset (or the end of the data)
    private val count = field.length().let { length ->
        if (length > 0) {
            length
        } else {
            val next = rowIndex + 1
            val nextOffset = if (next < array.rowCount()) {
                array.rowInfo()[next * 5 + 4]
            } else {
                array.dataSize()
            }
            // With offset 10 and a next-row offset of 25, the row holds 15 values.
            nextOffset - offset
        }
    }
    /**
     * Only entries that are Field contribute a (start, length) pair; other entries are skipped.
     */
    private val index = SparseIndex().apply {
        field.entries()?.let { entries ->
            repeat(entries.size) { id ->
                val entry = entries[id]
                if (entry is Field) {
                    put(entry.start(), entry.length())
                }
            }
        }
    }
    private var cursor = index.find(startIndex)

    override fun hasNext(): Boolean {
        return cursor < count
    }

    override fun iterator(): Iterator<Any?> {
        return this
    }

    override fun next(): Any? {
        // The read is relative to the row: cursor 3 at offset 10 reads dataArray[13]. A cursor
        // outside 0 until count yields null.
        val result =
            if (cursor in 0 until count) array.dataArray()[offset + cursor] else null
        cursor = index.find(cursor + 1)
        return result
    }
}
