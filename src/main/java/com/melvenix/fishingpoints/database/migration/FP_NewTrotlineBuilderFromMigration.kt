/*
 * Trotline builder that also takes a legacyId, kept private, and passes the coordinates, depth in
 * feet, creation time and legacyIconId unchanged to FP_NewTrotlineBuilder.
 */
package com.melvenix.fishingpoints.database.migration

import com.melvenix.fishingpoints.database.models.FP_Coordinate
import com.melvenix.fishingpoints.database.models.builders.FP_NewTrotlineBuilder

class FP_NewTrotlineBuilderFromMigration(
        private val legacyId: Int,
        coordinates: List<FP_Coordinate>,
        depthInFeet: Double,
        createdAt: Long,
        legacyIconId: Int)
    : FP_NewTrotlineBuilder(coordinates, depthInFeet, createdAt, legacyIconId) {

}
