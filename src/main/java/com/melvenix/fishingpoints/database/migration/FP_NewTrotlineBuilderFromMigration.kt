package com.melvenix.fishingpoints.database.migration

import com.google.android.gms.maps.model.LatLng
import com.melvenix.fishingpoints.database.models.builders.FP_NewTrotlineBuilder

/**
 * Keeps the legacy database id privately; the base builder gets route, length, date and icon only.
 */
class FP_NewTrotlineBuilderFromMigration(
        private val legacyDatabaseId: Int,
        coordinates: MutableList<LatLng>,
        length: Double,
        createdDate: Long,
        legacyIconId: Int)
    : FP_NewTrotlineBuilder(coordinates, length,createdDate, legacyIconId) {

}
