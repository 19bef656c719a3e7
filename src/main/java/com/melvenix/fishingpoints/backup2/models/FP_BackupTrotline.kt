package com.melvenix.fishingpoints.backup2.models

import com.melvenix.fishingpoints.database.models.FP_Coordinate
import com.melvenix.fishingpoints.database.models.FP_Trotline
import com.melvenix.fishingpoints.database.models.builders.FP_NewTrotlineBuilder

/** A saved trotline in a backup: its points and length. */
class FP_BackupTrotline() : FP_BackupLocationCommons() {
    var coordinates: List<FP_Coordinate>? = null
    var length: Double = 0.0

    constructor(trotline: FP_Trotline) : this() {
        readPlace(trotline)
        coordinates = trotline.coordinates
        length = trotline.length
    }

    /** The builder of the trotline to restore; null without its points. */
    fun toBuilder(): FP_NewTrotlineBuilder? {
        val points = coordinates?.takeIf { it.isNotEmpty() } ?: return null
        return fill(FP_NewTrotlineBuilder(createdDate, null).apply { setCoordinates(points); setLength(length) })
    }
}
