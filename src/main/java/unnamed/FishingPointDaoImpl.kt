/*
 * Reads and writes location rows with Room, running each call on a connection through
 * performBlocking or performSuspending. Inserts and full updates share one binding routine, so
 * both statements list the columns in the same order, and the update binds the row id once more
 * for its WHERE clause. The listing methods pair each location with its first coordinate. Deletion
 * marks a row as deleted and dirty instead of removing it.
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
 * db_locations (and the coordinate of each location in db_coordinates) for AppDatabase.
 */
class FishingPointDaoImpl(private val __db: RoomDatabase) : FishingPointDao {

    /**
     * INSERT OR IGNORE leaves an existing row with the same loc_id unchanged instead of failing.
     */
    private val insertAdapter = object : EntityInsertAdapter<DbLocation>() {
        override fun createQuery(): String =
            "INSERT OR IGNORE INTO `db_locations` (`loc_id`,`loc_created_date`,`loc_name`,`loc_notes`,`loc_icon_legacy`,`loc_icon_name`,`loc_icon_color`,`loc_navigation_count`,`loc_timezone_id`,`loc_user_id`,`loc_last_change_timestamp`,`loc_last_sync_timestamp_local`,`loc_last_sync_timestamp_server`,`loc_deleted`,`loc_is_dirty`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)"

        override fun bind(statement: SQLiteStatement, entity: DbLocation) = bindLocation(statement, entity)
    }

    private val updateAdapter = object : EntityDeleteOrUpdateAdapter<DbLocation>() {
        override fun createQuery(): String =
            "UPDATE OR IGNORE `db_locations` SET `loc_id` = ?,`loc_created_date` = ?,`loc_name` = ?,`loc_notes` = ?,`loc_icon_legacy` = ?,`loc_icon_name` = ?,`loc_icon_color` = ?,`loc_navigation_count` = ?,`loc_timezone_id` = ?,`loc_user_id` = ?,`loc_last_change_timestamp` = ?,`loc_last_sync_timestamp_local` = ?,`loc_last_sync_timestamp_server` = ?,`loc_deleted` = ?,`loc_is_dirty` = ? WHERE `loc_id` = ?"

        override fun bind(statement: SQLiteStatement, entity: DbLocation) {
            bindLocation(statement, entity)
            // Position 16 is the WHERE placeholder, so the row is matched by its id, which
            // bindLocation also writes back into loc_id at position 1.
            statement.bindText(16, entity.locationId)
        }
    }

    private val coordinateAdapter = CoordinateInsertAdapter()

    /** Bind positions follow the column list of both statements above. */
    private fun bindLocation(statement: SQLiteStatement, entity: DbLocation) {
        statement.bindText(1, entity.locationId)
        statement.bindLong(2, entity.createdDate)
        statement.bindTextOrNull(3, entity.locationName)
        statement.bindTextOrNull(4, entity.address)
        val iconLegacy = entity.altitude
        // Nullable values are bound as SQL NULL explicitly, and a present value is widened to
        // Long, so 3 binds as 3L.
        if (iconLegacy == null) statement.bindNull(5) else statement.bindLong(5, iconLegacy.toLong())
        statement.bindTextOrNull(6, entity.country)
        statement.bindTextOrNull(7, entity.city)
        statement.bindLong(8, entity.category.toLong())
        statement.bindTextOrNull(9, entity.comment)
        statement.bindTextOrNull(10, entity.extra)
        statement.bindLong(11, entity.visitTime)
        val syncLocal = entity.lastUpdate
        if (syncLocal == null) statement.bindNull(12) else statement.bindLong(12, syncLocal)
        val syncServer = entity.syncTime
        if (syncServer == null) statement.bindNull(13) else statement.bindLong(13, syncServer)
        // Booleans are stored as 1 or 0. isFavorite fills loc_deleted and isSynced fills
        // loc_is_dirty, which are the columns the queries below filter on.
        statement.bindLong(14, if (entity.isFavorite) 1L else 0L)
        statement.bindLong(15, if (entity.isSynced) 1L else 0L)
    }

    override fun insertRecord(location: DbLocation): Long =
        performBlocking(__db, false, true) { insertAdapter.insertAndReturnId(it, location) }

