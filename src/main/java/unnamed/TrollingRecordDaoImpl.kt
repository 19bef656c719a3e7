/*
 * Reads and writes trolling rows in db_trollings and reads and inserts their track points in
 * db_coordinates, all run through Room's performBlocking or performSuspending on the given
 * database. The insert and update adapters share one binder, so both statements fill columns 1 to
 * 17 the same way, and the update adds its WHERE key at position 18. Queries pass their rows to
 * readTrolling, and the list loaders attach each row's points through coordinatesOf on the same
 * connection. Deletion is either a hard delete by id or user, or a soft delete that flags the row
 * deleted and dirty.
 */
package unnamed

import androidx.room.EntityDeleteOrUpdateAdapter
import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.util.performBlocking
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement
import kotlin.reflect.KClass

/**
 * db_trollings (and the track points of each trolling in db_coordinates) for AppDatabase.
 */
class TrollingRecordDaoImpl(private val __db: RoomDatabase) : TrollingRecordDao {

    /**
     * OR IGNORE makes a conflicting insert skip the row instead of failing.
     */
    private val insertAdapter = object : EntityInsertAdapter<Trolling>() {
        override fun createQuery(): String =
            "INSERT OR IGNORE INTO `db_trollings` (`trl_id`,`trl_created_date`,`trl_name`,`trl_notes`,`trl_icon_legacy`,`trl_icon_name`,`trl_icon_color`,`trl_navigation_count`,`trl_timezone_id`,`trl_length`,`trl_avgSpeed`,`trl_user_id`,`trl_last_change_timestamp`,`trl_last_sync_timestamp_local`,`trl_last_sync_timestamp_server`,`trl_deleted`,`trl_is_dirty`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)"

        override fun bind(statement: SQLiteStatement, entity: Trolling) = bindTrolling(statement, entity)
    }

    /**
     * OR IGNORE makes a row whose update would break a constraint stay unchanged instead of
     * failing the call.
     */
    private val updateAdapter = object : EntityDeleteOrUpdateAdapter<Trolling>() {
        override fun createQuery(): String =
            "UPDATE OR IGNORE `db_trollings` SET `trl_id` = ?,`trl_created_date` = ?,`trl_name` = ?,`trl_notes` = ?,`trl_icon_legacy` = ?,`trl_icon_name` = ?,`trl_icon_color` = ?,`trl_navigation_count` = ?,`trl_timezone_id` = ?,`trl_length` = ?,`trl_avgSpeed` = ?,`trl_user_id` = ?,`trl_last_change_timestamp` = ?,`trl_last_sync_timestamp_local` = ?,`trl_last_sync_timestamp_server` = ?,`trl_deleted` = ?,`trl_is_dirty` = ? WHERE `trl_id` = ?"

        override fun bind(statement: SQLiteStatement, entity: Trolling) {
            bindTrolling(statement, entity)
            // Position 18 fills the WHERE clause, and trl_id is also rewritten at position 1 with
            // the same value, so the row keeps its key.
            statement.bindText(18, entity.trollingId)
        }
    }

    private val coordinateAdapter = CoordinateInsertAdapter()

    /** Bind positions follow the column list of both statements above. */
    private fun bindTrolling(statement: SQLiteStatement, entity: Trolling) {
        // Property names and column names differ here: for example trl_icon_legacy takes weight,
        // trl_deleted takes published and trl_is_dirty takes shared. Nullable values bind SQL
        // NULL.
        statement.bindText(1, entity.trollingId)
        statement.bindLong(2, entity.createdDate)
        statement.bindTextOrNull(3, entity.name)
        statement.bindTextOrNull(4, entity.notes)
        val iconLegacy = entity.weight
        if (iconLegacy == null) statement.bindNull(5) else statement.bindLong(5, iconLegacy.toLong())
        statement.bindTextOrNull(6, entity.bait)
        statement.bindTextOrNull(7, entity.lure)
        statement.bindLong(8, entity.quantity.toLong())
        statement.bindTextOrNull(9, entity.location)
        statement.bindDouble(10, entity.depth)
        statement.bindDouble(11, entity.temperature)
        statement.bindTextOrNull(12, entity.method)
        statement.bindLong(13, entity.startTime)
        val syncLocal = entity.start
        if (syncLocal == null) statement.bindNull(14) else statement.bindLong(14, syncLocal)
        val syncServer = entity.end
        if (syncServer == null) statement.bindNull(15) else statement.bindLong(15, syncServer)
        statement.bindLong(16, if (entity.published) 1L else 0L)
        statement.bindLong(17, if (entity.shared) 1L else 0L)
    }

