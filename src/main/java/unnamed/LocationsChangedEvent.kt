package unnamed

import com.melvenix.fishingpoints.database.models.FP_BaseLocation

/**
 * Posted after places were stored: an edit of the place itself ([changeType] says what kind,
 * null for a regular edit), or a change of its catches ([isSilent] set, no notice to the user).
 */
class LocationsChangedEvent @JvmOverloads constructor(
    val locations: List<FP_BaseLocation>,
    val isSilent: Boolean = false,
    val changeType: GeoRoutes.ChangeType? = null
)
