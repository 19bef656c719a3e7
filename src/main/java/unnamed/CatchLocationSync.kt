/*
 * Merges catch images, catches and locations sent by the server into the local Room database and
 * into the in-memory lists held by FishingDataManager, then reports the changes to a listener.
 * Each of the three public suspend functions first walks a list of removed ids and stamps each
 * matching record with one shared current time. It then walks the incoming objects and picks a
 * branch by whether a local copy exists and whether the object is flagged or deleted. Database
 * writes go through small private wrappers over DatabaseSyncHelper, and in-memory lists change
 * after the wrapper reports true. Every entry point asserts fdm.userId is non-null and calls its
 * listener once at the end.
 */
package unnamed

import com.melvenix.fishingpoints.database.AppDatabase
import com.melvenix.fishingpoints.database.FishingDataManager
import com.melvenix.fishingpoints.database.models.FP_BaseLocation
import com.melvenix.fishingpoints.database.models.FP_Catch
import com.melvenix.fishingpoints.database.models.FP_CatchImage
import com.melvenix.fishingpoints.database.models.FP_Location
import com.melvenix.fishingpoints.database.models.FP_Trolling
import com.melvenix.fishingpoints.database.models.FP_Trotline
import kotlinx.coroutines.isActive

/**
 * Declares no fields, so each call works only on the arguments passed to it.
 */
class CatchLocationSync
{
    // Receives the result of syncCatchList; the three catch lists are always non-null when that
    // method calls it, and locations_updated holds each location whose catch list changed.
    interface CatchListSyncListener
    {
        fun onSyncResult(catches_updated: MutableList<FP_Catch>?, catches_added: MutableList<FP_Catch>?, catches_removed: MutableList<FP_Catch>?, locations_updated: HashSet<FP_BaseLocation>)
    }

    // Receives the result of syncLocations; catches_removed holds catches dropped from fdm.catches
    // because their location was removed.
    interface LocationListSyncListener
    {
        fun onSyncResult(locations_saved: MutableList<FP_BaseLocation>?, locations_added: MutableList<FP_BaseLocation>?, locations_removed: MutableList<FP_BaseLocation>?, catches_removed: MutableList<FP_Catch>?)
    }

    // Receives counts rather than objects for images: catch_images_added counts new unflagged
    // images written without a tombstone, and catch_images_removed counts only images rewritten
    // through removeCatchImage, not those stamped from the removed-id list or the flagged branch.
    interface SyncResultListener
    {
        fun onSyncResult(catch_images_removed: Int, catch_images_added: Int, catches_updated: HashSet<FP_Catch>?, locations_updated: HashSet<FP_BaseLocation>?)
    }

    // Passes the location's own updatedAt as the time; syncLocations uses it for a deleted
    // incoming location that already exists in memory.
    private suspend fun syncLocation(room: AppDatabase, updated_location: FP_BaseLocation, user_id: String): Boolean
    {
        return DatabaseSyncHelper.updateLocation(room, updated_location, updated_location.updatedAt, true, user_id)
    }

    // Passes the catch's own getUpdatedAt() value; syncCatchList uses it for a deleted incoming
    // catch that already has a stored record.
    private suspend fun syncCatch(room: AppDatabase, updated_catch: FP_Catch, user_id: String): Boolean
    {
        return DatabaseSyncHelper.touchCatch(room, updated_catch, updated_catch.getUpdatedAt(), true, user_id)
    }

    // Stamps by id with the caller's shared time; used for each id in removed_catches that still
    // has a stored record.
    private suspend fun syncCatchRecord(room: AppDatabase, existing_catch_id: String, now: Long, user_id: String): Boolean
    {
        return DatabaseSyncHelper.touchCatchById(room, existing_catch_id , now, true, user_id)
    }

