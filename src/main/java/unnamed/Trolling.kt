/*
 * Mutable record of a trolling run that converts to and from the FP_Trolling model. fromModel
 * builds a record from the model's id fields and copies the rest through populateFrom, then depth
 * and temperature; toModel goes the other way, sorting location keys by order, converting catches
 * and restoring the sync state. Identity rests only on trollingId and createdDate, so editing the
 * other fields never changes equals or hashCode.
 */
package unnamed

import com.melvenix.fishingpoints.database.models.FP_Catch
import com.melvenix.fishingpoints.database.models.FP_Trolling

class Trolling(
    val trollingId: String,
    val createdDate: Long
) {
    var name: String? = null
    var notes: String? = null
    var weight: Int? = null
    var bait: String? = null
    var lure: String? = null
    var quantity: Int = 0
    var location: String? = null
    var depth: Double = 0.0
    var temperature: Double = 0.0
    var method: String? = null
    var startTime: Long = 0L
    var start: Long? = null
    var end: Long? = null
    var published: Boolean = false
    var shared: Boolean = false

    /**
     * Unlike setStartEnd alone, this also clears shared, so changing the timestamps this way marks
     * the record unshared.
     */
    fun setStartEndUnshared(newStart: Long, newEnd: Long) {
        this.setStartEnd(newStart, newEnd)
        this.shared = false
    }

    /**
     * Always marks the record published; shared ends up as the opposite of unshare, for example
     * unshare false gives shared true.
     */
    fun updateStartTime(time: Long, unshare: Boolean) {
        this.published = true
        this.startTime = time
        if (unshare) {
            this.shared = false
            return
        }
        this.shared = true
    }

    fun setStartEnd(newStart: Long, newEnd: Long) {
        this.start = java.lang.Long.valueOf(newStart)
        this.end = newEnd
    }

    /**
     * Copies the model fields in pairs that toModel reverses, such as description into notes and
     * iconId into weight. depth and temperature are left untouched here, so only fromModel sets
     * them.
     */
    fun populateFrom(trolling: FP_Trolling) {
        this.name = trolling.name
        this.notes = trolling.description
        this.weight = trolling.iconId
        this.bait = trolling.iconKey
        this.lure = trolling.iconCategory
        this.quantity = trolling.revision
        this.location = trolling.comment
        // With no change time, startTime falls back to the creation date, as fromModel does.
        this.startTime = trolling.updatedAt ?: trolling.createdDate
        this.start = trolling.localSyncTimestamp
        this.end = trolling.serverSyncTimestamp
        this.shared = trolling.isSynced()
    }

    /**
     * Mutable fields are left out so the hash stays fixed while a record sits in a hash set or
     * map.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is Trolling) return false
        return if (trollingId == other.trollingId && createdDate == other.createdDate) true else false
    }

    override fun hashCode(): Int {
        return trollingId.hashCode() * 31 + createdDate.hashCode()
    }

    override fun toString(): String {
        return "DB_Trolling(trl_id=" + this.trollingId + ", trl_created_date=" + this.createdDate + ')'
    }

    companion object {
        fun fromModel(trolling: FP_Trolling): Trolling {
            // The model's locationId becomes this record's trollingId, and toModel passes
            // trollingId back as the model's first constructor argument.
            val record = Trolling(trolling.locationId, trolling.createdDate)
            record.populateFrom(trolling)
            record.depth = trolling.length
            record.temperature = trolling.averageSpeed
            return record
        }

        fun toModel(
            source: Trolling,
            locations: MutableList<LocationKey>,
            catches: MutableList<CatchWithImages>?,
            includeImages: Boolean
        ): FP_Trolling {
            // Points follow their order, not the caller's order; sortedWith returns a new list and
            // leaves locations as given.
            val points = locations.sortedWith(ElementComparator()).map { it.toLocation() }

            val trolling = FP_Trolling(source.trollingId, points, source.depth, source.temperature, source.createdDate)
            trolling.name = source.name
            trolling.description = source.notes
            trolling.iconId = source.weight
            trolling.iconKey = source.bait
            trolling.iconCategory = source.lure
            trolling.revision = source.quantity
            trolling.comment = source.location
            val catchList = ArrayList<FP_Catch>()
            // A null catches list still yields an empty list, never null.
            if (catches != null) {
                for (catchItem in catches) {
                    // Without images, catches that are deleted are left out entirely.
                    if (!includeImages && catchItem.entity.isUploaded) {
                        continue
                    }
                    // Each kept catch is converted with the same includeImages flag, in the
                    // caller's list order.
                    catchList.add(CatchEntity.toFpCatchFromRecord(catchItem, includeImages))
                }
            }
            trolling.catches = catchList
            // startTime becomes updatedAt, the field populateFrom reads first when converting
            // back.
            trolling.updatedAt = source.startTime
            trolling.setSyncTimestamps(source.start, source.end)
            trolling.synced = source.shared
            return trolling
        }

        /**
         * Only unpacks the wrapper's trolling, locations and catches and delegates, so it filters
         * and sorts exactly as toModel does.
         */
        fun toModelFromWrapper(wrapper: TagEntry, includeImages: Boolean): FP_Trolling {
            val source = wrapper.trolling()
            val locations = wrapper.locations()
            val catches = wrapper.catches()
            return toModel(source, locations, catches, includeImages)
        }
    }

    /**
     * Orders location keys by ascending order; sortedWith is stable, so keys with equal order keep
     * their input order.
     */
    class ElementComparator : Comparator<LocationKey> {
        override fun compare(first: LocationKey, second: LocationKey): Int {
            return compareValues(first.order, second.order)
        }
    }

}
