package unnamed

import com.melvenix.fishingpoints.database.models.FP_Trotline

/**
 * db_trotlines (and the two end points of each trotline in db_coordinates).
 */
interface NoteDao {
    fun insertTrotline(trotline: DbTrotline): Long

    fun updateTrotline(trotline: DbTrotline): Int

    fun insertCoordinate(coordinate: LocationKey): Long

    /** The trotlines not marked deleted (of the given user, or of anyone for null), with their points. */
    fun loadNotes(userId: String?): List<NoteEntry>

    /** The trotlines the sync push sends (dirty ones, deleted too, or never synced), with their points. */
    fun getDirtyTrotlines(): List<NoteEntry>

    fun findTrotline(trotlineId: String): DbTrotline?

    /** Marks the trotline deleted (kept as a tombstone for sync) at the given time. */
    fun markDeleted(trotlineId: String, timestamp: Long): Int

    /**
     * Stamps the trotline as changed by the given user at the given time and writes it. True when
     * a row was updated.
     */
    fun checkTrotlineExists(userId: String, timestamp: Long, trotline: DbTrotline): Boolean {
        trotline.tackle = userId
        trotline.updatedDate = timestamp
        trotline.synced = true
        return updateTrotline(trotline) > 0
    }

    /** The trotline with its points after a write, or null when it is gone. */
    fun updateByTrotlineId(trotlineId: String, userId: String?): NoteEntry? =
        loadNotes(userId).firstOrNull { it.trotline?.trotlineId == trotlineId }

    /** The trotline with this id stored for the user (null: of no account), or null. */
    fun findTrotline(trotlineId: String, userId: String?): DbTrotline? =
        findTrotline(trotlineId)?.takeIf { it.tackle == userId }

    /** Stores a trotline from the sync with its points for the user: the new row id, or -1 when not stored. */
    fun findTrotlineId(trotline: FP_Trotline, userId: String): Long {
        val row = DbTrotline.fromTrotline(trotline).apply { tackle = userId }
        val id = insertTrotline(row)
        if (id <= 0L) return -1L
        trotline.coordinates.forEach { insertCoordinate(LocationKey.fromCoordinate(it, trotline.locationId)) }
        return id
    }

    /** True when the trotline is kept only as a deleted tombstone for the user. */
    fun hasEntry(trotlineId: String?, userId: String?): Boolean =
        trotlineId != null && findTrotline(trotlineId, userId)?.active == true
}
