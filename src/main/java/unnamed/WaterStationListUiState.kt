package unnamed

/**
 * UI state for the water station list screen.
 */
data class WaterStationListUiState(
    val isInitialLoading: Boolean = true,
    val isPaginating: Boolean = false,
    val stations: List<WaterStationListItem> = emptyList(),
    val searchQuery: String = String.emptyString(),
    val selectedTab: StationTab = StationTab.NEARBY,
    val endReached: Boolean = false,
    val isSearchActive: Boolean = false,
    val errorMessage: ErrorInfo? = null,
)
