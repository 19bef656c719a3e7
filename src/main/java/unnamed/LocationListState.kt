/*
 * Holds an immutable snapshot of the location list screen: the displayed rows plus the sort,
 * grouping, search and selection settings.
 */
package unnamed

data class LocationListState(
    val rows: List<RowItem> = emptyList(),
    val isLoading: Boolean = false,
    val sortType: LocationSorter.SortType = LocationSorter.SortType.BY_SORT_TYPE_DISTANCE,
    val sortOrder: LocationSorter.SortOrder = LocationSorter.SortOrder.ASCENDING,
    val grouped: Boolean = false,
    val searchQuery: String = "",
    val totalCount: Int = 0,
    val selectedCount: Int = 0,
    val isSelectionMode: Boolean = false,
) {
    fun getLocationList(): List<FishingLocation> {
        return getLocations()
    }

    fun getLocations(): List<FishingLocation> {
        // Keeps only item rows, drops any other row kind and preserves order.
        return rows.mapNotNull { (it as? RowItem.ItemRow)?.item }
    }

    /**
     * Indexes into rows, not into the filtered list. Returns null for an out-of-range index or a
     * non-item row.
     */
    fun getLocationAt(index: Int): FishingLocation? {
        return (rows.getOrNull(index) as? RowItem.ItemRow)?.item
    }
}
