package unnamed

import com.melvenix.fishingpoints.database.models.FP_Catch

/** Posted after the photos of a catch were saved or deleted. */
class CatchChangedEvent(val fpCatch: FP_Catch)
