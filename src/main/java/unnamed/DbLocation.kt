/*
 * Holds a location record identified by its id and creation date, and converts it to and from
 * FP_Location. fromFpLocation builds one from the identity fields and fills the rest through
 * copyFrom, while toFpLocation goes the other way and also attaches catches chosen by applySync.
 * setTimes changes only the two timestamps, while updateTimes and markVisit also change isSynced.
 */
package unnamed

import com.melvenix.fishingpoints.database.models.FP_Catch
import com.melvenix.fishingpoints.database.models.FP_Location

class DbLocation {

    constructor(locationId: String, createdDate: Long) {
        this.locationId = locationId
        this.createdDate = createdDate
    }

    val locationId: String
    val createdDate: Long

    /**
     * Sets lastUpdate and syncTime without touching isSynced; updateTimes wraps this and also
     * clears the flag.
     */
    fun setTimes(lastUpdateTime: Long, syncTime: Long) {
        this.lastUpdate = lastUpdateTime
        this.syncTime = syncTime
    }

    var locationName: String? = null
    var address: String? = null
    var altitude: Int? = null
    var country: String? = null
    var city: String? = null
    var category: Int = 0
    var comment: String? = null
    var extra: String? = null
    var visitTime: Long = 0
    var lastUpdate: Long? = null
    var syncTime: Long? = null
    var isFavorite: Boolean = false
    var isSynced: Boolean = false

    /**
     * Copies field by field as written: description goes to address, iconId to altitude, iconKey
     * to country, iconCategory to city and revision to category; isFavorite is left as it was.
     */
    fun copyFrom(location: FP_Location) {
        locationName = location.name
        address = location.description
        altitude = location.iconId
        country = location.iconKey
        city = location.iconCategory
        category = location.revision
        comment = location.comment
        // Falls back to the creation date when the location has no change time, so visitTime is
        // never left unset.
        this.visitTime = location.updatedAt ?: location.createdDate
        lastUpdate = location.localSyncTimestamp
        syncTime = location.serverSyncTimestamp
        isSynced = location.isSynced()
    }

    fun updateTimes(lastUpdateTime: Long, syncTime: Long) {
        setTimes(lastUpdateTime, syncTime)
        isSynced = false
    }

    /**
     * Always marks the location favourite, and isSynced ends as the negation of applied, so
     * markVisit(t, true) leaves it unsynced and markVisit(t, false) leaves it synced.
     */
    fun markVisit(visitTime: Long, applied: Boolean) {
        isFavorite = true
        this.visitTime = visitTime
        if (applied) {
            isSynced = false
        } else {
            isSynced = true
        }
    }

    /**
     * Equality uses only locationId and createdDate, matching hashCode, so two instances with the
     * same key but different names or times are equal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }
        if (other is DbLocation) {
            val otherLocation = other
            if (locationId != otherLocation.locationId) return false
            return createdDate == otherLocation.createdDate
        }
        return false
    }

    override fun hashCode(): Int {
        return locationId.hashCode() * 31 + createdDate.hashCode()
    }

    override fun toString(): String {
        return "DB_Location(loc_id=" + locationId + ", loc_created_date=" + createdDate + ")"
    }

    companion object {

        /**
         * The result's catches list is never null, because a null catches argument yields an empty
         * list; visitTime becomes updatedAt, and both timestamps and the synced flag are carried
         * over.
         */
        fun toFpLocation(location: DbLocation, key: LocationKey, catches: List<CatchWithImages>?, applySync: Boolean): FP_Location {
            val fpLocation = FP_Location(location.locationId, key.toLocation(), location.createdDate)
            fpLocation.name = location.locationName
            fpLocation.description = location.address
            fpLocation.iconId = location.altitude
            fpLocation.iconKey = location.country
            fpLocation.iconCategory = location.city
            fpLocation.revision = location.category
            fpLocation.comment = location.comment
            val catchesList = java.util.ArrayList<FP_Catch>()
            if (catches != null) {
                for (catchWithImages in catches) {
                    // Without applySync, catches that are deleted are left out.
                    if (applySync || !catchWithImages.entity.isUploaded) {
                        catchesList.add(CatchEntity.toFpCatchFromRecord(catchWithImages, applySync))
                    }
                }
            }
            fpLocation.catches = catchesList
            fpLocation.updatedAt = location.visitTime
            fpLocation.setSyncTimestamps(location.lastUpdate, location.syncTime)
            fpLocation.synced = location.isSynced
            return fpLocation
        }

        fun toFpLocation(imageEntry: ImageEntry, applySync: Boolean): FP_Location {
            // The entry must carry both dbLocation and key; the !! operators throw
            // NullPointerException if either is null.
            val dbLocation = imageEntry.dbLocation!!
            val key = imageEntry.key!!
            return toFpLocation(dbLocation, key, imageEntry.catches, applySync)
        }

        fun fromFpLocation(fpLocation: FP_Location): DbLocation {
            // isFavorite stays false and no catches are kept, since copyFrom sets neither.
            val dbLocation = DbLocation(fpLocation.locationId, fpLocation.createdDate)
            dbLocation.copyFrom(fpLocation)
            return dbLocation
        }
    }

}
