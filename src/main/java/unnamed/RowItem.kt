package unnamed

/** Either a group header row or an item row, each exposing a stable key. */
sealed interface RowItem {
    val key: String

    data class Header(
        val groupKey: String,
        val title: String,
        val count: Int,
        val swatchColorHex: String?,
        val swatchWithLightBorder: Boolean
    ) : RowItem {
        /**
         * Derived only from groupKey, so changing the title or count keeps the same key.
         */
        override val key: String = "header_$groupKey"
    }

    data class ItemRow(val item: FishingLocation) : RowItem {
        override val key: String = item.rowKey()
    }
}
