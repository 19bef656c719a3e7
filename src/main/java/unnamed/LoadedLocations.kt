package unnamed

/** A list page's rows as loaded, with the sort and search they were made for and the page's total count. */
data class LoadedLocations(
    val rows: List<RowItem>,
    val config: LocationsViewModel.SortConfig,
    val searchQuery: String,
    val totalCount: Int,
)
