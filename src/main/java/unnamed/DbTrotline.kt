package unnamed

import com.melvenix.fishingpoints.database.models.FP_Catch
import com.melvenix.fishingpoints.database.models.FP_Trotline

/**
 * Identity is trotlineId plus createdDate only. The mutable fields below never affect equals or
 * hashCode, so edits keep an instance's place in sets and maps.
 */
data class DbTrotline (
    val trotlineId: String,

    val createdDate: Long
) {
    companion object Factory {
        /**
         * A missing updatedDate falls back to createdDate. This copies length; populateFrom does
         * not.
         */
        fun fromTrotline(trotline: FP_Trotline): DbTrotline =
            DbTrotline(trotline.id, trotline.createdDate).apply {
                name = CatchRequestFactory.CatchRequest.convertName(trotline.name)
                description = trotline.description
                weight = trotline.weight
                bait = trotline.bait
                lineType = trotline.lineType
                hookCount = trotline.hookCount
                note = trotline.note
                length = trotline.length
                updatedDate = trotline.updatedDate ?: trotline.createdDate
                startDate = trotline.startDate
                endDate = trotline.endDate
                active = trotline.isActive
                synced = trotline.isSynced
            }

        fun toTrotline(dbTrotline: DbTrotline, trotlineNodes: List<LocationKey>, trotlineCatches: List<CatchWithImages>?, showPrivate: Boolean): FP_Trotline {
            // Nodes are ordered by their order value ascending, so the incoming list order does
            // not matter.
            class TrotlineNodeComparator : Comparator<LocationKey> {
                override fun compare(o1: LocationKey, o2: LocationKey): Int = compareValues(o1.order, o2.order)
            }
            return FP_Trotline(
                dbTrotline.trotlineId,
                trotlineNodes.sortedWith(TrotlineNodeComparator()).map(LocationKey::toLocation),
                dbTrotline.length,
                dbTrotline.createdDate
            ).apply {
                setName(CatchRequestFactory.CatchRequest.convertName(dbTrotline.name))
                setDescription(dbTrotline.description)
                setWeight(dbTrotline.weight)
                setBait(dbTrotline.bait)
                setLineType(dbTrotline.lineType)
                setHookCount(dbTrotline.hookCount)
                setNote(dbTrotline.note)
                // A null catch list gives an empty one. Private catches are dropped unless
                // showPrivate is set.
                setCatches(ArrayList<FP_Catch>().apply {
                    trotlineCatches?.forEach { catchObj ->
                        if (showPrivate || !catchObj.entity.isPrivate) {
                            val fpCatch = CatchEntity.toFpCatch(catchObj, showPrivate)
                            // note here is the FP_Trotline's own, set just above, so setNote must
                            // run before this. A catch without its own note inherits it.
                            if (!fpCatch.hasNote() && note != null) {
                                // The mutable property is read again, so it is not smart-cast and
                                // needs the assertion.
                                fpCatch.setNote(note!!)
                            }
                            add(fpCatch)
                        }
                    }
                })
                setUpdatedDate(dbTrotline.updatedDate)
                setStartDate(dbTrotline.startDate)
                setEndDate(dbTrotline.endDate)
                setActive(dbTrotline.active)
                setSynced(dbTrotline.synced)
            }
        }

        fun toTrotlineWithCatches (entry: NoteEntry, showPrivate: Boolean): FP_Trotline {
            // trotline and nodes must be present or this throws NullPointerException; catches may
            // be null.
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

    var active: Boolean = false

    var synced: Boolean = false

    fun populateFrom(trotline: FP_Trotline) {
        name = CatchRequestFactory.CatchRequest.convertName(trotline.name)
        description = trotline.description
        weight = trotline.weight
        bait = trotline.bait
        lineType = trotline.lineType
        hookCount = trotline.hookCount
        note = trotline.note
        updatedDate = trotline.updatedDate ?: trotline.createdDate
        startDate = trotline.startDate
        endDate = trotline.endDate
        active = trotline.isActive
        synced = trotline.isSynced
    }

    /**
     * Always marks the trotline active. synced becomes the opposite of unsynced.
     */
    fun markUpdated(updatedDate: Long, unsynced: Boolean) {
        active = true
        this.updatedDate = updatedDate
        if (unsynced) {
            synced = false
        } else {
            synced = true
        }
    }

    /**
     * Changing dates this way also clears synced; setDates alone leaves it as it was.
     */
    fun setDatesUnsynced(startDate: Long, endDate: Long) {
        setDates(startDate, endDate)
        synced = false
    }

    fun setDates(startDate: Long, endDate: Long) {
        this.startDate = startDate
        this.endDate = endDate
    }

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

    /**
     * Only the two identity fields are shown.
     */
    override fun toString(): String = "DB_Trotline(trt_id=$trotlineId, trt_created_date=$createdDate)"
}
