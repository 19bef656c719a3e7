package com.melvenix.fishingpoints.backup2.models

import com.melvenix.fishingpoints.database.models.FP_Coordinate
import com.melvenix.fishingpoints.database.models.FP_Location
import com.melvenix.fishingpoints.database.models.builders.FP_NewLocationBuilder

/** A saved single-point place in a backup. */
class FP_BackupLocation() : FP_BackupLocationCommons() {
    var coordinates: FP_Coordinate? = null

    constructor(location: FP_Location) : this() {
        readPlace(location)
        coordinates = location.coordinate
    }

    /** The builder of the place to restore; null without its point. */
    fun toBuilder(): FP_NewLocationBuilder? {
        val point = coordinates ?: return null
        return fill(FP_NewLocationBuilder(createdDate, null).apply { setCoordinate(point) })
    }
}
