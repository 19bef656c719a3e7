package unnamed

private class RangeIterator(
    private val table: CursorData,
    index: Int,
) : Iterable<Any?>, Iterator<Any?> {
    // Each record takes 5 ints; the one at offset 4 is the index of its first value.
    private val start = table.getRecords()[index * 5 + 4]
    /**
     * The last record has no successor, so its range runs to the end of the values.
     */
    private val end = if (index + 1 < table.getRecordCount()) {
        table.getRecords()[(index + 1) * 5 + 4]
    } else {
        table.getValueCount()
    }
    private var cursor = start

    override fun hasNext() = cursor < end
    override fun next(): Any? {
        // An index outside the values yields null instead of throwing; the cursor still advances.
        val next = cursor.takeIf { it in table.getValues().indices }?.let { table.getValues()[cursor] }
        cursor++
        return next
    }

    /**
     * Returns itself, so each instance can be iterated only once.
     */
    override fun iterator() = this
}
