package unnamed

import com.melvenix.fishingpoints.database.models.FP_Catch
import java.util.Locale

/**
 * Identity is catchId, locationId and createdAt only. Equals and hashCode ignore every mutable
 * field, so a record keeps its hash while it is edited.
 */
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

    var extraText: String? = null

    var updateDate: Long = 0

    var latitude: Long? = null

    var longitude: Long? = null

    var isUploaded: Boolean = false

    var isPending = false

    /**
     * Setting a location also clears the pending flag.
     */
    fun setLocation(latitude: Long, longitude: Long) {
        setCoordinates(latitude, longitude)
        isPending = false
    }

    /**
     * When uploaded is false the record is left pending; when it is true the pending flag is
     * cleared.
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
        uuid = CatchRequestFactory.convert(fpc.h())
        userId = fpc.b()
        quantity = fpc.g()
        pictureCount = fpc.j()
        weight = fpc.x()
        length = fpc.C()
        lureName = fpc.y()
        baitName = fpc.y()
        description = fpc.D()
        // When fpc.u() is null, this falls back to fpc.l(), the same value fromFishingCatch uses
        // as createdAt.
        updateDate = fpc.u() ?: fpc.l()
        latitude = fpc.v()
        longitude = fpc.w()
        isUploaded = fpc.n()
        isPending = fpc.Q()
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is CatchEntity) return false
        if (catchId != other.catchId) return false
        if (locationId != other.locationId) return false
        return if (createdAt != other.createdAt) false else true
    }

    override fun hashCode(): Int {
        var result = catchId.hashCode()
        result = 31 * result + (locationId?.hashCode() ?: 0)
        result = 31 * result + createdAt.hashCode()
        return result
    }

    override fun toString(): String {
        return "DB_Catch(c_id=$catchId, c_location_id=$locationId, c_create_date=$createdAt)"
    }

    companion object {
        fun fromFishingCatch(fpc: FP_Catch): CatchEntity {
            // Ids are lowercased with Locale.ROOT, so equality does not depend on the source's
            // letter case or the device locale.
            val record = CatchEntity(fpc.d().lowercase(Locale.ROOT), fpc.z()?.lowercase(Locale.ROOT), fpc.l())
            record.copyFrom(fpc)
            return record
        }

        fun toFpCatchFromRecord(record: CatchWithImages, isNew: Boolean): FP_Catch {
            return toFpCatch(record.entity, record.images, isNew)
        }

        fun toFpCatch(entity: CatchEntity, images: List<DB_CatchImage>?, isNew: Boolean): FP_Catch {
            val fpc = FP_Catch(entity.catchId, entity.createdAt)
            fpc.l0(entity.locationId)
            fpc.U(CatchRequestFactory.convert(entity.uuid))
            fpc.S(entity.userId)
            fpc.T(entity.quantity)
            fpc.V(entity.pictureCount)
            fpc.j0(entity.weight)
            fpc.m0(entity.length)
            fpc.k0(entity.lureName)
            fpc.o0(entity.baitName)
            fpc.n0(entity.description)
            if (images != null) {
                for (dbImg in images) {
                    // Flagged images are dropped for existing records, while new records keep all
                    // of their images.
                    if (!isNew && dbImg.isFlagged) {
                        continue
                    }
                    fpc.f().add(DB_CatchImage.toFpCatchImage(dbImg))
                }
            }
            fpc.f0(entity.updateDate)
            fpc.g0(entity.latitude)
            fpc.h0(entity.longitude)
            fpc.Z(entity.isUploaded)
            fpc.b0(entity.isPending)
            return fpc
        }
    }
}
