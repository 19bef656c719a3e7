package unnamed

/** What the places list's sort sheet shows: the sort, its direction and whether rows are grouped. */
data class LocationListState2(
    val sortType: LocationSorter.SortType,
    val sortOrder: LocationSorter.SortOrder,
    val grouped: Boolean,
) {
    /** Rows sorted by distance share one group, so grouping them says nothing. */
    val isGroupingAllowed: Boolean get() = sortType != LocationSorter.SortType.BY_SORT_TYPE_DISTANCE
}
