package unnamed

/**
 * UI state for the water station list screen.
 */
data class WaterStationListUiState(
    val isInitialLoading: Boolean = true,
    val isPaginating: Boolean = false,
    val stations: List<WaterStation> = emptyList(),
    val searchQuery: String = String.emptyString(),
    val selectedTab: NearbyFilter = NearbyFilter.NEARBY,
    val endReached: Boolean = false,
    val isSearchActive: Boolean = false,
    val errorMessage: ErrorInfo? = null,
)