    // Uses the image's getTimestamp() as the time; called for a flagged image that already has a
    // stored record.
    private suspend fun syncCatchImage(room: AppDatabase, updated_catch_image: FP_CatchImage, user_id: String): Boolean
    {
        return DatabaseSyncHelper.touchCatchImage(room, updated_catch_image, updated_catch_image.getTimestamp(), true, user_id)
    }

    // Takes a catch image id and forwards it to touchImageByKey with the caller's time;
    // syncCatches calls it for each removed image id that still has a stored record.
    private suspend fun syncLocationRecord(room: AppDatabase, catch_image_id: String, now: Long, user_id: String): Boolean
    {
        return DatabaseSyncHelper.touchImageByKey(room, catch_image_id, now, true, user_id)
    }

    // Forwards any location id to touchAnyById, so syncLocations uses it for removed ids of every
    // location kind, not only trolling.
    private suspend fun syncTrollingRecord(room: AppDatabase, location_id: String, now: Long, user_id: String): Boolean
    {
        return DatabaseSyncHelper.touchAnyById(room, location_id, now, true, user_id)
    }

    // Forwards to DatabaseSyncHelper.existsCatch; syncCatchList treats a true result as leave to
    // add the new catch to fdm.catches.
    private suspend fun removeCatch(room: AppDatabase, fp_catch: FP_Catch?, user_id: String): Boolean
    {
        return DatabaseSyncHelper.existsCatch(room, fp_catch, user_id)
    }

    // Forwards to DatabaseSyncHelper.insertCatchImage; a true result lets syncCatches count the
    // new image as added.
    private suspend fun isCatchImageSynced(room: AppDatabase, image: FP_CatchImage?, user_id: String): Boolean
    {
        return DatabaseSyncHelper.insertCatchImage(room, image, user_id)
    }

    // Chooses the helper call by comparing type with the FP_BaseLocation type values and casts to
    // the matching subclass, so type must agree with the runtime class or the cast throws
    // ClassCastException. An unrecognized type returns false, so syncLocations neither lists nor
    // reports that location.
    private suspend fun syncLocationByType(room: AppDatabase, updated_location: FP_BaseLocation, user_id: String): Boolean
    {
        val type = updated_location.type
        return if (type == FP_BaseLocation.getTypeLocation())
        {
            DatabaseSyncHelper.existsLocation(room, updated_location as FP_Location, user_id)
        }
        else if (type == FP_BaseLocation.getTypeTrotline())
        {
            DatabaseSyncHelper.existsTrotline(room, updated_location as FP_Trotline, user_id)
        }
        else if (type == FP_BaseLocation.getTypeTrolling())
        {
            DatabaseSyncHelper.existsTrolling(room, updated_location as FP_Trolling, user_id)
        }
        else
        {
            false
        }
    }

    // Forwards to DatabaseSyncHelper.saveLocation; syncLocations calls it for a non-deleted
    // incoming location that already exists in memory.
    private suspend fun removeLocation(room: AppDatabase, location: FP_BaseLocation?, user_id: String): Boolean
    {
        return DatabaseSyncHelper.saveLocation(room, location, user_id)
    }

    // Forwards to DatabaseSyncHelper.saveCatch; used for a non-deleted incoming catch that has a
    // stored record and an in-memory copy.
    private suspend fun removeCatchRecord(room: AppDatabase, fp_catch: FP_Catch?, user_id: String): Boolean
    {
        return DatabaseSyncHelper.saveCatch(room, fp_catch, user_id)
    }

    // Forwards to DatabaseSyncHelper.saveCatchImage; used for an unflagged image that already has
    // a stored record, and a true result is counted as removed.
    private suspend fun removeCatchImage(room: AppDatabase, catch_image: FP_CatchImage?, user_id: String): Boolean
    {
        return DatabaseSyncHelper.saveCatchImage(room, catch_image, user_id)
    }

