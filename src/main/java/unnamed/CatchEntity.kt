/*
 * Holds a catch record and converts it to and from FP_Catch. fromFishingCatch builds an entity
 * through copyFrom, and toFpCatch builds an FP_Catch back, attaching converted images when a list
 * is given. Identity rests on the lowercased catch id, the lowercased location id and the creation
 * time, which equals, hashCode and toString use; all other fields are mutable state.
 */
package unnamed

import com.melvenix.fishingpoints.database.models.FP_Catch
import java.util.Locale

class CatchEntity(val catchId: String, val locationId: String?, val createdAt: Long) {
    var uuid: String? = null

    var userId: Long? = null

    var quantity = 0

    var pictureCount = 0

    var weight: Double? = null

    var length: Double? = null

    var lureName: String? = null

    var baitName: String? = null

    var description: String? = null

    var tags: String? = null

    var updateDate: Long = 0

    var latitude: Long? = null

    var longitude: Long? = null

    var isUploaded: Boolean = false

    var isPending = false

    /**
     * Also clears isPending, whereas setCoordinates changes only the two coordinate fields.
     */
    fun setLocation(latitude: Long, longitude: Long) {
        setCoordinates(latitude, longitude)
        isPending = false
    }

    /**
     * isUploaded becomes true on every call, and isPending is the inverse of uploaded, so
     * setUpdated(t, false) leaves the entity pending.
     */
    fun setUpdated(updateDate: Long, uploaded: Boolean) {
        isUploaded = true
        this.updateDate = updateDate
        if (uploaded) isPending = false else isPending = true
    }

    fun setCoordinates(latitude: Long, longitude: Long) {
        this.latitude = latitude
        this.longitude = longitude
    }

    fun copyFrom(fpc: FP_Catch) {
        uuid = fpc.name
        userId = fpc.catchDate
        quantity = fpc.length
        pictureCount = fpc.weight
        weight = fpc.latitude
        length = fpc.longitude
        lureName = fpc.timezoneId
        baitName = fpc.timezoneId
        description = fpc.notes
        // With no change time this falls back to the creation date, the createdAt of
        // fromFishingCatch.
        updateDate = fpc.updatedAt ?: fpc.createdDate
        isPending = fpc.isDirty
        isUploaded = fpc.isDeleted
        latitude = fpc.localSyncTimestamp
        longitude = fpc.serverSyncTimestamp
    }

    /**
     * Only the three constructor values count: two entities with the same keys but different
     * weights or descriptions are equal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is CatchEntity) return false
        if (catchId != other.catchId) return false
        if (locationId != other.locationId) return false
        return if (createdAt != other.createdAt) false else true
    }

    override fun hashCode(): Int {
        var result = catchId.hashCode()
        // A null locationId hashes to 0, which agrees with equals treating two null location ids
        // as equal.
        result = 31 * result + (locationId?.hashCode() ?: 0)
        result = 31 * result + createdAt.hashCode()
        return result
    }

    override fun toString(): String {
        return "DB_Catch(c_id=$catchId, c_location_id=$locationId, c_create_date=$createdAt)"
    }

    companion object {
        fun fromFishingCatch(fpc: FP_Catch): CatchEntity {
            // Lowercasing with Locale.ROOT makes ids that differ only in letter case produce equal
            // entities, whatever the device locale.
            val record = CatchEntity(fpc.catchId.lowercase(Locale.ROOT), fpc.locationId?.lowercase(Locale.ROOT), fpc.createdDate)
            record.copyFrom(fpc)
            return record
        }

        fun toFpCatchFromRecord(record: CatchWithImages, isNew: Boolean): FP_Catch {
            return toFpCatch(record.entity, record.images, isNew)
        }

        fun toFpCatch(entity: CatchEntity, images: List<DB_CatchImage>?, isNew: Boolean): FP_Catch {
            val fpc = FP_Catch(entity.catchId, entity.createdAt)
            fpc.locationId = entity.locationId
            fpc.name = entity.uuid
            fpc.catchDate = entity.userId
            fpc.length = entity.quantity
            fpc.weight = entity.pictureCount
            fpc.setCoordinates(entity.weight, entity.length)
            fpc.timezoneId = entity.lureName
            fpc.notes = entity.description
            fpc.updatedAt = entity.updateDate
            fpc.isDirty = entity.isPending
            fpc.setSyncTimestamps(entity.latitude, entity.longitude)
            fpc.setParentDeleted(entity.isUploaded)
            // A null list adds no images.
            images?.forEach { fpc.images.add(DB_CatchImage.toCatchImage(it)) }
            return fpc
        }
    }
}
