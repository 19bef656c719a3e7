/*
 * Copies location fields between the stored location model and its sync JSON form, and builds one
 * outgoing sync payload from locally stored points, trotlines, trollings, catches and catch
 * images. The load method reads each item list from the data manager once and walks it twice. The
 * first pass turns items into upload records, and the second turns the opposite flag value into
 * deletion ids. Each list is written into the payload only when non-empty, and the payload is
 * logged and returned. The nested enums and SyncOutcome describe sync scope, direction, progress
 * and analytics labels, and SyncEntityKind assigns an integer weight to each payload item by its
 * runtime type.
 */
package unnamed

import analytics.Analytics
import com.melvenix.fishingpoints.database.FishingDataManager
import com.melvenix.fishingpoints.database.models.FP_BaseLocation
import com.melvenix.fishingpoints.database.s.json.FP_SyncAnyLocation
import com.melvenix.fishingpoints.database.s.json.FP_SyncCatch
import com.melvenix.fishingpoints.database.s.json.FP_SyncCatchImage
import com.melvenix.fishingpoints.database.s.json.FP_SyncDeletedEntity
import com.melvenix.fishingpoints.database.s.json.FP_SyncJson
import java.util.Locale
import java.util.UUID

/**
 * Holds only nested types and the companion; it declares no state or abstract members of its own.
 */
abstract class SyncModel {