    // Picks the fdm list by getLocationKind() rather than by type and casts to that subclass. An
    // UNKNOWN kind joins no list, yet syncLocations still reports it as added.
    private fun addToKindList(fdm: FishingDataManager, location: FP_BaseLocation)
    {
        when (location.getLocationKind())
        {
            unnamed.CatchRequestFactory.LocationType.LOCATION -> fdm.locations.add((location as FP_Location))
            unnamed.CatchRequestFactory.LocationType.TROTLINE -> fdm.trotlines.add((location as FP_Trotline))
            unnamed.CatchRequestFactory.LocationType.TROLLING -> fdm.trollings.add((location as FP_Trolling))
            unnamed.CatchRequestFactory.LocationType.UNKNOWN -> {}
        }
    }

    // Mirrors addToKindList; the Boolean from remove is ignored, so a location absent from its
    // list passes silently, and UNKNOWN is a no-op.
    private fun removeFromKindList(fdm: FishingDataManager, location: FP_BaseLocation)
    {
        when (location.getLocationKind())
        {
            unnamed.CatchRequestFactory.LocationType.LOCATION -> fdm.locations.remove(location)
            unnamed.CatchRequestFactory.LocationType.TROTLINE -> fdm.trotlines.remove(location)
            unnamed.CatchRequestFactory.LocationType.TROLLING -> fdm.trollings.remove(location)
            unnamed.CatchRequestFactory.LocationType.UNKNOWN -> {}
        }
    }