    /**
     * The parameter is matched against loc_user_id, not against the name column.
     */
    override fun getAllByName(name: String): List<DbLocation> = performBlocking(__db, true, false) {
        it.queryList("SELECT * FROM db_locations WHERE loc_user_id = ?", name, read = ::readDbLocation)
    }

    override fun updateRecord(location: DbLocation): Int =
        performBlocking(__db, false, true) { updateAdapter.handle(it, location) }

    /**
     * IS instead of = lets a null foo match rows whose loc_user_id is NULL, because = never
     * matches NULL in SQL.
     */
    override fun findRecord(name: String?, foo: String?): DbLocation? = performBlocking(__db, true, false) {
        it.queryList("SELECT * FROM db_locations WHERE loc_id = ? AND loc_user_id IS ? LIMIT 1", name, foo, read = ::readDbLocation)
            .firstOrNull()
    }

    override suspend fun deleteByName(name: String) {
        performSuspending(__db, false, true) { it.execute("DELETE FROM db_locations WHERE loc_user_id = ?", name) }
    }

    override fun insertNameRecord(id: LocationKey): Long =
        performBlocking(__db, false, true) { coordinateAdapter.insertAndReturnId(it, id) }

    override fun hasEntry(name: String, foo: String): Boolean = findRecord(name, foo) != null

    /**
     * The arguments follow the SQL order: foo sets loc_user_id and name selects the row by loc_id.
     */
    override suspend fun updateName(name: String, foo: String?) {
        performSuspending(__db, false, true) {
            it.execute("UPDATE db_locations SET loc_user_id = ? WHERE loc_id = ?", foo, name)
        }
    }

    /**
     * Because of LIMIT 1, the list is either empty or holds one id.
     */
    override suspend fun checkExists(foo: String): Boolean = performSuspending(__db, true, false) {
        it.queryList("SELECT loc_id FROM db_locations WHERE loc_id = ? LIMIT 1", foo) { s -> s.getText(0) }.isNotEmpty()
    }

    /**
     * Returns the number of rows the update changed, which is 0 when no row has this loc_id.
     */
    override fun countUpdatedRows(location: DbLocation): Int = updateRecord(location)

    /** True when the location is kept only as a deleted tombstone. */
    override fun removeEntry(name: String?, foo: String): Boolean = findRecord(name, foo)?.isFavorite ?: false

    /**
     * Runs in one transaction, so the location list and each coordinate lookup see the same data.
     * Rows marked deleted are skipped.
     */
    override fun getLocations(): List<ImageEntry> = performBlocking(__db, true, true) { connection ->
        connection.queryList("SELECT * FROM db_locations WHERE loc_deleted = 0 ORDER BY loc_created_date", read = ::readDbLocation)
            .mapNotNull { location ->
                // A location is shown at its first coordinate; one without any is left out.
                connection.coordinatesOf(location.locationId).firstOrNull()?.let { ImageEntry(location, it, null) }
            }
    }

    /**
     * Unlike getLocations, this keeps deleted rows that are still dirty, and a location without a
     * coordinate stays in the list with a null one. A live row that has never been synced, with
     * loc_last_sync_timestamp_local NULL, counts as dirty too.
     */
    override fun getDirtyLocations(): List<ImageEntry> = performBlocking(__db, true, true) { connection ->
        connection.queryList(
            "SELECT * FROM db_locations WHERE loc_is_dirty = 1 OR (loc_deleted = 0 AND loc_last_sync_timestamp_local IS NULL) ORDER BY loc_created_date",
            read = ::readDbLocation
        ).map { ImageEntry(it, connection.coordinatesOf(it.locationId).firstOrNull(), null) }
    }

    /**
     * This is a soft delete: the row stays in the table, drops out of getLocations and, because it
     * is now dirty, is returned by getDirtyLocations.
     */
    override fun markDeleted(locationId: String, timestamp: Long): Int = performBlocking(__db, false, true) {
        it.execute(
            "UPDATE db_locations SET loc_deleted = 1, loc_is_dirty = 1, loc_last_change_timestamp = ? WHERE loc_id = ?",
            timestamp, locationId
        )
    }

    companion object {
        fun getRequiredConverters(): List<KClass<*>> = emptyList()
    }
}
