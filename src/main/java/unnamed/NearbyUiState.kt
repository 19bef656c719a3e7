package unnamed

import com.melvenix.fishingpoints.database.models.FP_BaseLocation

/**
 * What the spot chooser shows: the saved spots in [sortType] order, whether they are loading, and
 * when their distances were last refreshed from a fix.
 */
data class NearbyUiState(
    val locations: List<FP_BaseLocation> = emptyList(),
    val sortType: LocationSorter.SortType,
    val isLoading: Boolean = false,
    val timestamp: Long = 0L,
)
