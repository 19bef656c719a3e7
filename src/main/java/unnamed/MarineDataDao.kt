/*
 * Writes marine_weather_data rows through Room. bindColumns binds each EncodedPayload column by
 * column and is shared by the insert and update statements, so both use the same order. Both
 * operations run as suspending writes inside a transaction on the given database.
 */
package unnamed

import androidx.room.EntityDeleteOrUpdateAdapter
import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement

/** marine_weather_data rows: the marine forecast kept for a forecast location. */
interface MarineDataDao {
    suspend fun insert(data: EncodedPayload): Long

    suspend fun update(data: EncodedPayload): Int
}

class MarineDataDaoImpl(private val __db: RoomDatabase) : MarineDataDao {
    private val __insertAdapter = object : EntityInsertAdapter<EncodedPayload>() {
        // OR IGNORE skips a row that breaks a constraint instead of throwing. nullif turns an id
        // of 0 into NULL, so a payload without an id is inserted without an id value of its own.
        override fun createQuery() = "INSERT OR IGNORE INTO `marine_weather_data` (`dbf_id`,`latitude`,`longitude`,`id`,`time`,`timezone_id`,`version`,`provider`,`data`) VALUES (?,?,?,nullif(?, 0),?,?,?,?,?)"
        override fun bind(statement: SQLiteStatement, entity: EncodedPayload) {
            bindColumns(statement, entity)
        }
    }

    private val __updateAdapter = object : EntityDeleteOrUpdateAdapter<EncodedPayload>() {
        override fun createQuery() = "UPDATE OR IGNORE `marine_weather_data` SET `dbf_id` = ?,`latitude` = ?,`longitude` = ?,`id` = ?,`time` = ?,`timezone_id` = ?,`version` = ?,`provider` = ?,`data` = ? WHERE `id` = ?"
        override fun bind(statement: SQLiteStatement, entity: EncodedPayload) {
            val next = bindColumns(statement, entity)
            // The tenth argument is the WHERE id: the nine SET values take indices 1 to 9, and
            // bindColumns returns 10.
            statement.bindLong(next, entity.id.toLong())
        }
    }

    /**
     * The flags make the write not read-only and run it in a transaction; the insert returns the
     * adapter's row id.
     */
    override suspend fun insert(data: EncodedPayload): Long = performSuspending(__db, false, true) {
        __insertAdapter.insertAndReturnId(it, data)
    }

    override suspend fun update(data: EncodedPayload): Int = performSuspending(__db, false, true) {
        // handle returns how many rows changed, so 0 means no row had this id or the update was
        // ignored.
        __updateAdapter.handle(it, data)
    }

    /** Binds the columns in table order and returns the next argument index. */
    private fun bindColumns(statement: SQLiteStatement, value: EncodedPayload): Int {
        // SQLite arguments are 1-based; each i++ uses the current index and then moves on, so
        // after nine columns i is 10.
        var i = 1
        statement.bindLong(i++, value.dbfId.toLong())
        statement.bindDouble(i++, value.latitude)
        statement.bindDouble(i++, value.longitude)
        statement.bindLong(i++, value.id.toLong())
        bindNullable(statement, i++, value.time) { s, n, v -> s.bindLong(n, v) }
        bindNullable(statement, i++, value.timezoneId) { s, n, v -> s.bindText(n, v) }
        statement.bindLong(i++, value.version.toLong())
        bindNullable(statement, i++, value.provider) { s, n, v -> s.bindText(n, v) }
        bindNullable(statement, i++, value.data) { s, n, v -> s.bindBlob(n, v) }
        return i
    }

    private fun <T> bindNullable(statement: SQLiteStatement, index: Int, value: T?, bind: (SQLiteStatement, Int, T) -> Unit) {
        // A null value is stored as SQL NULL instead of reaching the typed bind call.
        if (value == null) statement.bindNull(index) else bind(statement, index, value)
    }

    companion object {
        fun getRequiredConverters(): List<kotlin.reflect.KClass<*>> = emptyList()
    }
}
