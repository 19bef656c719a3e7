package unnamed

import com.melvenix.fishingpoints.database.models.FP_Catch

/** Posted after catches were deleted. */
class CatchesDeletedEvent(val catches: List<FP_Catch>)
