package unnamed

import com.melvenix.fishingpoints.database.models.FP_Trolling

interface TrollingRecordDao {

    fun getTrollings(uid: String): List<Trolling>

    suspend fun getUserTrollings(uid: String, userId: String): List<Trolling>

    fun findTrolling(uid: String, userId: String): Trolling?

    fun insertRow(trolling: Trolling): Long

    fun updateRow(trolling: Trolling): Int

    suspend fun deleteByUserId(userId: String): Int

    suspend fun getCoordinatesForTrollingSuspend(trollingId: String): List<LocationKey>

    fun deleteRow(trolling: Trolling): Int

    fun exists(uid: String, userId: String): Boolean

    fun hasRecord(uid: String, userId: String): Boolean

    fun insertCoordinate(coordinate: LocationKey): Long

    /** The trollings not marked deleted, each with its track points. */
    fun loadTrollings(): List<TagEntry>

    /** The trollings the sync push sends (dirty ones, deleted too, or never synced), with their track points. */
    fun getDirtyTrollings(): List<TagEntry>

    /** Marks the trolling deleted (kept as a tombstone for sync) at the given time. */
    fun markDeleted(trollingId: String, timestamp: Long): Int

    // Returns the new row id only if at least one coordinate was stored, otherwise -1
    fun resolveTrollingTime(trolling: FP_Trolling, method: String): Long {
        val record = Trolling.fromModel(trolling)
        record.method = method
        val coordinates = ArrayList<LocationKey>()
        for (coordinate in trolling.getCoordinates()) {
            // Coordinates are keyed by the trolling's own id, not by the row id returned from
            // insertRow.
            coordinates.add(LocationKey.fromCoordinate(coordinate, trolling.getTrollingId()))
        }
        // Coordinates are inserted only if this returns a positive id. A trolling with no
        // coordinates still has its row inserted, but the result is -1.
        val trollingId = insertRow(record)
        var noCoordinateStored = true
        for (coordinate in coordinates) {
            val coordinateId = if (trollingId > 0L) insertCoordinate(coordinate) else -1L
            if (coordinateId > 0L) {
                noCoordinateStored = false
            }
        }
        return if (!noCoordinateStored) trollingId else -1L
    }

    /**
     * Sets start time, shared flag and method before the update. Returns true only if at least one
     * row changed.
     */
    suspend fun updateAsync(method: String, startTime: Long, trolling: Trolling): Boolean {
        trolling.startTime = startTime
        trolling.shared = true
        trolling.method = method
        return updateRow(trolling) > 0
    }

    /** True when the trolling is kept only as a deleted tombstone for the user. */
    fun hasEntry(trollingId: String?, userId: String): Boolean =
        trollingId != null && hasRecord(trollingId, userId)
}
