package events

import com.melvenix.fishingpoints.database.models.FP_BaseLocation

/** Saved locations changed; silent updates refresh lists without telling the user. */
class LocationsUpdatedEvent @JvmOverloads constructor(
    val locations: List<FP_BaseLocation>,
    val isSilent: Boolean = false
)
