/*
 * Implements NoteDao on Room's performBlocking. Writes run writable in a transaction. The two list
 * loads run read-only in a transaction, so each trotline row and its coordinates come from one
 * consistent state. The single lookup is read-only without a transaction.
 */
package unnamed

import androidx.room.RoomDatabase
import androidx.room.util.performBlocking
import kotlin.reflect.KClass

/**
 * db_trotlines through the trotline adapters, and the end points through the coordinate adapter.
 */
class NoteDaoImpl(private val __db: RoomDatabase) : NoteDao {
    private val insertAdapter = TrotlineInsertAdapter()
    private val updateAdapter = TrotlineUpdateAdapter()
    private val coordinateAdapter = CoordinateInsertAdapter()

    override fun insertTrotline(trotline: DbTrotline): Long =
        performBlocking(__db, false, true) { insertAdapter.insertAndReturnId(it, trotline) }

    override fun updateTrotline(trotline: DbTrotline): Int =
        performBlocking(__db, false, true) { updateAdapter.handle(it, trotline) }

    override fun insertCoordinate(coordinate: LocationKey): Long =
        performBlocking(__db, false, true) { coordinateAdapter.insertAndReturnId(it, coordinate) }

    /**
     * Binding userId twice lets null match every user. Rows come in creation order, each with its
     * coordinates and null catches.
     */
    override fun loadNotes(userId: String?): List<NoteEntry> = performBlocking(__db, true, true) { connection ->
        connection.queryList(
            "SELECT * FROM db_trotlines WHERE trt_deleted = 0 AND (? IS NULL OR trt_user_id = ?) ORDER BY trt_created_date",
            userId, userId, read = ::readDbTrotline
        ).map { NoteEntry(it, connection.coordinatesOf(it.trotlineId), null) }
    }

    /**
     * Picks dirty rows, deleted ones included, plus live rows that were never synced. A deleted,
     * clean row that was never synced is left out.
     */
    override fun getDirtyTrotlines(): List<NoteEntry> = performBlocking(__db, true, true) { connection ->
        connection.queryList(
            "SELECT * FROM db_trotlines WHERE trt_is_dirty = 1 OR (trt_deleted = 0 AND trt_last_sync_timestamp_local IS NULL) ORDER BY trt_created_date",
            read = ::readDbTrotline
        ).map { NoteEntry(it, connection.coordinatesOf(it.trotlineId), null) }
    }

    override fun findTrotline(trotlineId: String): DbTrotline? = performBlocking(__db, true, false) {
        it.queryList("SELECT * FROM db_trotlines WHERE trt_id = ? LIMIT 1", trotlineId, read = ::readDbTrotline).firstOrNull()
    }

    /**
     * Setting the row dirty as well as deleted is what makes getDirtyTrotlines send the tombstone.
     * An unknown id updates nothing.
     */
    override fun markDeleted(trotlineId: String, timestamp: Long): Int = performBlocking(__db, false, true) {
        it.execute(
            "UPDATE db_trotlines SET trt_deleted = 1, trt_is_dirty = 1, trt_last_change_timestamp = ? WHERE trt_id = ?",
            timestamp, trotlineId
        )
    }

    companion object {
        /**
         * No type converters are needed for these tables.
         */
        fun getRequiredConverters(): List<KClass<*>> = emptyList()
    }
}
