/*
 * Trolling builder that also takes a legacyId, kept private, and passes the coordinates, distance,
 * duration, creation time and legacyIconId unchanged to FP_NewTrollingBuilder.
 */
package com.melvenix.fishingpoints.database.migration

import com.melvenix.fishingpoints.database.models.FP_Coordinate
import com.melvenix.fishingpoints.database.models.builders.FP_NewTrollingBuilder

class FP_NewTrollingBuilderFromMigration(
        private val legacyId: Int,
        coordinates: List<FP_Coordinate>,
        distance: Double,
        duration: Double,
        createdAt: Long,
        legacyIconId: Int)
    : FP_NewTrollingBuilder(coordinates, distance, duration, createdAt, legacyIconId) {

}
