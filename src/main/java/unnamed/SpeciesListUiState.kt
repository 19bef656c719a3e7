/*
 * Holds the species list screen's items, its water type and text filters, and which of its views
 * are shown.
 */
package unnamed

data class SpeciesListUiState(
    val items: List<FavouritesState> = emptyList(),
    val waterTypeFilter: Int = 0,
    val filterText: String? = null,
    val loadingVisible: Boolean = false,
    val listVisible: Boolean = false,
    val emptyFavouritesVisible: Boolean = false,
    val searchNoResultsVisible: Boolean = false
)
