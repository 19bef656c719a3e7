package com.melvenix.fishingpoints.database.migration

import com.google.android.gms.maps.model.LatLng
import com.melvenix.fishingpoints.database.models.builders.FP_NewTrollingBuilder

/**
 * Keeps the legacy database id privately; only the route, length, speed, date and icon reach the
 * base builder.
 */
class FP_NewTrollingBuilderFromMigration(
        private val legacyDatabaseId: Int,
        coordinates: MutableList<LatLng>,
        length: Double,
        avgSpeed: Double,
        createdDate: Long,
        legacyIconId: Int)
    : FP_NewTrollingBuilder(coordinates, length, avgSpeed, createdDate, legacyIconId) {

}
