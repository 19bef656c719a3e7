package unnamed

import com.melvenix.fishingpoints.database.models.FP_BaseLocation

/** Posted after catch photos changed, with the places whose catch lists show them. */
class CatchListChangeEvent(val locations: List<FP_BaseLocation>, val isSilent: Boolean)
