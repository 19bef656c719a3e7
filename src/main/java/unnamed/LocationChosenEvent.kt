package unnamed

import com.melvenix.fishingpoints.database.models.FP_BaseLocation

/** A spot was chosen for the catch being added, with the photo selected at the time (if any). */
class LocationChosenEvent(val location: FP_BaseLocation?, val photoIndex: Int?)