    /**
     * Here uid is matched against trl_user_id, and deleted rows are included.
     */
    override fun getTrollings(uid: String): List<Trolling> = performBlocking(__db, true, false) {
        it.queryList("SELECT * FROM db_trollings WHERE trl_user_id = ?", uid, read = ::readTrolling)
    }

    /**
     * Here uid is matched against trl_id, not the user column.
     */
    override suspend fun getUserTrollings(uid: String, userId: String): List<Trolling> = performSuspending(__db, true, false) {
        it.queryList("SELECT * FROM db_trollings WHERE trl_id = ? AND trl_user_id = ?", uid, userId, read = ::readTrolling)
    }

    override fun findTrolling(uid: String, userId: String): Trolling? = performBlocking(__db, true, false) {
        it.queryList("SELECT * FROM db_trollings WHERE trl_id = ? AND trl_user_id = ? LIMIT 1", uid, userId, read = ::readTrolling)
            .firstOrNull()
    }

    override fun insertRow(trolling: Trolling): Long =
        performBlocking(__db, false, true) { insertAdapter.insertAndReturnId(it, trolling) }

    override fun updateRow(trolling: Trolling): Int =
        performBlocking(__db, false, true) { updateAdapter.handle(it, trolling) }

    override suspend fun deleteByUserId(userId: String): Int = performSuspending(__db, false, true) {
        it.execute("DELETE FROM db_trollings WHERE trl_user_id = ?", userId)
    }

    override suspend fun getCoordinatesForTrollingSuspend(trollingId: String): List<LocationKey> =
        performSuspending(__db, true, false) { it.coordinatesOf(trollingId) }

    /**
     * Hard delete by id. Use markDeleted to keep a row that a later sync can still pick up.
     */
    override fun deleteRow(trolling: Trolling): Int = performBlocking(__db, false, true) {
        it.execute("DELETE FROM db_trollings WHERE trl_id = ?", trolling.trollingId)
    }

    /**
     * Loads the whole row just to test for its presence.
     */
    override fun exists(uid: String, userId: String): Boolean = findTrolling(uid, userId) != null

    /** True when the trolling is kept only as a deleted tombstone. */
    override fun hasRecord(uid: String, userId: String): Boolean = findTrolling(uid, userId)?.published ?: false

    override fun insertCoordinate(coordinate: LocationKey): Long =
        performBlocking(__db, false, true) { coordinateAdapter.insertAndReturnId(it, coordinate) }

    /**
     * Passing true for the transaction flag keeps each row and its coordinate lookup in one
     * consistent read. Only rows with trl_deleted = 0 are returned, oldest first.
     */
    override fun loadTrollings(): List<TagEntry> = performBlocking(__db, true, true) { connection ->
        connection.queryList("SELECT * FROM db_trollings WHERE trl_deleted = 0 ORDER BY trl_created_date", read = ::readTrolling)
            .map { TagEntry(it, connection.coordinatesOf(it.trollingId), null) }
    }

    /**
     * Picks rows flagged dirty, including soft-deleted ones, plus live rows that have no local
     * sync time yet, oldest first.
     */
    override fun getDirtyTrollings(): List<TagEntry> = performBlocking(__db, true, true) { connection ->
        connection.queryList(
            "SELECT * FROM db_trollings WHERE trl_is_dirty = 1 OR (trl_deleted = 0 AND trl_last_sync_timestamp_local IS NULL) ORDER BY trl_created_date",
            read = ::readTrolling
        ).map { TagEntry(it, connection.coordinatesOf(it.trollingId), null) }
    }

    /**
     * Sets both the deleted and dirty flags, so the row then appears in getDirtyTrollings and no
     * longer in loadTrollings.
     */
    override fun markDeleted(trollingId: String, timestamp: Long): Int = performBlocking(__db, false, true) {
        it.execute(
            "UPDATE db_trollings SET trl_deleted = 1, trl_is_dirty = 1, trl_last_change_timestamp = ? WHERE trl_id = ?",
            timestamp, trollingId
        )
    }

    companion object {
        /**
         * The entity needs no type converters.
         */
        fun getRequiredConverters(): List<KClass<*>> = emptyList()
    }
}
