/*
 * Stores one trotline as a flat record and converts it to and from the FP_Trotline model. The two
 * constructor values are its identity and are the only ones used by equals, hashCode and toString,
 * while the remaining fields are mutable and filled by populateFrom or the setters. Converting
 * back to FP_Trotline sorts the nodes by order, maps each field to its counterpart and filters the
 * catches by showPrivate.
 */
package unnamed

import com.melvenix.fishingpoints.database.models.FP_Catch
import com.melvenix.fishingpoints.database.models.FP_Trotline

data class DbTrotline (
    val trotlineId: String,

    val createdDate: Long
) {
    companion object Factory {
        fun fromTrotline(trotline: FP_Trotline): DbTrotline =
            DbTrotline(trotline.locationId, trotline.createdDate).apply {
                populateFrom(trotline)
                length = trotline.length
            }

        fun toTrotline(dbTrotline: DbTrotline, trotlineNodes: List<LocationKey>, trotlineCatches: List<CatchWithImages>?, showPrivate: Boolean): FP_Trotline {
            // Orders nodes ascending by their order field; sortedWith is stable, so nodes with
            // equal order keep their input order.
            class TrotlineNodeComparator : Comparator<LocationKey> {
                override fun compare(o1: LocationKey, o2: LocationKey): Int = compareValues(o1.order, o2.order)
            }
            return FP_Trotline(
                dbTrotline.trotlineId,
                trotlineNodes.sortedWith(TrotlineNodeComparator()).map(LocationKey::toLocation),
                dbTrotline.length,
                dbTrotline.createdDate
            ).apply {
                name = dbTrotline.name
                description = dbTrotline.description
                iconId = dbTrotline.weight
                iconKey = dbTrotline.bait
                iconCategory = dbTrotline.lineType
                revision = dbTrotline.hookCount
                comment = dbTrotline.note
                // A null catch list gives an empty one. Deleted catches are dropped unless
                // showPrivate is set.
                catches = ArrayList<FP_Catch>().apply {
                    trotlineCatches?.forEach { catchObj ->
                        if (showPrivate || !catchObj.entity.isUploaded) {
                            add(CatchEntity.toFpCatchFromRecord(catchObj, showPrivate))
                        }
                    }
                }
                updatedAt = dbTrotline.updatedDate
                setSyncTimestamps(dbTrotline.startDate, dbTrotline.endDate)
                synced = dbTrotline.synced
            }
        }

        fun toTrotlineWithCatches (entry: NoteEntry, showPrivate: Boolean): FP_Trotline {
            // Both trotline and nodes must be set or this throws NullPointerException, but catches
            // may be null.
            val dbTrotline = entry.trotline!!
            val locations = entry.nodes!!
            val catches = entry.catches
            return toTrotline(dbTrotline, locations, catches, showPrivate)
        }
    }

    var name: String? = null

    var description: String? = null

    var weight: Int? = null

    var bait: String? = null

    var lineType: String? = null

    var hookCount: Int = 0

    var note: String? = null

    var length: Double = 0.0

    var tackle: String? = null

    var updatedDate: Long = 0

    var startDate: Long? = null

    var endDate: Long? = null

    /**
     * active and tackle are not carried over by populateFrom or toTrotline; only markUpdated sets
     * active.
     */
    var active: Boolean = false

    var synced: Boolean = false

    fun populateFrom(trotline: FP_Trotline) {
        name = trotline.name
        description = trotline.description
        weight = trotline.iconId
        bait = trotline.iconKey
        lineType = trotline.iconCategory
        hookCount = trotline.revision
        note = trotline.comment
        // A missing updatedAt falls back to the creation time.
        updatedDate = trotline.updatedAt ?: trotline.createdDate
        startDate = trotline.localSyncTimestamp
        endDate = trotline.serverSyncTimestamp
        synced = trotline.isSynced()
    }

    fun markUpdated(updatedDate: Long, unsynced: Boolean) {
        active = true
        this.updatedDate = updatedDate
        // synced always ends up as the inverse of unsynced.
        if (unsynced) {
            synced = false
        } else {
            synced = true
        }
    }

    /**
     * Same as setDates, but it also clears synced.
     */
    fun setDatesUnsynced(startDate: Long, endDate: Long) {
        setDates(startDate, endDate)
        synced = false
    }

    fun setDates(startDate: Long, endDate: Long) {
        this.startDate = startDate
        this.endDate = endDate
    }

    /**
     * Equality covers only the two constructor values, so records that differ in any mutable field
     * still compare equal; hashCode uses the same two values.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is DbTrotline) return false

        if (trotlineId != other.trotlineId) return false
        if (createdDate != other.createdDate) return false

        return true
    }

    override fun hashCode(): Int {
        var result = trotlineId.hashCode()
        result = 31 * result + createdDate.hashCode()
        return result
    }

    override fun toString(): String = "DB_Trotline(trt_id=$trotlineId, trt_created_date=$createdDate)"
}