    /**
     * Carries a nullable item list with a count and a flag; nothing here ties count to the size of
     * items.
     */
    class SyncBatch(val items: MutableList<Any>?, val count: Int, val flag: Boolean) {

    }
    /**
     * Members of this named companion are reached through the outer class, for example
     * SyncModel.load, and keep no state between calls.
     */
    companion object SyncJsonLoader {

        /**
         * Overwrites ten fields of the stored location in place, including revision, both
         * timestamps and the dirty flag, and returns the same instance; any field not listed keeps
         * its old value.
         */
        fun applySync(location: FP_BaseLocation, syncLocation: FP_SyncAnyLocation): FP_BaseLocation {
            location.apply {
                name = syncLocation.name
                description = syncLocation.description
                iconId = syncLocation.iconId
                iconKey = syncLocation.iconKey
                iconCategory = syncLocation.iconCategory
                revision = syncLocation.revision
                comment = syncLocation.comment
                updatedAt = syncLocation.updatedAt
                serverSyncTimestamp = syncLocation.serverSyncTimestamp
                setDirty(syncLocation.dirty)
            }
            return location
        }


        /**
         * Mirror of applySync in the other direction; the two copy the same field set, so changing
         * one without the other breaks the round trip.
         */
        fun applyBase(location: FP_SyncAnyLocation, baseLocation: FP_BaseLocation): FP_SyncAnyLocation {
            location.apply {
                name = baseLocation.name
                description = baseLocation.description
                iconId = baseLocation.iconId
                iconKey = baseLocation.iconKey
                iconCategory = baseLocation.iconCategory
                revision = baseLocation.revision
                comment = baseLocation.comment
                updatedAt = baseLocation.updatedAt
                serverSyncTimestamp = baseLocation.serverSyncTimestamp
                dirty = baseLocation.isDirty()
            }
            return location
        }

        /**
         * A null change is treated as ignored (true), while every listed change type returns
         * false; the when is exhaustive over the enum, so a new constant fails to compile until it
         * is handled here.
         */
        fun isGeoChangeIgnored(change: GeoRoutes.ChangeType?): Boolean {
            if(change == null)
                return true
            return when (change) {
                GeoRoutes.ChangeType.TIMEZONE,
                GeoRoutes.ChangeType.SYNC -> false
                GeoRoutes.ChangeType.NAVIGATION_COUNT -> false
            }
        }

        /**
         * Same rule as the geo variant: null returns true, and both catch change types return
         * false.
         */
        fun isCatchChangeIgnored(change: CatchRecord.ChangeType?): Boolean {
            if(change == null)
                return true

            return when (change) {
                CatchRecord.ChangeType.TIMEZONE -> false
                CatchRecord.ChangeType.SYNC -> false
            }
        }

        // Collects all local location, catch and catch image changes into one sync payload.
        suspend fun load(dataManager: FishingDataManager, events: AnalyticsEvents): FP_SyncJson {

            // Throws before any database read, so no payload is built without a device id; an
            // empty id counts as missing.
            val deviceId = Analytics.getDeviceId()
            if (deviceId == null || deviceId.isEmpty()) {
                throw Exception("no device id")
            }

            val syncJson = FP_SyncJson()


            // A new random UUID per call, so two loads of identical data still carry different
            // request ids.
            syncJson.requestId = UUID.randomUUID().toString()
            syncJson.deviceId = Analytics.getDeviceId()

            // Each of these lists is iterated twice below, once for uploads and once for
            // deletions, so both passes see the same items.
            val locationItems = dataManager.fetchRemoteCatches()
            val trotlineItems = dataManager.fetchTrotlinesRemote()
            val trollingItems = dataManager.fetchTrollingsRemote()
            val pointLocations = mutableListOf<FP_SyncAnyLocation>()
            // Shared by the three loops and reset to null at the top of every iteration, so a
            // skipped item cannot re-add the previous record.
            var syncAnyLocation: FP_SyncAnyLocation?

            for (unit in locationItems) {
                syncAnyLocation = null
                val location = unit.dbLocation
                // A point is uploaded only when dbLocation is present and isFavorite is false;
                // such a unit must have a non-null key or the !! throws.
                if (location != null) {
                    if (!location.isFavorite) {
                        syncAnyLocation = FP_SyncAnyLocation.fromDbLocation(location, unit.key!!)
                    }
                }
                syncAnyLocation?.let { pointLocations.add(it) }
            }

            val trotlineLocations = mutableListOf<FP_SyncAnyLocation>()

            for (unit in trotlineItems) {
                syncAnyLocation = null
                val trotline: DbTrotline? = unit.trotline
                if (trotline != null) {
                    // Trotlines with active false become upload records, and their nodes must be
                    // non-null.
                    if (!trotline.active) {
                        syncAnyLocation = FP_SyncAnyLocation.fromDbTrotline(trotline, unit.nodes!!)
                    }
                }
                syncAnyLocation?.let { trotlineLocations.add(it) }
            }
            val trollingLocations = mutableListOf<FP_SyncAnyLocation>()

            for (unit in trollingItems) {
                syncAnyLocation = null
                val trolling: Trolling? = unit.trolling()
                if (trolling != null) {
                    // Trollings with published false become upload records built from their
                    // locations.
                    if (!trolling.published) {
                        syncAnyLocation = FP_SyncAnyLocation.fromDbTrolling(trolling, unit.locations())
                    }
                }
                syncAnyLocation?.let { trollingLocations.add(it) }
            }
            // Merged order is points, then trotlines, then trollings; when all three are empty,
            // the payload's locations field is left untouched.
            val allLocations = (pointLocations.plus(trotlineLocations) + trollingLocations).toMutableList()
            if (!allLocations.isNullOrEmpty()) {
                allLocations.let {
                    syncJson.locations = it
                }
            }

            val deletedPoints: MutableList<FP_SyncDeletedEntity> = mutableListOf()

            for (unit in locationItems) {
                // The safe call makes a null dbLocation compare as null == true, which is false,
                // so such units are skipped; with the upload pass, each non-null location lands in
                // exactly one of the two lists.
                val deleted = if (unit.dbLocation?.isFavorite == true) {
                    FP_SyncDeletedEntity.fromLocation(unit.dbLocation!!)
                } else {
                    null
                }
                deleted?.let { deletedPoints.add(it) }
            }
            val deletedTrotlines: MutableList<FP_SyncDeletedEntity> = mutableListOf()

            for (unit in trotlineItems) {
                // Trotlines with active true go to deletions, the exact complement of the upload
                // pass.
                val deleted = if (unit.trotline?.active == true) {
                    FP_SyncDeletedEntity.fromTrotline(unit.trotline!!)
                } else {
                    null
                }
                deleted?.let { deletedTrotlines.add(it) }
            }

            val deletedTrollings: MutableList<FP_SyncDeletedEntity> = mutableListOf()

            for (unit in trollingItems) {
                // Published trollings go to deletions, complementing the upload pass above.
                val deleted = if (unit.trolling().published) {
                    FP_SyncDeletedEntity.fromTrolling(unit.trolling())
                } else {
                    null
                }
                deleted?.let { deletedTrollings.add(it) }
            }
            // Only ids are kept, all three kinds in one list in the same point, trotline, trolling
            // order.
            val ids = (deletedPoints.plus(deletedTrotlines) + deletedTrollings).map { it.id }.toMutableList()

            if (!ids.isNullOrEmpty()) {
                ids.let {
                    syncJson.deletedLocationIds = it
                }
            }


            // Catches come from this list; isUploaded false yields an upload record, and true
            // yields a deletion id.
            val placeItems = dataManager.fetchPlaceDetails()
            val catches: MutableList<FP_SyncCatch> = mutableListOf()


            for (catchItem in placeItems) {
                if (!catchItem.isUploaded) {
                    catchItem?.let {
                        catches.add(FP_SyncCatch.fromEntity(it))
                    }
                }
            }
            if (!catches.isNullOrEmpty()) {
                catches.let {
                    syncJson.catches = it
                }
            }

            val deletedCatches: MutableList<FP_SyncDeletedEntity> = mutableListOf()

            for (catchItem in placeItems) {
                if (catchItem.isUploaded) {
                    catchItem?.let {
                        deletedCatches.add(FP_SyncDeletedEntity.fromCatch(it))
                    }
                }
            }
            val catchIds = deletedCatches.map { it.id }.toMutableList()

            if (!catchIds.isNullOrEmpty()) {
                catchIds.let {
                    syncJson.deletedCatchIds = it
                }
            }

            // Catch images follow the same split: isFlagged false is uploaded, and true
            // contributes a deletion id.
            val photoItems = dataManager.fetchPlaceSummaries()
            val catchImages: MutableList<FP_SyncCatchImage> = mutableListOf()
            for (image in photoItems) {
                if (!image.isFlagged) {
                    image?.let {
                        catchImages.add(FP_SyncCatchImage.fromEntity(it))
                    }
                }
            }
            if (!catchImages.isNullOrEmpty()) {
                catchImages.let {
                    syncJson.catchImages = it
                }
            }

            val deletedImages: MutableList<FP_SyncDeletedEntity> = mutableListOf()
            for (image in photoItems) {
                if (image.isFlagged) {
                    image?.let {
                        deletedImages.add(FP_SyncDeletedEntity.fromCatchImage(it))
                    }
                }
            }
            val imageIds = deletedImages.map { it.id }.toMutableList()

            if (!imageIds.isNullOrEmpty()) {
                imageIds.let {
                    syncJson.deletedImageIds = it
                }
            }

            // Reached only when every earlier step succeeded; any exception above skips the log
            // and the return.
            events.logSyncPayload(syncJson.payload)
            return syncJson
        }
    }

