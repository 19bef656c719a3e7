package com.melvenix.fishingpoints.database

import android.content.Context

/**
 * The legacy bazaLokacij store as the older screens read it: one shared instance over
 * LocationDatabaseHelper, which owns the tables. Plain locations, trollings and trotlines share
 * one id space (the LOCATIONS table), so an id finds at most one record of the three kinds.
 */
class LocationDatabase private constructor(context: Context) {

    private val helper = LocationDatabaseHelper(context, null, null, 0)

    /**
     * Opens the database once so that its creation and the legacy table migration run before
     * the first read.
     */
    fun prepare() {
        helper.closeDatabase()
    }

    /**
     * The record with this id, of whichever kind it is, or null when there is none or it is
     * deleted.
     */
    fun getLocation(id: Int): Locations_Legacy? {
        val found = helper.queryLocations(id, true).firstOrNull()
            ?: helper.queryTrollings(id, true).firstOrNull()
            ?: helper.queryTrotlines(id, true).firstOrNull()
        return found as Locations_Legacy?
    }

    /** Saves the field of [item] that a details edit changed (changeType 0 name, 1 description, 2 icon). */
    fun updateLocation(item: Locations_Legacy, changeType: Int): Boolean =
        helper.updateLocationDetails(item.id, changeType, item.name, item.description, item.icon)

    companion object {
        @Volatile
        private var instance: LocationDatabase? = null

        fun getInstance(context: Context): LocationDatabase =
            instance ?: synchronized(this) {
                instance ?: LocationDatabase(context.applicationContext).also { instance = it }
            }
    }
}
