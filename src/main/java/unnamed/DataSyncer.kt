/*
 * Pushes pending local changes for one user's catch images, catches and base locations, and stamps
 * each record with the sync and Firebase timestamps. Each public method takes a list of ids to
 * delete and a list of records to save. It looks up the matching local record through
 * FishingDataManager or a DAO and applies one of several timestamp setters. It then either writes
 * the record back locally or hands it to DatabaseSyncHelper through a private wrapper. Only
 * records passed to a DatabaseSyncHelper call can set the returned flag, so true means at least
 * one such call reported success.
 */
package unnamed

import com.melvenix.fishingpoints.database.AppDatabase
import com.melvenix.fishingpoints.database.FishingDataManager
import com.melvenix.fishingpoints.database.models.FP_BaseLocation
import com.melvenix.fishingpoints.database.models.FP_Catch
import com.melvenix.fishingpoints.database.models.FP_CatchImage

class DataSyncer {

    /**
     * Forwards the image to DatabaseSyncHelper and returns its Boolean unchanged, which
     * syncCatchImages counts toward its flag.
     */
    private suspend fun syncImageRecord(database: AppDatabase, ts: DB_CatchImage): Boolean {
        return DatabaseSyncHelper.deleteCatchImage(database, ts)
    }

    /**
     * Forwards the location and owning user id to DatabaseSyncHelper; only the non-dirty branch of
     * syncBaseLocations calls it.
     */
    private suspend fun syncLocationRecord(database: AppDatabase, location: FP_BaseLocation, userId: String): Boolean {
        return DatabaseSyncHelper.saveLocation(database, location, userId)
    }

    /**
     * Only non-dirty catches reach this, and by then the user id has already been checked for
     * null.
     */
    private suspend fun syncCatchRecord(database: AppDatabase, fpc: FP_Catch, userId: String): Boolean {
        return DatabaseSyncHelper.saveCatch(database, fpc, userId)
    }

    /**
     * Either list may be null and is then skipped; ids with no stored image for this user are
     * skipped too, so empty or unmatched input returns false.
     */
    suspend fun syncCatchImages(fishingDataManager: FishingDataManager, database: AppDatabase, startTimestamp: Long, syncTs: Long, firebaseTimestamp: Long, imagesToSave: List<FP_CatchImage>?, deletedImages: List<String>?): Boolean {
        var atLeastOneSynced = false
        // Deleted images always get updateCoordinates, whatever their timestamp.
        deletedImages?.forEach { deletedImageId ->
            val ts = database.catchDao().getCatchImage(deletedImageId, fishingDataManager.userId)?.apply {
                updateCoordinates(syncTs, firebaseTimestamp)
            }
            ts?.let { if (syncImageRecord(database, it)) atLeastOneSynced = true }
        }
        imagesToSave?.forEach { image_id ->
            val ts = database.catchDao().getCatchImage(image_id.imageId, fishingDataManager.userId)?.apply {
                // The cut-off is inclusive: with startTimestamp 1000, an image stamped 1000 gets
                // updateCoordinates and one stamped 1001 gets setCoordinates.
                if (timestamp <= startTimestamp) updateCoordinates(syncTs, firebaseTimestamp)
                else setCoordinates(syncTs, firebaseTimestamp)
            }
            ts?.let { if (syncImageRecord(database, it)) atLeastOneSynced = true }
        }
        return atLeastOneSynced
    }

