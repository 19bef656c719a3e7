/*
 * Presents an EntryMap's contents as a read-only set of entries. Size comes from the map,
 * membership is checked by looking up the key, and iteration walks the entries starting from the
 * map's root node.
 */
package unnamed

class MapEntrySet(private val map: EntryMap) : AbstractSet<MutableMap.MutableEntry<Any?, Any?>>(),
    MapEntries {
    override val size: Int
        get() = map.size

    override fun contains(element: MutableMap.MutableEntry<Any?, Any?>): Boolean {
        return containsEntry(element)
    }

    /**
     * A null value from get is ambiguous. An entry (k, null) therefore matches only if
     * containsKey(k) is true.
     */
    public fun containsEntry(entry: MutableMap.MutableEntry<*, *>?): Boolean {
        if (entry == null) {
            return false
        }
        val o: Any? = map.get(entry.key)
        if (o != null) {
            return o == entry.value
        }
        return entry.value == null && map.containsKey(entry.key)
    }

    override fun iterator(): Iterator<MutableMap.MutableEntry<Any?, Any?>> {
        return EntryIterator(map.rootNode())
    }
}
