/*
 * Writes data arriving as FP_ model objects into the matching AppDatabase rows for one userId. The
 * save methods load the stored row by id, merge the incoming fields into it and write it back. The
 * touch methods load a row and stamp it with a sync time and an isRemote flag. The exists methods
 * pass the whole model to a DAO call. Dispatchers send an FP_BaseLocation to the location,
 * trotline or trolling variant by its type field. Every method returns a Boolean: false for null
 * input, a missing row or an unmatched type, otherwise whether the DAO reported an affected row or
 * a non-negative id.
 */
package unnamed

import com.melvenix.fishingpoints.database.AppDatabase
import com.melvenix.fishingpoints.database.models.FP_BaseLocation
import com.melvenix.fishingpoints.database.models.FP_Catch
import com.melvenix.fishingpoints.database.models.FP_CatchImage
import com.melvenix.fishingpoints.database.models.FP_Location
import com.melvenix.fishingpoints.database.models.FP_Trolling
import com.melvenix.fishingpoints.database.models.FP_Trotline

/**
 * Holds no state; every operation lives in the companion object and receives the database and user
 * id as arguments.
 */
abstract class DatabaseSyncHelper {
    companion object {
        /**
         * Returns false when the catch is null or no row matches its catchId for this user.
         * Otherwise it copies the incoming fields onto the loaded row so the DAO updates that
         * existing entity, and succeeds only if at least one row changed.
         */
        suspend fun saveCatch(database: AppDatabase, fpCatch: FP_Catch?, userId: String): Boolean {
            if (fpCatch == null) return false
            val dbCatch = database.catchDao().getCatch(fpCatch.catchId, userId)
            return if (dbCatch == null) {
                false
            } else {
                dbCatch.copyFrom(fpCatch)
                database.catchDao().updateCatch(dbCatch) > 0
            }
        }

        suspend fun saveCatchImage(
            database: AppDatabase,
            image: FP_CatchImage?,
            userId: String
        ): Boolean {
            if (image == null) return false
            val dbImage = database.catchDao().getCatchImage(image.id, userId)
            if (dbImage == null) {
                return false
            }
            // The stored tag and note are pushed onto the incoming image first, so updateFrom
            // keeps them instead of taking the incoming values. An empty stored tag, or a stored
            // image without a note, leaves the incoming value in place.
            if (!dbImage.tag.isNullOrEmpty()) image.setTag(dbImage.tag)
            if (dbImage.hasNote()) image.setNote(dbImage.note)
            dbImage.updateFrom(image)
            // The merged row is written through deleteCatchImage, which issues the DAO
            // updateCatchImage call and returns true when a row changed.
            return deleteCatchImage(database, dbImage)
        }

        /**
         * Compares type against the location, trotline and trolling constants in that order and
         * casts to the matching subclass, so the cast relies on type agreeing with the runtime
         * class. Any other type value returns false without touching the database.
         */
        suspend fun saveLocation(
            database: AppDatabase,
            base: FP_BaseLocation?,
            userId: String
        ): Boolean {
            if (base == null) return false
            if (base.type == FP_BaseLocation.getTypeLocation()) return saveLocationPoint(
                database,
                base as FP_Location,
                userId
            )
            if (base.type == FP_BaseLocation.getTypeTrotline()) return saveTrotlinePoint(
                database,
                base as FP_Trotline,
                userId
            )
            if (base.type == FP_BaseLocation.getTypeTrolling()) return saveTrollingPoint(
                database,
                base as FP_Trolling,
                userId
            )
            return false
        }

        /**
         * Follows the same load, merge and update pattern as saveCatch, keyed by locationId. The
         * trolling and trotline variants below also look up by locationId but merge with
         * populateFrom.
         */
        suspend fun saveLocationPoint(
            database: AppDatabase,
            location: FP_Location,
            userId: String
        ): Boolean {
            val dbLocation =
                database.locationDao().findRecord(location.locationId, userId)
            return if (dbLocation == null) {
                false
            } else {
                dbLocation.copyFrom(location)
                database.locationDao().updateRecord(dbLocation) > 0
            }
        }

        suspend fun saveTrollingPoint(
            database: AppDatabase,
            trolling: FP_Trolling,
            userId: String
        ): Boolean {
            val dbTrolling =
                database.trollingDao().findTrolling(trolling.locationId, userId)
            return if (dbTrolling == null) {
                false
            } else {
                dbTrolling.populateFrom(trolling)
                database.trollingDao().updateRow(dbTrolling) > 0
            }
        }

        suspend fun saveTrotlinePoint(
            database: AppDatabase,
            trotline: FP_Trotline,
            userId: String
        ): Boolean {
            val dbTrotline =
                database.trotlineDao().findTrotline(trotline.locationId, userId)
            return if (dbTrotline == null) {
                false
            }
            else {
                dbTrotline.populateFrom(trotline)
                database.trotlineDao().updateTrotline(dbTrotline) > 0
            }
        }

        suspend fun deleteCatchImage(database: AppDatabase, image: DB_CatchImage): Boolean {
            return database.catchDao().updateCatchImage(image) > 0
        }

        /**
         * Looks the key up as a location first, then as a trotline, then as a trolling, and
         * touches only the first table that has it. A key present in several tables therefore
         * stamps only the earliest match. Each touch helper receives the id read from the found
         * row and loads the row again before stamping it.
         */
        suspend fun touchAnyById(
            database: AppDatabase, key: String,
            syncTs: Long?, isRemote: Boolean, userId: String
        ): Boolean {
            val dbLocation =
                database.locationDao().findRecord(key, userId)
            if (dbLocation != null) return touchLocationById(
                database,
                dbLocation.locationId,
                syncTs,
                isRemote,
                userId
            )

            val dbTrotline =
                database.trotlineDao().findTrotline(key, userId)
            if (dbTrotline != null) return touchTrotlineById(
                database,
                dbTrotline.trotlineId,
                syncTs,
                isRemote,
                userId
            )

            val dbTrolling =
                database.trollingDao().findTrolling(key, userId)
            return if (dbTrolling != null) touchTrollingById(
                database,
                dbTrolling.trollingId,
                syncTs,
                isRemote,
                userId
            )
            else false
        }

        suspend fun touchTrollingById(
            database: AppDatabase, key: String,
            syncTs: Long?, isRemote: Boolean, userId: String
        ): Boolean {
            // A null syncTs is stamped with the current time. For example, syncTs = 5000 stamps
            // 5000, while null stamps System.currentTimeMillis().
            val now = syncTs ?: System.currentTimeMillis()
            val dbTrolling =
                database.trollingDao().findTrolling(key, userId)
            return if (dbTrolling == null) {
                false
            } else {
                // updateStartTime only changes the object in memory; the row is persisted by the
                // following updateRow call, whose count decides the result.
                dbTrolling.updateStartTime(now, isRemote)
                database.trollingDao().updateRow(dbTrolling) > 0
            }
        }

        suspend fun touchTrotlineById(
            database: AppDatabase, key: String,
            syncTs: Long?, isRemote: Boolean, userId: String
        ): Boolean {
            val now = syncTs ?: System.currentTimeMillis()
            val dbTrotline =
                database.trotlineDao().findTrotline(key, userId)
            return if (dbTrotline == null) {
                false
            } else {
                // As with trolling, the change is saved only by updateTrotline, and the result is
                // true when that call changes at least one row.
                dbTrotline.markUpdated(now, isRemote)
                database.trotlineDao().updateTrotline(dbTrotline) > 0
            }
        }

        suspend fun touchLocationById(
            database: AppDatabase, key: String,
            syncTs: Long?, isRemote: Boolean, userId: String
        ): Boolean {
            val now = syncTs ?: System.currentTimeMillis()
            val dbLocation =
                database.locationDao().findRecord(key, userId)
            return if (dbLocation == null) {
                false
            } else {
                // markVisit receives the resolved time and the isRemote flag before updateRecord
                // persists the row.
                dbLocation.markVisit(now, isRemote)
                database.locationDao().updateRecord(dbLocation) > 0
            }
        }

        // Updates the catch and all of its images; the result reports the catch update only.
        suspend fun touchCatchById(
            database: AppDatabase, key: String,
            syncTs: Long?, isRemote: Boolean, userId: String
        ): Boolean {
            // A missing catch returns false before any timestamp is computed, so its images are
            // not touched either.
            val withImages = database.catchDao().getCatchWithImages(key, userId) ?: return false
            // One timestamp is resolved here and shared by the catch and every image, so all of
            // them carry the same value even when syncTs is null.
            val now = syncTs ?: System.currentTimeMillis()
            val success = updateCatch(database, withImages.entity, now, isRemote)
            // The image results are ignored. For example, a catch update that changes one row
            // returns true even if no image update changes a row.
            for (image in withImages.images) {
                updateCatchImage(database, image, now, isRemote)
            }
            return success
        }

        suspend fun touchImageByKey(
            database: AppDatabase, key: String,
            synTs: Long?, isRemote: Boolean, userId: String
        ): Boolean {
            val dbImage = database.catchDao().getCatchImage(key, userId) ?: return false
            // synTs may still be null here; updateCatchImage substitutes the current time.
            return updateCatchImage(database, dbImage, synTs, isRemote)
        }

        /**
         * These wrappers serve callers that hold a model object. Each passes only the object's id
         * (locationId, catchId or id) to the matching ById method, which reloads the row, so the
         * object's other fields are not written.
         */
        suspend fun touchTrotline(
            database: AppDatabase, base: FP_Trotline,
            syncTs: Long?, isRemote: Boolean, userId: String
        ): Boolean {
            return touchTrotlineById(database, base.locationId, syncTs, isRemote, userId)
        }

        suspend fun touchTrolling(
            database: AppDatabase, base: FP_Trolling,
            syncTs: Long?, isRemote: Boolean, userId: String
        ): Boolean {
            return touchTrollingById(database, base.locationId, syncTs, isRemote, userId)
        }

        suspend fun touchLocation(
            database: AppDatabase, base: FP_Location,
            syncTs: Long?, isRemote: Boolean, userId: String
        ): Boolean {
            return touchLocationById(database, base.locationId, syncTs, isRemote, userId)
        }

        suspend fun touchCatch(
            database: AppDatabase, fpCatch: FP_Catch,
            syncTs: Long?, isRemote: Boolean, userId: String
        ): Boolean {
            return touchCatchById(database, fpCatch.catchId, syncTs, isRemote, userId)
        }

        suspend fun touchCatchImage(
            database: AppDatabase, base: FP_CatchImage,
            syncTs: Long?, isRemote: Boolean, userId: String
        ): Boolean {
            return touchImageByKey(database, base.id, syncTs, isRemote, userId)
        }

        /**
         * Uses the same type dispatch as saveLocation but stamps the stored row instead of merging
         * fields into it. An unmatched type returns false.
         */
        suspend fun updateLocation(
            database: AppDatabase, base: FP_BaseLocation,
            syncTs: Long?, isRemote: Boolean, userId: String
        ): Boolean {
            if (base.type == FP_BaseLocation.getTypeLocation()) return touchLocation(
                database,
                base as FP_Location,
                syncTs,
                isRemote,
                userId
            )
            if (base.type == FP_BaseLocation.getTypeTrotline()) return touchTrotline(
                database,
                base as FP_Trotline,
                syncTs,
                isRemote,
                userId
            )
            if (base.type == FP_BaseLocation.getTypeTrolling()) return touchTrolling(
                database,
                base as FP_Trolling,
                syncTs,
                isRemote,
                userId
            )
            return false
        }

        /**
         * Called directly by touchImageByKey and for each image in touchCatchById. A null syncTs
         * is resolved to the current time at the moment of this call.
         */
        suspend fun updateCatchImage(
            database: AppDatabase, dbImage: DB_CatchImage,
            syncTs: Long?, isRemote: Boolean
        ): Boolean {
            dbImage.updateTimestamp(syncTs ?: System.currentTimeMillis(), isRemote)
            return database.catchDao().updateCatchImage(dbImage) > 0
        }

        /**
         * Stamps the given entity in memory and then writes it. The result is true only when the
         * DAO updates an existing row, so the entity should be one already loaded from the
         * database.
         */
        suspend fun updateCatch(
            database: AppDatabase, entity: CatchEntity,
            syncTs: Long?, isRemote: Boolean
        ): Boolean {
            entity.setUpdated(syncTs ?: System.currentTimeMillis(), isRemote)
            return database.catchDao().updateCatch(entity) > 0
        }


        /**
         * Builds a new DB_CatchImage from the model and its catchId, then attaches remoteId. Any
         * non-negative row id from the insert counts as success, and a null model returns false
         * without inserting.
         */
        fun insertCatchImage(
            database: AppDatabase, base: FP_CatchImage?,
            remoteId: String
        ): Boolean {
            if (base == null) return false
            val image = DB_CatchImage.fromCatchImage(base, base.catchId)
            image.remoteId = remoteId
            return database.catchDao().insertCatchImage(image) >= 0L
        }

        /**
         * The exists methods hand the whole model and userId to a DAO call and return true when
         * that call returns a non-negative id. No row is merged or stamped here.
         */
        suspend fun existsLocation(
            database: AppDatabase, location: FP_Location,
            userId: String
        ): Boolean {
            return database.locationDao().findOrInsertId(location, userId) >= 0L
        }

        suspend fun existsTrotline(
            database: AppDatabase, trotline: FP_Trotline,
            userId: String
        ): Boolean {
            return database.trotlineDao().findTrotlineId(trotline, userId) >= 0L
        }

        suspend fun existsTrolling(
            database: AppDatabase, trolling: FP_Trolling,
            userId: String
        ): Boolean {
            return database.trollingDao().resolveTrollingTime(trolling, userId) >= 0L
        }

        /**
         * A null catch returns false before the DAO is called.
         */
        suspend fun existsCatch(database: AppDatabase, fpCatch: FP_Catch?, userId: String): Boolean {
            if (fpCatch == null) return false
            return database.catchDao().insertFpCatch(fpCatch, userId) >= 0L
        }
    }
}
