/*
 * Room-style data access for the db_p table behind Moment. Two statement adapters map a Moment's
 * eight fields to SQL parameters, and three public methods run a single-row read, an insert or an
 * update through performBlocking on the shared RoomDatabase. Reads map columns back by name in
 * queryFirstPoint, while writes go through the companion's connection extensions to the adapters.
 */
package unnamed

import androidx.room.EntityDeleteOrUpdateAdapter
import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performBlocking
import androidx.sqlite.SQLiteConnection
import androidx.sqlite.SQLiteStatement
import kotlin.reflect.KClass

class PointDao(
    private val __db: RoomDatabase
) : MeasurementSource {

    /**
     * With OR IGNORE, a row that breaks a constraint is skipped instead of raising an error.
     */
    private val __insertAdapter = object : EntityInsertAdapter<Moment>() {
        override fun bind(statement: SQLiteStatement, entity: Moment) = bindEntity(statement, entity)

        // nullif(?, 0) turns an id of 0 into NULL, while any other id is inserted as given.
        override fun createQuery(): String =
            "INSERT OR IGNORE INTO `db_p` (`p_id`,`p_loc`,`p_trot`,`p_trol`,`p_last_change_timestamp`,`p_last_sync_timestamp_local`,`p_last_sync_timestamp_server`,`po_is_dirty`) VALUES (nullif(?, 0),?,?,?,?,?,?,?)"

        // Parameter order follows the column list in createQuery: 1 id, 2 location, 3 trotline, 4
        // trolling, 5 change time, 6 and 7 sync times, 8 dirty flag.
        protected fun bindEntity(statement: SQLiteStatement, entity: Moment) {
            statement.bindLong(1, entity.id().toLong())
            statement.bindLong(2, entity.locationId().toLong())
            statement.bindLong(3, entity.trotlineId().toLong())
            statement.bindLong(4, entity.trollingId().toLong())
            statement.bindLong(5, entity.lastChangeTimestamp())
            val lastSyncTimestampLocal = entity.lastSyncTimestampLocal()
            // Sync timestamps are nullable, so a missing value is bound as SQL NULL rather than a
            // number.
            if (lastSyncTimestampLocal == null) {
                statement.bindNull(6)
            } else {
                statement.bindLong(6, lastSyncTimestampLocal)
            }
            val lastSyncTimestampServer = entity.lastSyncTimestampServer()
            if (lastSyncTimestampServer == null) {
                statement.bindNull(7)
            } else {
                statement.bindLong(7, lastSyncTimestampServer)
            }
            // The dirty flag is stored as an integer: true becomes 1, false becomes 0.
            statement.bindLong(8, (if (entity.isDirty()) 1 else 0).toLong())
        }
    }
    /**
     * Rows are matched on p_id, and a constraint conflict skips the row instead of failing.
     */
    private val __updateAdapter = object : EntityDeleteOrUpdateAdapter<Moment>() {
        override fun bind(statement: SQLiteStatement, entity: Moment) = bindEntity(statement, entity)

        override fun createQuery(): String =
            "UPDATE OR IGNORE `db_p` SET `p_id` = ?,`p_loc` = ?,`p_trot` = ?,`p_trol` = ?,`p_last_change_timestamp` = ?,`p_last_sync_timestamp_local` = ?,`p_last_sync_timestamp_server` = ?,`po_is_dirty` = ? WHERE `p_id` = ?"

        protected fun bindEntity(statement: SQLiteStatement, entity: Moment) {
            statement.bindLong(1, entity.id().toLong())
            statement.bindLong(2, entity.locationId().toLong())
            statement.bindLong(3, entity.trotlineId().toLong())
            statement.bindLong(4, entity.trollingId().toLong())
            statement.bindLong(5, entity.lastChangeTimestamp())
            val lastSyncTimestampLocal = entity.lastSyncTimestampLocal()
            if (lastSyncTimestampLocal == null) {
                statement.bindNull(6)
            } else {
                statement.bindLong(6, lastSyncTimestampLocal)
            }
            val lastSyncTimestampServer = entity.lastSyncTimestampServer()
            if (lastSyncTimestampServer == null) {
                statement.bindNull(7)
            } else {
                statement.bindLong(7, lastSyncTimestampServer)
            }
            statement.bindLong(8, (if (entity.isDirty()) 1 else 0).toLong())
            // Parameter 9 fills the WHERE clause, and since parameter 1 writes the same id, an
            // updated row keeps its key.
            statement.bindLong(9, entity.id().toLong())
        }
    }

    override fun getTimeline(): Moment? {
        // The call is read-only and runs without a transaction, since it only selects.
        return performBlocking<Moment?>(
            __db, true, false,
            { _connection ->
                val _sql: String = "SELECT * FROM db_p LIMIT 1"
                // There is no ORDER BY, so SQLite picks which row comes back; an empty table gives
                // null.
                _connection.queryFirstPoint(_sql)
            }
        )
    }

    override fun getTimeOf(entity: Moment): Long {
        // The call is writable and wrapped in a transaction, and it returns the Long that
        // insertAndReturnId reports for this insert.
        return performBlocking<Long>(
            __db, false, true,
            { _connection ->
                _connection.insertPointInTransaction(this@PointDao, entity)
            }
        )
    }

    override fun getIndexOf(entity: Moment): Int {
        // Same write mode as getTimeOf; it returns the changed-row count the update adapter
        // reports, for example 0 when no row has that p_id.
        return performBlocking<Int>(
            __db, false, true,
            { _connection ->
                _connection.updatePointInTransaction(this@PointDao, entity)
            }
        )
    }

    companion object {

        private fun SQLiteConnection.updatePointInTransaction(_this: PointDao, entity: Moment): Int {
            return _this.__updateAdapter.handle(this, entity)
        }

        private fun SQLiteConnection.queryFirstPoint(sql: String): Moment? {
            val statement: SQLiteStatement = prepare(sql)
            try {
                // Indices are looked up by name before stepping, so a missing column throws at
                // once, even on an empty table.
                val idIndex: Int = getColumnIndexOrThrow(statement, "p_id")
                val locationIdIndex: Int = getColumnIndexOrThrow(statement, "p_loc")
                val trotlineIdIndex: Int = getColumnIndexOrThrow(statement, "p_trot")
                val trollingIdIndex: Int = getColumnIndexOrThrow(statement, "p_trol")
                val lastChangeTimestampIndex: Int = getColumnIndexOrThrow(statement, "p_last_change_timestamp")
                val lastSyncTimestampLocalIndex: Int = getColumnIndexOrThrow(statement, "p_last_sync_timestamp_local")
                val lastSyncTimestampServerIndex: Int = getColumnIndexOrThrow(statement, "p_last_sync_timestamp_server")
                val isDirtyIndex: Int = getColumnIndexOrThrow(statement, "po_is_dirty")
                val result: Moment?
                if (statement.step()) {
                    result = Moment()
                    result.setId(statement.getLong(idIndex).toInt())
                    result.setLocationId(statement.getLong(locationIdIndex).toInt())
                    result.setTrotlineId(statement.getLong(trotlineIdIndex).toInt())
                    result.setTrollingId(statement.getLong(trollingIdIndex).toInt())
                    result.setLastChangeTimestamp(statement.getLong(lastChangeTimestampIndex))
                    if (statement.isNull(lastSyncTimestampLocalIndex)) {
                        result.setLastSyncTimestampLocal(null)
                    } else {
                        result.setLastSyncTimestampLocal(statement.getLong(lastSyncTimestampLocalIndex))
                    }
                    if (statement.isNull(lastSyncTimestampServerIndex)) {
                        result.setLastSyncTimestampServer(null)
                    } else {
                        result.setLastSyncTimestampServer(statement.getLong(lastSyncTimestampServerIndex))
                    }
                    // Any nonzero stored value reads back as dirty; for example, 2 gives true.
                    result.setDirty(statement.getLong(isDirtyIndex).toInt() != 0)
                } else {
                    result = null
                }
                return result
            } finally {
                statement.close()
            }
        }

        private fun SQLiteConnection.insertPointInTransaction(_this: PointDao, entity: Moment): Long {
            return _this.__insertAdapter.insertAndReturnId(this, entity)
        }

        fun emptyMomentList(): List<Moment> = emptyList()

        /**
         * Every column is bound directly as a long or NULL, so the list of converter classes is
         * empty.
         */
        fun getRequiredConverters(): List<KClass<*>> = emptyList()
    }
}
