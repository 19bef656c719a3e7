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

    fun copyFrom(location: FP_Location) {
        // The name passes through normalizeName on every conversion, in both directions.
        locationName = CatchRequestFactory.catchRequest.normalizeName(location.getName())
        address = location.getAddress()
        altitude = location.getAltitude()
        country = location.getCountry()
        city = location.getCity()
        category = location.getCategory()
        comment = location.getComment()
        val locationVisitTime = location.getVisitTime()
        // Falls back to the creation date when the location has no visit time, so visitTime is
        // never left unset.
        this.visitTime = locationVisitTime ?: location.getCreatedDate()
        lastUpdate = location.getLastUpdate()
        syncTime = location.getSyncTime()
        isFavorite = location.isFavorite()
        isSynced = location.isSynced()
    }

    /**
     * Any time update marks the record as not synced.
     */
    fun updateTimes(lastUpdateTime: Long, syncTime: Long) {
        setTimes(lastUpdateTime, syncTime)
        isSynced = false
    }

    /**
     * Always marks the location as favourite. applied true leaves it unsynced, and false marks it
     * synced.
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
     * Identity is only locationId plus createdDate. The mutable fields are ignored, so editing a
     * record does not change its place in a hash set.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }
        if (other is DbLocation) {
            val otherLocation = other as DbLocation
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
         * A null catches list yields an empty list. Without applySync, only catches not yet
         * uploaded are included.
         */
        fun toFpLocation(location: DbLocation, key: LocationKey, catches: List<CatchWithImages>?, applySync: Boolean): FP_Location {
            val locationId = location.locationId
            val fpLocation = FP_Location(locationId, key.userId, location.createdDate)
            fpLocation.setName(CatchRequestFactory.catchRequest.normalizeName(location.locationName))
            fpLocation.setAddress(location.address)
            fpLocation.setAltitude(location.altitude)
            fpLocation.setCountry(location.country)
            fpLocation.setCity(location.city)
            fpLocation.setCategory(location.category)
            fpLocation.setComment(location.comment)
            val catchesList = java.util.ArrayList<FP_Catch>()
            if (catches != null) {
                for (catchWithImages in catches) {
                    if (applySync || !catchWithImages.dbCatch.uploaded) {
                        var fpCatch = CatchEntity.toFpCatch(catchWithImages, applySync)
                        // A catch with no comment of its own inherits the location's comment.
                        if (!fpCatch.hasComment() && fpLocation.getComment() != null) {
                            fpCatch.setComment(fpLocation.getComment().toString())
                        }
                        catchesList.add(fpCatch)
                    }
                }
            }
            fpLocation.setCatches(catchesList)
            fpLocation.setVisitTime(location.visitTime)
            fpLocation.setLastUpdate(location.lastUpdate)
            fpLocation.setSyncTime(location.syncTime)
            fpLocation.setFavorite(location.isFavorite)
            fpLocation.setSynced(location.isSynced)
            return fpLocation
        }

        fun toFpLocation(imageEntry: ImageEntry, applySync: Boolean): FP_Location {
            // Throws NullPointerException if the entry lacks a location or key.
            val dbLocation = imageEntry.dbLocation!!
            val key = imageEntry.key!!
            return toFpLocation(dbLocation, key, imageEntry.catches, applySync)
        }

        fun fromFpLocation(fpLocation: FP_Location): DbLocation {
            val dbLocation = DbLocation(fpLocation.getLocationId(), fpLocation.getCreatedDate())
            dbLocation.locationName = CatchRequestFactory.catchRequest.normalizeName(fpLocation.getName())
            dbLocation.address = fpLocation.getAddress()
            dbLocation.altitude = fpLocation.getAltitude()
            dbLocation.country = fpLocation.getCountry()
            dbLocation.city = fpLocation.getCity()
            dbLocation.category = fpLocation.getCategory()
            dbLocation.comment = fpLocation.getComment()
            val fpLocationVisitTime = fpLocation.getVisitTime()
            // Same fallback as copyFrom: a missing visit time becomes the creation date.
            dbLocation.visitTime = fpLocationVisitTime ?: fpLocation.getCreatedDate()
            dbLocation.lastUpdate = fpLocation.getLastUpdate()
            dbLocation.syncTime = fpLocation.getSyncTime()
            dbLocation.isFavorite = fpLocation.isFavorite()
            dbLocation.isSynced = fpLocation.isSynced()
            return dbLocation
        }
    }

}
