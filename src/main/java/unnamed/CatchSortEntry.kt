package unnamed

import com.melvenix.fishingpoints.database.models.FP_Catch
import java.text.CollationKey

/** A catch with its name keys, computed once before sorting by name (CatchSorter). */
data class CatchSortEntry(
    val fishingCatch: FP_Catch,
    val nameKey: String,
    val tieBreak: CollationKey?
)
