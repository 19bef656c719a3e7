package com.melvenix.fishingpoints.backup2.models

import com.google.gson.Gson
import com.melvenix.fishingpoints.database.models.FP_Location
import com.melvenix.fishingpoints.database.models.FP_Trolling
import com.melvenix.fishingpoints.database.models.FP_Trotline
import unnamed.CatchSummary

/**
 * The index of a backup (its JSON file in storage): the saved places of each kind with their
 * catches and photo names, which kinds a restore takes (restoreLocations, restoreTrotlines,
 * restoreTrollings) and the counts of saved places (extra). The places' forecast files, the
 * photos and the settings lie beside it in storage.
 */
class FP_BackupRestore() {
    var backupLocations: MutableList<FP_BackupLocation> = ArrayList()
    var backupTrotlines: MutableList<FP_BackupTrotline> = ArrayList()
    var backupTrollings: MutableList<FP_BackupTrolling> = ArrayList()
    var restoreLocations: Boolean = true
    var restoreTrotlines: Boolean = true
    var restoreTrollings: Boolean = true
    var extra: Extra? = null

    /** What the backup holds beside its places: the counts of saved places of each kind. */
    class Extra(var summary: CatchSummary? = null)

    constructor(locations: List<FP_Location>, trotlines: List<FP_Trotline>, trollings: List<FP_Trolling>) : this() {
        locations.mapTo(backupLocations) { FP_BackupLocation(it) }
        trotlines.mapTo(backupTrotlines) { FP_BackupTrotline(it) }
        trollings.mapTo(backupTrollings) { FP_BackupTrolling(it) }
        extra = Extra(CatchSummary(locations.size, trollings.size, trotlines.size))
    }

    /** All places: locations, then trotlines, then trollings. */
    val commons: List<FP_BackupLocationCommons> get() = backupLocations + backupTrotlines + backupTrollings

    val locations: List<FP_BackupLocationCommons> get() = commons

    val countTotal: Int get() = commons.size

    fun toJson(): String = Gson().toJson(this)

    companion object {
        fun fromJson(json: String): FP_BackupRestore = Gson().fromJson(json, FP_BackupRestore::class.java)
    }
}
