package ei

import com.melvenix.fishingpoints.database.models.FP_Catch
import unnamed.CatchSorter

/** What the catch list shows: the sorted catches, whether they are loading, and the sort chosen. */
data class CatchListState(
    val catches: List<FP_Catch> = emptyList(),
    val isLoading: Boolean = false,
    val sortType: CatchSorter.SortKey = CatchSorter.SortKey.BY_CATCH_DATE,
    val sortOrder: Int = 1
)