    suspend fun syncCatches(fishingDataManager: FishingDataManager, database: AppDatabase, startTimestamp: Long, syncTs: Long, firebaseTimestamp: Long, catchesToSave: List<FP_Catch>?, deletedCatches: List<String>?): Boolean {
        var atLeastOneSynced = false
        // With no user id the whole method returns false before touching any record.
        val authId = fishingDataManager.userId ?: return false
        // Deleted catches are only restamped and written back through catchDao; they never reach
        // syncCatchRecord, so they cannot set the returned flag.
        deletedCatches?.forEach { catch_id ->
            val catch1 = fishingDataManager.fetchLocationByName(catch_id)?.apply {
                setLocation(syncTs, firebaseTimestamp)
                database.catchDao().updateCatch(this)
            }
        }
        catchesToSave?.forEach { fpCatch ->
            if(fpCatch.isDirty) {
                val catch1 = fishingDataManager.fetchLocationByName(fpCatch.catchId)?.apply {
                    setLocation(syncTs, firebaseTimestamp)
                    database.catchDao().updateCatch(this)
                }
            } else {
                val fpc = fishingDataManager.findCatchByName(fpCatch.catchId)?.apply {
                    // An edit made strictly after the sync started gets setSyncTimestamps, while a
                    // null or older stamp gets applySyncTimestamps. With startTimestamp 1000, an
                    // updatedAt of 1000 counts as older.
                    if (updatedAt != null && updatedAt!! > startTimestamp) setSyncTimestamps(syncTs, firebaseTimestamp)
                    else applySyncTimestamps(syncTs, firebaseTimestamp)
                }
                // One successful save is enough to make the method return true; failed saves are
                // not reported separately.
                fpc?.let { if (syncCatchRecord(database, it, authId)) atLeastOneSynced = true  }
            }
        }
        return atLeastOneSynced
    }

    suspend fun syncBaseLocations(fishingDataManager: FishingDataManager, database: AppDatabase, startTimestamp: Long, syncTs: Long, firebaseTimestamp: Long, locationsToSave: List<FP_BaseLocation>?, deletedLocations: List<String>?): Boolean {
        var atLeastOneSynced = false
        // Same early exit as syncCatches when no user id is set.
        val authId = fishingDataManager.userId ?: return false
        // A deleted id may belong to any location kind; try each kind until one is found.
        deletedLocations?.forEach { loc_id ->
            val eu = fishingDataManager.fetchLocationSummary(loc_id)?.apply {
                updateTimes(syncTs, firebaseTimestamp)
                database.locationDao().updateRecord(this)
            }
            if(eu == null) {
                val kw = fishingDataManager.fetchTrotlineByName(loc_id)?.apply {
                    setDatesUnsynced(syncTs, firebaseTimestamp)
                    database.trotlineDao().updateTrotline(this)
                }
             if(kw == null) {
                    fishingDataManager.fetchTrollingByName(loc_id)?.apply {
                        setStartEndUnshared(syncTs, firebaseTimestamp)
                        database.trollingDao().updateRow(this)
                    }
                }
            }
        }
        locationsToSave?.forEach { bl ->
            if (bl.isDirty()) {
                val typ = bl.type
                val loc_id = bl.locationId
                if (typ == FP_BaseLocation.typeLocation) {
                    fishingDataManager.fetchLocationSummary(loc_id)?.apply {
                        updateTimes(syncTs, firebaseTimestamp)
                        database.locationDao().updateRecord(this)
                    }
                } else if (typ == FP_BaseLocation.typeTrotline) {
                    fishingDataManager.fetchTrotlineByName(loc_id)?.apply {
                        setDatesUnsynced(syncTs, firebaseTimestamp)
                        database.trotlineDao().updateTrotline(this)
                    }
                } else if (typ == FP_BaseLocation.typeTrolling) {
                    fishingDataManager.fetchTrollingByName(loc_id)?.apply {
                        setStartEndUnshared(syncTs, firebaseTimestamp)
                        database.trollingDao().updateRow(this)
                    }
                }
            } else {
                // Clean locations use the same inclusive cut-off as catches: an updatedAt equal to
                // startTimestamp takes applySyncTimestamps.
                val locationToUpdate = fishingDataManager.findLocationByName(bl.type, bl.locationId)?.apply {
                    if(updatedAt != null && updatedAt!! > startTimestamp) {
                        setSyncTimestamps(syncTs, firebaseTimestamp)
                    } else {
                        applySyncTimestamps(syncTs, firebaseTimestamp)
                    }
                }
                locationToUpdate?.let {
                    val syncedLocation = syncLocationRecord(database, it, authId)
                    val typ = locationToUpdate.type
                    // A save counts only for the three known location types, so a successful save
                    // of any other type leaves the flag false.
                    if(syncedLocation && (typ == FP_BaseLocation.typeLocation || typ == FP_BaseLocation.typeTrotline || typ == FP_BaseLocation.typeTrolling)) atLeastOneSynced = true
                }
            }
        }
        // True only if at least one clean location was saved by DatabaseSyncHelper.
        return atLeastOneSynced
    }
}