    /**
     * Direction is fixed at construction, while state and the two counters are mutable and start
     * from the given state and zero.
     */
    class SyncOutcome(private val direction: SyncDirection, state: OutcomeState): Any()  {

        var state: OutcomeState
        var processed: Int = 0
        var pending: Int = 0

        /**
         * Only a positive pending count counts as pending; zero or a negative value returns false.
         */
        fun hasPending(): Boolean {
            return pending > 0
        }

        fun isInProgress(): Boolean {
            return state == OutcomeState.IN_PROGRESS
        }

        fun isCancelling(): Boolean {
            return state == OutcomeState.CANCELLING
        }

        /**
         * Assigns the constructor argument to the non-null state property declared above, which
         * Kotlin requires before use.
         */
        init {

            this.state = state
        }

        /**
         * Of these six states, only IN_PROGRESS and CANCELLING have dedicated checks.
         */
        enum class OutcomeState {
            IDLE,
            IN_PROGRESS,
            CANCELLING,
            CANCELLED,
            FINISHED,
            FAILED,
        }
    }



    /**
     * ALL covers both directions, as pulls and pushes below show.
     */
    enum class SyncScope {
        ALL,
        PUSH,
        PULL;


        companion object {
            /**
             * Case-insensitive with Locale.ROOT, so the result does not depend on the device
             * locale; "Push" gives true, and null maps to the else branch and gives false.
             */
            fun isValid(s: String?): Boolean {
                return when (s?.lowercase(Locale.ROOT)) {
                    "all", "pull", "push" -> true
                    else -> false
                }
            }

            /**
             * The isValid guard means s is non-null when !! runs; "PULL" gives PULL, while null or
             * any other text gives null.
             */
            fun parse(s: String?): SyncScope? {
                if (isValid(s)) {
                    return when (s!!.lowercase(Locale.ROOT)) {
                        "all" -> ALL
                        "pull" -> PULL
                        "push" -> PUSH
                        else -> null
                    }
                }
                return null
            }
        }

        fun pulls(): Boolean {
            return this == PULL || this == ALL
        }

        fun pushes(): Boolean {
            return this == PUSH || this == ALL
        }



    }


