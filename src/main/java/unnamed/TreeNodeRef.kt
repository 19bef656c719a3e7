package unnamed

/**
 * A reference to one entry of a [CursorData] table, iterable over the entries it holds.
 *
 * @property table The table that holds the entry
 * @property index The index of the entry
 * @property modCount Snapshot of the table's [CursorData.version] when created
 */
internal class TreeNodeRef(
    private val table: CursorData, private val index: Int, private val modCount: Int
) : Collection2, Iterable<Any?> {

    /** Throws if the table is modified while referencing it */
    private fun verifyVersion() {
        if (table.version() != modCount) {
            NodeArrayUtils.throwConcurrentModification()
        }
    }

    /** The identity of the referenced entry */
    override val identity: Any get() {
        verifyVersion()
        val reader = table.openReader()
        // The reader is closed in finally, so it is released even when identityAt throws.
        try {
            return reader.identityAt(index)
        } finally {
            reader.close()
        }
    }

    /** The stored key: an object key when its flag bit is set, otherwise the int key */
    override val key: Any get() {
        // Each entry takes five ints in groups. Word 1 holds the flags: 0x20000000 marks an object
        // key and 0x40000000 a stored value. For index 3 the words are 15 to 19.
        if ((table.groups()[index * 5 + 1] and 0x20000000) == 0) {
            return table.groups()[index * 5]
        }
        // An object key sits in slots at the position getEnd computes for this entry.
        return table.slots()[NodeArrayUtils.getEnd(table.groups(), index)]!!
    }

    /** The stored value, or null when the entry has none */
    override val value: Any? get() {
        if ((table.groups()[index * 5 + 1] and 0x40000000) != 0) {
            // Word 4 of the entry is the slot index of its value.
            return table.slots()[table.groups()[index * 5 + 4]]
        }
        return null
    }

    /** Always null */
    override val groupName: String? get() {
        table.checkIndex(index)
        return null
    }

    /** Iterates over the data of the referenced entry */
    override val data: Iterable<Any?>
        get() {
            table.checkIndex(index)
            return RangeIterator(table, index)
        }

    override fun iterator(): Iterator<Any?> {
        verifyVersion()
        table.checkIndex(index)
        // Bounds run from index + 1 to index + getValue; index 3 with a value of 4 gives 4 and 7.
        return SlotIterator(table, index + 1, index + NodeArrayUtils.getValue(table.groups(), index))
    }

    override fun asIterable(): Iterable<Any?> = this

    override fun hashCode(): Int = index + table.hashCode() * 31

    override fun equals(other: Any?): Boolean {
        if (other !is TreeNodeRef) return false
        // Refs taken at different versions of the same table are unequal. hashCode leaves out
        // modCount, which stays consistent with this.
        return other.index == index && other.modCount == modCount && other.table == table
    }
}
