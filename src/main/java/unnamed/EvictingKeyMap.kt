/*
 * An eviction policy that groups table entries by an extracted id and trims each group while
 * walking the table in its linked order.
 */
package unnamed

internal class EvictingKeyMap(private val keyExtractor: KeyExtractor) : EvictionPolicy {
    private val counts: CountMap = CountMaps.create()
    override fun evictStale(table: EvictionPolicy.Table) {
        // Cleared first so that counts from a previous pass do not carry over.
        counts.clear()

        val cursor: LinkedEntrySet = table.entries()
        val keys: Array<Any?> = cursor.elements
        val meta: LongArray = cursor.metadata
        var index: Int = cursor.head
        while (index != Int.MAX_VALUE) {
            // The next index sits in bits 31-61 of the metadata, and Int.MAX_VALUE marks the end.
            // It is read before any removal.
            val next: Int = ((meta[index] shr 31) and 0x7fffffffL).toInt()
            val key: Any? = keys[index]
            val id: Any? = keyExtractor.keyOf(key)
            val count: Int = counts.getOrDefault(id, 0)
            if (count == STALE_TICKS) {
                table.remove(key) // Keep at most STALE_TICKS entries per key.
            } else {
                counts.set(id, count + 1)
            }
            index = next
        }
    }

    override fun keysEqual(a: Any?, b: Any?): Boolean {
        return keyExtractor.keyOf(a) == keyExtractor.keyOf(b)
    }

    companion object {
        private const val STALE_TICKS: Int = 7
    }
}
