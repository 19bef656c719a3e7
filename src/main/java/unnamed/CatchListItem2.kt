/*
 * Pairs one catch record with a selection flag and optional parsed extras.
 */
package unnamed

import com.melvenix.fishingpoints.database.models.FP_Catch

class CatchListItem2(
    val catchItem: FP_Catch,
    val isSelected: Boolean = false,
    private val parsedData: CatchRecord.CatchExtra? = null,
)
