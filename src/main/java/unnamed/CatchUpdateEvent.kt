package unnamed

import com.melvenix.fishingpoints.database.models.FP_Catch

/** Posted after a catch was updated; [changeType] is null for a regular edit. */
class CatchUpdateEvent @JvmOverloads constructor(
    val fpCatch: FP_Catch,
    val changeType: CatchRecord.ChangeType? = null
)
