package com.melvenix.fishingpoints.backup2.models

import com.melvenix.fishingpoints.database.models.FP_Coordinate
import com.melvenix.fishingpoints.database.models.FP_Trolling
import com.melvenix.fishingpoints.database.models.builders.FP_NewTrollingBuilder

/** A recorded trolling in a backup: its track, length and average speed. */
class FP_BackupTrolling() : FP_BackupLocationCommons() {
    var coordinates: List<FP_Coordinate>? = null
    var length: Double = 0.0
    var averageSpeed: Double = 0.0

    constructor(trolling: FP_Trolling) : this() {
        readPlace(trolling)
        coordinates = trolling.coordinates
        length = trolling.length
        averageSpeed = trolling.averageSpeed
    }

    /** The builder of the trolling to restore; null without its track. */
    fun toBuilder(): FP_NewTrollingBuilder? {
        val points = coordinates?.takeIf { it.isNotEmpty() } ?: return null
        return fill(FP_NewTrollingBuilder(createdDate, null).apply { setCoordinates(points); setLength(length); setAvgSpeed(averageSpeed) })
    }
}