    // Runs in two passes. First, each removed image id with a stored record is stamped, and the
    // image is taken off its in-memory catch, found through the stored catch id. Second, each
    // incoming image takes one of three branches: new and unflagged, stored and flagged, or stored
    // and unflagged. The branches write the database, then patch fdm catches and their locations.
    // The listener gets both counts and the touched catches and locations once at the end, even
    // when nothing changed.
    suspend fun syncCatches(fdm: FishingDataManager, room: AppDatabase, last_catches_timestamp_local: Long, last_catches_timestamp_server: Long, catch_images: MutableList<FP_CatchImage>, removed_catch_images: MutableList<String>, listener: SyncResultListener)
    {
        val ci_removed = java.util.ArrayList<FP_CatchImage>()
        val ci_added = java.util.ArrayList<FP_CatchImage>()
        // Sets collapse a catch or location touched by several images into one entry, as decided
        // by the elements' equals and hashCode.
        val catches_updated = HashSet<FP_Catch>()
        val locations_updated = HashSet<FP_BaseLocation>()
        // Throws NullPointerException before any work if no user id is set.
        val user_id = fdm.userId!!

        // One time value for every removed id, so all records stamped in this pass carry the same
        // time.
        val now = System.currentTimeMillis()
        for (existing_catch_image_id in removed_catch_images)
        {
            val room_cif = room.catchDao().getCatchImage(existing_catch_image_id, user_id)
            // Ids with no stored image are skipped and nothing is reported for them.
            if (room_cif == null) continue

            val ci_sync_ok = syncLocationRecord(room, existing_catch_image_id, now, user_id)
            if (ci_sync_ok)
            {
                // The catch id comes from the database, not from the in-memory catches.
                val catch_id = room.catchDao().findCatchIdByImage(existing_catch_image_id, user_id)
                if (catch_id != null)
                {
                    val c = fdm.findCatchByName(catch_id)
                    val ci = c?.getCatchImage(existing_catch_image_id)
                    // If either the in-memory catch or its image is missing, the database stays
                    // stamped but memory and the result are unchanged.
                    if (c != null && ci != null)
                    {
                        c.getImages().remove(ci)
                        catches_updated.add(c)

                        // The location is only marked updated here; unlike the added branch, it is
                        // not given the changed catch through replaceCatch.
                        if (c.getLocationId() != null)
                        {
                            val l = fdm.findAnyLocation(c.getLocationId()!!)
                            if (l != null)
                            {
                                locations_updated.add(l)
                            }
                        }
                    }
                }
            }
        }

        for (c_image in catch_images)
        {
            val room_cif = room.catchDao().getCatchImage(c_image.getImageId(), user_id)
            val room_catch = room.catchDao().getCatch(c_image.getCatchId(), user_id)
            // False when there is no stored catch; otherwise it is the stored catch's isUploaded.
            val catch_server_id = room_catch?.isUploaded ?: false
            // False both when the stored catch has no location and when there is no stored catch
            // at all.
            val catch_has_location = room_catch?.locationId != null

            // true when the catch's location is already deleted in the local database
            val skip_by_tombstone = room.fishingPointDao().removeEntry(room_catch?.locationId, user_id) ||
                    room.trollingDao().hasEntry(room_catch?.locationId, user_id) ||
                    room.trotlineDao().hasEntry(room_catch?.locationId, user_id)

            if (room_cif == null)
            {
                // A flagged image with no stored record reaches the end of the loop body
                // untouched, so it is neither stored nor reported.
                if (!c_image.isFlagged())
                {
                    // Example: the stored catch is not uploaded but its location id is reported by
                    // fishingPointDao, so the image is still written, marked parent-deleted, and
                    // neither added to memory nor counted.
                    val keep_caused_tombstone_item = (catch_server_id) || (catch_has_location && skip_by_tombstone)
                    if (keep_caused_tombstone_item) c_image.setParentDeleted(true)

                    // Timestamps are set before the write so that the stored record carries them.
                    c_image.setSyncTimestamps(last_catches_timestamp_local, last_catches_timestamp_server)
                    val ci_synced = isCatchImageSynced(room, c_image, user_id)

                    if (ci_synced && !keep_caused_tombstone_item)
                    {
                        ci_added.add(c_image)

                        val catch_id = c_image.getCatchId()
                        if (catch_id != null)
                        {
                            val c = fdm.findCatchByName(catch_id)
                            if (c != null)
                            {
                                c.getImages().add(c_image)
                                catches_updated.add(c)

                                if (c.getLocationId() != null)
                                {
                                    val l = fdm.findAnyLocation(c.getLocationId()!!)
                                    if (l != null)
                                    {
                                        // Giving the location the updated catch keeps its copy in
                                        // step with the new image.
                                        l.replaceCatch(c)
                                        locations_updated.add(l)
                                    }
                                }
                            }
                        }
                    }
                    continue
                }
            }
            else
            {
                // For a stored image, the tombstone check alone marks it, without the location
                // test the new-image branch needs.
                if (catch_server_id || skip_by_tombstone) c_image.setParentDeleted(true)

                // A flagged stored image is stamped with its own timestamp and then taken off its
                // in-memory catch.
                if (c_image.isFlagged())
                {
                    c_image.setSyncTimestamps(last_catches_timestamp_local, last_catches_timestamp_server)

                    val ci_sync_ok = syncCatchImage(room, c_image, user_id)
                    if (ci_sync_ok)
                    {
                        val catch_id = c_image.getCatchId()
                        if (catch_id != null)
                        {
                            val c = fdm.findCatchByName(catch_id)
                            val ci = c?.getCatchImage(c_image.getImageId())
                            if (c != null && ci != null)
                            {
                                c.getImages().remove(ci)
                                catches_updated.add(c)

                                if (c.getLocationId() != null)
                                {
                                    val l = fdm.findAnyLocation(c.getLocationId()!!)
                                    if (l != null)
                                    {
                                        locations_updated.add(l)
                                    }
                                }
                            }
                        }
                    }
                    continue
                }
                else
                {
                    // keep the stored upload state when only the local database has it
                    if (c_image.isUploaded() == false && room_cif.isUploaded && room_cif.isFileUploaded())
                    {
                        // Only reached when the stored record has the file uploaded, so true is
                        // copied, and upload timestamps replace sync timestamps.
                        c_image.setFileUploaded(room_cif.isFileUploaded())
                        c_image.setUploadTimestamps(last_catches_timestamp_local, last_catches_timestamp_server)
                    }
                    else c_image.setSyncTimestamps(last_catches_timestamp_local, last_catches_timestamp_server)

                    val ci_removed_ok = removeCatchImage(room, c_image, user_id)
                    if (ci_removed_ok)
                    {
                        ci_removed.add(c_image)

                        val catch_id = c_image.getCatchId()
                        if (catch_id != null)
                        {
                            // The catch is reloaded with its images from the database and
                            // converted, so memory matches what was stored, not the incoming
                            // image.
                            val room_catch_new = room.catchDao().getCatchWithImages(catch_id, user_id)
                            if (room_catch_new != null)
                            {
                                val c = unnamed.CatchEntity.toFpCatchFromRecord(room_catch_new, false)
                                val c_updated = fdm.replaceCatch(c)
                                // A null from replaceCatch means fdm had no matching catch, so
                                // nothing is reported for this image.
                                if (c_updated != null)
                                {
                                    catches_updated.add(c_updated)

                                    if (c_updated.getLocationId() != null)
                                    {
                                        val l = fdm.findAnyLocation(c_updated.getLocationId()!!)
                                        if (l != null)
                                        {
                                            l.replaceCatch(c_updated)
                                            locations_updated.add(l)
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }

        listener.onSyncResult(ci_removed.size, ci_added.size, catches_updated, locations_updated)
    }

    // Mirrors syncCatches for whole catches. Removed ids are stamped and dropped from fdm.catches
    // and their location. Each incoming catch then takes one of three paths: new and not deleted,
    // deleted with a stored record, or kept with a stored record. The listener receives the
    // updated, added and removed catches plus the touched locations once at the end.
    suspend fun syncCatchList(fdm: FishingDataManager, room: AppDatabase, last_catches_timestamp_local: Long, last_catches_timestamp_server: Long, catches: MutableList<FP_Catch>, removed_catches: MutableList<String>, listener: CatchListSyncListener)
    {
        val catches_updated = mutableListOf<FP_Catch>()
        val catches_added = mutableListOf<FP_Catch>()
        val catches_removed = mutableListOf<FP_Catch>()
        val locations_updated = HashSet<FP_BaseLocation>()
        val user_id = fdm.userId!!

        val now = System.currentTimeMillis()
        for (existing_catch_id in removed_catches)
        {
            val room_catch = room.catchDao().getCatch(existing_catch_id, user_id)
            if (room_catch == null) continue

            // Looked up before stamping; if fdm has no such catch, the record is still stamped but
            // nothing is reported.
            val c = fdm.findCatchByName(existing_catch_id)
            val c_sync_ok = syncCatchRecord(room, existing_catch_id, now, user_id)
            if (c_sync_ok && c != null)
            {
                fdm.catches.remove(c)
                catches_removed.add(c)

                if (c.getLocationId() != null)
                {
                    val l = fdm.findAnyLocation(c.getLocationId()!!)
                    if (l != null)
                    {
                        // The location drops the catch by id, so the removal works even if it
                        // holds a different instance.
                        l.removeCatch(c.getCatchId())
                        locations_updated.add(l)
                    }
                }
            }
        }

        for (c in catches)
        {
            val room_catch = room.catchDao().getCatch(c.getCatchId(), user_id)

            val catch_has_location = c.getLocationId() != null

            // true when the catch's location is already deleted in the local database
            val skip_by_tombstone = room.fishingPointDao().removeEntry(c.getLocationId(), user_id) ||
                    room.trollingDao().hasEntry(c.getLocationId(), user_id) ||
                    room.trotlineDao().hasEntry(c.getLocationId(), user_id)

            if (room_catch == null)
            {
                // A new catch already marked deleted is ignored entirely.
                if (c.isDeleted() == false)
                {
                    // Unlike syncCatches, the upload state plays no part; only a catch with a
                    // location under a tombstone is kept out of memory.
                    val keep_caused_tombstone_item = (catch_has_location && skip_by_tombstone)
                    if (keep_caused_tombstone_item) c.setParentDeleted(true)

                    // Fills missing coordinates from the catch's location through
                    // GeoRoutes.toLatLng; if no coordinates result, the catch is stored without
                    // them.
                    if (!c.hasCoordinates() && catch_has_location)
                    {
                        val l = fdm.findAnyLocation(c.getLocationId())
                        val latlng = GeoRoutes.toLatLng(l)
                        if (latlng != null) c.setCoordinates(latlng)
                    }

                    c.setSyncTimestamps(last_catches_timestamp_local, last_catches_timestamp_server)
                    val c_removed_ok = removeCatch(room, c, user_id)

                    if (c_removed_ok && !keep_caused_tombstone_item)
                    {
                        fdm.catches.add(c)
                        catches_added.add(c)

                        val l = fdm.findAnyLocation(c.getLocationId())
                        if (l != null)
                        {
                            // Appends straight to the location's catches instead of using
                            // replaceCatch, since the catch is new to memory.
                            l.catches.add(c)
                            locations_updated.add(l)
                        }
                    }
                }
            }
            else
            {
                // A stored catch is marked parent-deleted by the tombstone check alone, with no
                // location test.
                if (skip_by_tombstone) c.setParentDeleted(true)

                val c_removed: FP_Catch?
                if (c.isDeleted() == true)
                {
                    c.setSyncTimestamps(last_catches_timestamp_local, last_catches_timestamp_server)

                    // The in-memory instance is looked up so removal from fdm.catches and
                    // reporting use the object fdm holds, not the incoming one.
                    c_removed = fdm.findCatchByName(c.getCatchId())
                    val c_sync_ok = syncCatch(room, c, user_id)
                    if (c_sync_ok && c_removed != null)
                    {
                        fdm.catches.remove(c_removed)
                        catches_removed.add(c_removed)

                        if (c.getLocationId() != null)
                        {
                            val l = fdm.findAnyLocation(c.getLocationId()!!)
                            if (l != null)
                            {
                                l.removeCatch(c_removed.getCatchId())
                                locations_updated.add(l)
                            }
                        }
                    }
                }
                else
                {
                    // A kept catch with a stored record but no in-memory copy leaves the database
                    // untouched.
                    c_removed = fdm.findCatchByName(c.getCatchId())
                    if (c_removed != null)
                    {
                        c.setSyncTimestamps(last_catches_timestamp_local, last_catches_timestamp_server)
                        val c_removed_ok = removeCatchRecord(room, c, user_id)
                        if (c_removed_ok)
                        {
                            // Reloading with images makes the reported and cached catch match the
                            // stored record, including images not sent in this batch.
                            val room_catch_new = room.catchDao().getCatchWithImages(c.getCatchId(), user_id)
                            if (room_catch_new != null)
                            {
                                val fpc = unnamed.CatchEntity.toFpCatchFromRecord(room_catch_new, false)
                                // Reported as updated even when replaceCatch then returns null.
                                catches_updated.add(fpc)

                                val c_updated = fdm.replaceCatch(fpc)
                                if (c_updated != null && c_updated.getLocationId() != null)
                                {
                                    val l = fdm.findAnyLocation(c_updated.getLocationId()!!)
                                    if (l != null)
                                    {
                                        l.replaceCatch(c_updated)
                                        locations_updated.add(l)
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }

        listener.onSyncResult(catches_updated, catches_added, catches_removed, locations_updated)
    }

    // Syncs locations of every kind, handling removed ids first and then incoming locations.
    // Existence is judged from fdm's in-memory lists rather than the database. Cancellation of
    // scope is checked per item; a cancelled scope skips the remaining items, because the loops
    // use continue, but the listener is still called with the partial results. Removing a location
    // also stamps each of its catches and drops them from fdm.catches.
    suspend fun syncLocations(scope: kotlinx.coroutines.CoroutineScope, fdm: FishingDataManager, room: AppDatabase, startTsLocal: Long, startTsServer: Long, locations: MutableList<FP_BaseLocation?>, removed_locations: MutableList<String>, listener: LocationListSyncListener)
    {
        val locations_saved = mutableListOf<FP_BaseLocation>()
        val locations_added = mutableListOf<FP_BaseLocation>()
        val locations_removed = mutableListOf<FP_BaseLocation>()
        val catches_removed = mutableListOf<FP_Catch>()

        val now = System.currentTimeMillis()
        val user_id = fdm.userId!!

        for (existing_location_id in removed_locations)
        {
            if (!scope.isActive) continue

            // Ids unknown to fdm are not stamped in the database at all.
            val l = fdm.findAnyLocation(existing_location_id)
            if (l == null) continue

            val l_sync_ok = syncTrollingRecord(room, existing_location_id, now, user_id)
            if (l_sync_ok == false) continue

            removeFromKindList(fdm, l)
            locations_removed.add(l)

            // Each catch is stamped with the shared time. It is reported only if fdm.catches
            // actually held it, and it stays in the removed location's own list.
            for (c in l.catches)
            {
                val room_catch_synced = DatabaseSyncHelper.touchCatch(room, c, now, true, user_id)
                if (room_catch_synced)
                {
                    if (fdm.catches.remove(c)) catches_removed.add(c)
                }
            }
        }

        for (l in locations)
        {
            // Null entries are skipped.
            if (l == null || !scope.isActive) continue

            val location_type = l.type
            val fl = fdm.findLocationByName(location_type, l.locationId)
            if (fl == null)
            {
                // A new location already marked deleted is ignored.
                if (!l.isDeleted())
                {
                    l.setSyncTimestamps(startTsLocal, startTsServer)

                    val l_synced = syncLocationByType(room, l, user_id)
                    if (l_synced)
                    {
                        addToKindList(fdm, l)
                        locations_added.add(l)
                    }
                }
            }
            else
            {
                if (l.isDeleted())
                {
                    l.setSyncTimestamps(startTsLocal, startTsServer)

                    val fpl = fdm.findLocationByName(l.type, l.locationId)
                    val l_assync_ok = syncLocation(room, l, user_id)
                    if (l_assync_ok && fpl != null)
                    {
                        removeFromKindList(fdm, fpl)
                        locations_removed.add(fpl)

                        for (c in fpl.catches)
                        {
                            // Catches here are stamped with the location's updatedAt rather than
                            // the current time.
                            val room_catch_synced = DatabaseSyncHelper.touchCatch(room, c, l.updatedAt, true, user_id)
                            if (room_catch_synced)
                            {
                                if (fdm.catches.remove(c)) catches_removed.add(c)
                            }
                        }
                    }
                }
                else
                {
                    val fpl = fdm.findLocationByName(l.type, l.locationId)
                    if (fpl != null)
                    {
                        l.setSyncTimestamps(startTsLocal, startTsServer)
                        val l_saved = removeLocation(room, l, user_id)
                        if (l_saved)
                        {
                            // Asserts locationId is non-null and looks the location up again in
                            // fdm by id alone. The replaced location and its catches are then
                            // pushed back through replaceByType and replaceCatch.
                            val refreshed = fdm.findLocationById(l.locationId!!)
                            if (refreshed != null)
                            {
                                locations_saved.add(refreshed)
                                fdm.replaceByType(refreshed)

                                for (c in refreshed.catches)
                                {
                                    fdm.replaceCatch(c)
                                }
                            }
                        }
                    }
                }
            }
        }

        // Called once, even after cancellation, with whatever was collected.
        listener.onSyncResult(locations_saved, locations_added, locations_removed, catches_removed)
    }
}
