package unnamed

import com.melvenix.fishingpoints.database.models.FP_Catch
import com.melvenix.fishingpoints.database.models.FP_Trolling

/**
 * Identity is trollingId plus createdDate only; the mutable fields below stay out of equals and
 * hashCode, so edits never change a record's hash in sets or maps.
 */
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
     * After the range is set, shared is cleared.
     */
    fun setStartEndUnshared(newStart: Long, newEnd: Long) {
        this.setStartEnd(newStart, newEnd)
        this.shared = false
    }

    /**
     * Always marks the record published; shared ends up the opposite of unshare.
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
     * Copies the same fields as fromModel except depth and temperature, which keep their current
     * values.
     */
    fun populateFrom(trolling: FP_Trolling) {
        this.name = CatchRequestFactory.CatchRequest.normalize(trolling.getName())
        this.notes = trolling.A()
        this.weight = trolling.s()
        this.bait = trolling.t()
        this.lure = trolling.q()
        this.quantity = trolling.z()
        this.location = trolling.C()
        // When trolling.u() is null, startTime falls back to trolling.j(), the same value
        // fromModel uses for createdDate.
        this.startTime = trolling.u() ?: trolling.j()
        this.start = trolling.v()
        this.end = trolling.w()
        this.published = trolling.l()
        this.shared = trolling.I()
    }

    override fun equals(obj: Any?): Boolean {
        if (this === obj) return true
        if (obj !is Trolling) return false
        return if (trollingId == obj.trollingId && createdDate == obj.createdDate) true else false
    }

    override fun hashCode(): Int {
        return trollingId.hashCode() * 31 + createdDate.hashCode()
    }

    /**
     * Prints only the two identity fields.
     */
    override fun toString(): String {
        return "DB_Trolling(trl_id=" + this.trollingId + ", trl_created_date=" + this.createdDate + ')'
    }

    companion object {
        fun fromModel(trolling: FP_Trolling): Trolling {
            val record = Trolling(trolling.x(), trolling.j())
            record.name = CatchRequestFactory.CatchRequest.normalize(trolling.getName())
            record.notes = trolling.A()
            record.weight = trolling.s()
            record.bait = trolling.t()
            record.lure = trolling.q()
            record.quantity = trolling.z()
            record.location = trolling.C()
            record.depth = trolling.l0()
            record.temperature = trolling.h0()
            record.startTime = trolling.u() ?: trolling.j()
            record.start = trolling.v()
            record.end = trolling.w()
            record.published = trolling.l()
            record.shared = trolling.I()
            return record
        }

        fun toModel(
            source: Trolling,
            locations: MutableList<LocationKey>,
            catches: MutableList<CatchWithImages>?,
            includeImages: Boolean
        ): FP_Trolling {
            // Ids follow sortKey order, not the caller's order; sortedWith returns a new list and
            // leaves locations as given.
            val sorted = locations.sortedWith(ElementComparator())
            val ids = ArrayList<Long>(sorted.size)
            val locationIterator: Iterator<LocationKey> = sorted.iterator()

            while (locationIterator.hasNext()) {
                ids.add(locationIterator.next().id())
            }

            val trolling = FP_Trolling(source.trollingId, ids, source.depth, source.temperature, source.createdDate)
            trolling.d0(CatchRequestFactory.CatchRequest.normalize(source.name))
            trolling.f0(source.notes)
            trolling.V(source.weight)
            trolling.W(source.bait)
            trolling.U(source.lure)
            trolling.e0(source.quantity)
            trolling.g0(source.location)
            val catchList = ArrayList<FP_Catch>()
            // A null catches list still yields an empty list for trolling.O, never null.
            if (catches != null) {
                val catchIterator = catches.iterator()

                while (catchIterator.hasNext()) {
                    val catchItem = catchIterator.next()
                    // Without images, catches whose entity is already uploaded are left out
                    // entirely.
                    if (!includeImages && catchItem.entity().uploaded) {
                        continue
                    }

                    val fpCatch = CatchEntity.toModel(catchItem, includeImages)
                    // trolling.C() is passed to k0 only when fpCatch.L() is false and that value
                    // is non-null.
                    if (!fpCatch.L() && trolling.C() != null) {
                        val name = trolling.C()
                        fpCatch.k0(name)
                    }

                    catchList.add(fpCatch)
                }
            }

            trolling.O(catchList)
            trolling.Y(source.startTime)
            trolling.Z(source.start)
            trolling.b0(source.end)
            trolling.S(source.published)
            trolling.T(source.shared)
            return trolling
        }

        /**
         * Splits the wrapper into trolling, locations and catches, then builds the model the same
         * way as toModel.
         */
        fun toModelFromWrapper(wrapper: TagEntry, includeImages: Boolean): FP_Trolling {
            val source = wrapper.trolling()
            val locations = wrapper.locations()
            val catches = wrapper.catches()
            return toModel(source, locations, catches, includeImages)
        }
    }

    class ElementComparator : Comparator<LocationKey> {
        override fun compare(first: LocationKey, second: LocationKey): Int {
            // sortKey must return a non-null Comparable, or the cast throws.
            return compareValues(first.sortKey() as Comparable<*>, second.sortKey() as Comparable<*>)
        }
    }

}