    /**
     * Separates the two record transfers from the two image transfers.
     */
    enum class SyncDirection {
        PUSH,
        PULL,
        IMAGE_UPLOAD,
        IMAGE_DOWNLOAD,
    }

    /**
     * Coarse sync result that keeps a missing internet connection apart from other errors.
     */
    enum class SyncOutcome2 {
        NOTHING_TO_PUSH,
        FINISHED,
        ERROR,
        ERROR_INTERNET
    }

    /**
     * Labels mostly match the lower-cased constant names, but CATCH_IMAGE_UPLOAD_FINISH maps to
     * "catch_img_uploaded", so analytics code must use getAnalyticsName rather than name.
     */
    enum class SyncEvent(s: String) {
        PUSH_FINISH ("push_finish"),
        PUSH_NOTHING ("push_nothing"),
        PUSH_ERROR ("push_error"),
        PULL_FINISH ("pull_finish"),
        PULL_ERROR ("pull_error"),
        OLD_RESTORE ("old_restore"),
        DB_CHANGE ("db_change"),
        USER_CHANGED ("user_changed"),
        USER_CREATED ("user_created"),
        APP_LAUNCH ("app_launch"),
        NEW_SESSION ("new_session"),
        CATCH_IMAGE_UPLOAD_FINISH ("catch_img_uploaded"),
        CATCH_IMAGE_MISSING ("catch_img_missing"),
        DEEPLINK ("deeplink"),
        MANUAL ("manual"),
        GOT_INTERNET ("got_internet"),
        UNKNOWN("unknown");

        private val label: String = s

        fun getAnalyticsName(): String = label
    }

    enum class SyncEntityKind {
        LOCATION,
        TROTLINE,
        TROLLING,
        CATCH,
        CATCH_IMAGE,
        DELETED_ENTITY,
        OTHER,
        UNKNOWN;

        // Weight of each entity kind.
        companion object {
            /**
             * Point and route weights are built from a base plus steps, while the other kinds use
             * flat weights.
             */
            private const val BASE_COST = 8
            private const val STEP_COST = 4
            private const val CATCH_COST = 10
            private const val CATCH_IMAGE_COST = 10
            private const val DELETED_COST = 1
            private const val OTHER_COST = 6
            private const val UNKNOWN_COST = 20

            fun baseCost(): Int = BASE_COST

            fun stepCost(): Int = STEP_COST

            fun catchCost(): Int = CATCH_COST

            fun catchImageCost(): Int = CATCH_IMAGE_COST

            fun deletedCost(): Int = DELETED_COST

            /**
             * Goes through costOf, so it returns 1, the same as deletedCost.
             */
            fun deletedEntityCost(): Int = costOf(DELETED_ENTITY)

            fun otherCost(): Int = OTHER_COST

            fun unknownCost(): Int = UNKNOWN_COST

            /**
             * LOCATION is 8 + 4 = 12, TROTLINE is 8 + 2 × 4 = 16, and TROLLING is 8 + count × 4,
             * so three steps give 20; count is read only for TROLLING and defaults to 0, giving 8.
             */
            fun costOf(kind: SyncEntityKind, count: Int = 0): Int {
                return when (kind) {
                    LOCATION -> baseCost() + stepCost()
                    TROTLINE -> baseCost() + (2 * stepCost())
                    TROLLING -> baseCost() + (count * stepCost())
                    CATCH -> catchCost()
                    CATCH_IMAGE -> catchImageCost()
                    DELETED_ENTITY -> deletedCost()
                    OTHER -> otherCost()
                    UNKNOWN -> unknownCost()
                }
            }

            /**
             * Picks a weight from the runtime type: a trolling with two catches costs 8 + 2 × 4 =
             * 16, and a null catches list counts as zero; catches and images cost 10 each, and any
             * other value, null included, costs 20.
             */
            fun costFor(value: Any?): Int {
                when (value) {
                    is FP_SyncAnyLocation -> return when (value.kind) {
                        FP_SyncAnyLocation.Kind.POINT -> costOf(LOCATION, 0)
                        FP_SyncAnyLocation.Kind.TROTLINE -> costOf(TROTLINE, 0)
                        FP_SyncAnyLocation.Kind.TROLLING -> costOf(TROLLING, value.catches?.size ?: 0)
                    }
                    is FP_SyncCatch -> return costOf(SyncEntityKind.CATCH)
                    is FP_SyncCatchImage -> return costOf(CATCH_IMAGE)
                    else -> return costOf(UNKNOWN)
                }

            }
        }
    }


}
