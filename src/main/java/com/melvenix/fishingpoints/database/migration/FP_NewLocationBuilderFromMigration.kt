/*
 * Location builder that also takes a legacyId, kept private, and passes the coordinate, creation
 * time and legacyIconId to FP_NewLocationBuilder.
 */
package com.melvenix.fishingpoints.database.migration

import com.melvenix.fishingpoints.database.models.FP_Coordinate
import com.melvenix.fishingpoints.database.models.builders.FP_NewLocationBuilder

class FP_NewLocationBuilderFromMigration(
        private val legacyId: Int,
        coordinate: FP_Coordinate,
        createdAt: Long,
        legacyIconId: Int): FP_NewLocationBuilder(coordinate, createdAt, legacyIconId) {

}
