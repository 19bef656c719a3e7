package unnamed

import com.melvenix.fishingpoints.database.FP_Catch_Legacy
import com.melvenix.fishingpoints.database.models.FP_NewCatchBuilder

/** Turns a catch of the old database into a builder of a new catch. */
object CatchMigrationMapper {

    /**
     * The catch belongs to the place whose new id is locationId. A length or weight of 0 was "not
     * set" in the old database and stays unset.
     */
    fun toNewCatchBuilder(legacy: FP_Catch_Legacy, locationId: String?): FP_NewCatchBuilder {
        val builder = FP_NewCatchBuilder()
        builder.setName(legacy.getName())
        if (legacy.hasNotes()) builder.setNotes(legacy.getNotes())
        builder.setCatchDate(legacy.getCatchDate())
        if (legacy.hasLength()) builder.setLength(legacy.getLength())
        if (legacy.hasWeight()) builder.setWeight(legacy.getWeight())
        builder.setCoordinates(legacy.getLatLng())
        if (legacy.hasTimeZone()) builder.setTimezoneId(legacy.getTimeZoneId())
        builder.setLocationId(locationId)
        builder.setLocationName(legacy.getLocationName())
        return builder
    }
}
