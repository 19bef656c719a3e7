package unnamed

/** Where the place search stands: the recent places (no query), a query's results, or a failure. */
sealed class PlacesSearchState {
    object Idle : PlacesSearchState()

    object Loading : PlacesSearchState()

    /** The places picked before, shown while the query is empty. */
    data class Results(val results: List<SearchResultItem>) : PlacesSearchState()

    data class QueryResults(val results: List<SearchResultItem>, val query: String) : PlacesSearchState()

    /** Every provider failed; [retry]: offline, so the search runs again once connected. */
    data class Finished(val retry: Boolean) : PlacesSearchState()
}
