/*
 * Entries are either catch items keyed by item id or group headers whose id is built from the
 * group key and occurrence.
 */
package unnamed

/**
 * Flattened catch list entry classes.
 */
sealed interface ListEntry {
    /**
     * Stable ID for diffing.
     */
    val stableId: String

    data class Item(
        val item: CatchListItem,
        val groupPosition: GroupIndex
    ) : ListEntry {
        override val stableId: String = item.id
    }

    data class Header(
        val groupKey: String,
        val title: String,
        val count: Int,
        val occurrence: Int
    ) : ListEntry {
        /**
         * For example, groupKey "a" gives "header_a" at occurrence 0 and "header_a_2" at
         * occurrence 2.
         */
        override val stableId: String = if (occurrence == 0) {
            "header_$groupKey"
        } else {
            "header_${groupKey}_$occurrence"
        }
    }
}
