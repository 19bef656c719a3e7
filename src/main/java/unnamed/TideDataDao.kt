/*
 * Declares the tide_data operations and their Room implementation. Each suspend method runs its
 * work through performSuspending on the database given to the constructor, as a write inside a
 * transaction. Insert and update share bindColumns, so both statements bind the eleven columns in
 * one order; update then binds the id for its WHERE clause.
 */
package unnamed

import androidx.room.EntityDeleteOrUpdateAdapter
import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement

/** tide_data rows: the tide forecast kept for a forecast location. */
interface TideDataDao {
    /**
     * Returns the row id that insertAndReturnId reports. Because of INSERT OR IGNORE, a
     * conflicting row is skipped instead of raising an error.
     */
    suspend fun insert(data: TideData2): Long

    /**
     * Returns the number of rows changed: 0 when no row has this id, or when OR IGNORE skipped a
     * conflict.
     */
    suspend fun update(data: TideData2): Int

    /** Deletes the tide data kept for the forecast location and returns how many rows went. */
    suspend fun clearStation(dbfId: Int): Int
}

class TideDataDaoImpl(private val __db: RoomDatabase) : TideDataDao {
    private val __insertAdapter = object : EntityInsertAdapter<TideData2>() {
        // The placeholders follow bindColumns' order. nullif(?, 0) stores an id of 0 as NULL.
        override fun createQuery() = "INSERT OR IGNORE INTO `tide_data` (`dbf_id`,`latitude`,`longitude`,`id`,`time`,`timezone_id`,`ts_id`,`ts_name`,`version`,`provider`,`data`) VALUES (?,?,?,nullif(?, 0),?,?,?,?,?,?,?)"
        override fun bind(statement: SQLiteStatement, entity: TideData2) {
            bindColumns(statement, entity)
        }
    }

    private val __updateAdapter = object : EntityDeleteOrUpdateAdapter<TideData2>() {
        // Twelve placeholders: bindColumns fills the first eleven, and the twelfth, in the WHERE
        // clause, gets the entity's id.
        override fun createQuery() = "UPDATE OR IGNORE `tide_data` SET `dbf_id` = ?,`latitude` = ?,`longitude` = ?,`id` = ?,`time` = ?,`timezone_id` = ?,`ts_id` = ?,`ts_name` = ?,`version` = ?,`provider` = ?,`data` = ? WHERE `id` = ?"
        override fun bind(statement: SQLiteStatement, entity: TideData2) {
            val next = bindColumns(statement, entity)
            // next is 12 after bindColumns' eleven binds, so the row is matched by the entity's
            // own id; SET also writes that same id back.
            statement.bindLong(next, entity.id.toLong())
        }
    }

    override suspend fun insert(data: TideData2): Long = performSuspending(__db, false, true) {
        __insertAdapter.insertAndReturnId(it, data)
    }

    override suspend fun update(data: TideData2): Int = performSuspending(__db, false, true) {
        __updateAdapter.handle(it, data)
    }

    override suspend fun clearStation(dbfId: Int): Int = performSuspending(__db, false, true) {
        // A new statement for each call, closed in finally even when step throws.
        val _stmt: SQLiteStatement = it.prepare("DELETE FROM tide_data WHERE dbf_id = ?")
        try {
            _stmt.bindLong(1, dbfId.toLong())
            _stmt.step()
            // Counts the rows changed by the last statement on this connection, which is the
            // delete above; 0 when no row had this dbfId.
            androidx.room.util.getTotalChangedRows(it)
        } finally {
            _stmt.close()
        }
    }

    /** Binds the columns in table order and returns the next argument index. */
    private fun bindColumns(statement: SQLiteStatement, value: TideData2): Int {
        // SQLite arguments are numbered from 1. i++ passes the current index and then advances, so
        // after eleven binds the method returns 12.
        var i = 1
        statement.bindLong(i++, value.dbfId.toLong())
        statement.bindDouble(i++, value.latitude)
        statement.bindDouble(i++, value.longitude)
        statement.bindLong(i++, value.id.toLong())
        bindNullable(statement, i++, value.time) { s, n, v -> s.bindLong(n, v) }
        bindNullable(statement, i++, value.timezoneId) { s, n, v -> s.bindText(n, v) }
        bindNullable(statement, i++, value.stationId) { s, n, v -> s.bindText(n, v) }
        bindNullable(statement, i++, value.stationName) { s, n, v -> s.bindText(n, v) }
        statement.bindLong(i++, value.version.toLong())
        bindNullable(statement, i++, value.provider) { s, n, v -> s.bindText(n, v) }
        bindNullable(statement, i++, value.data) { s, n, v -> s.bindBlob(n, v) }
        return i
    }

    /**
     * Binds SQL NULL for a null value, otherwise passes the non-null value to the typed binder.
     */
    private fun <T> bindNullable(statement: SQLiteStatement, index: Int, value: T?, bind: (SQLiteStatement, Int, T) -> Unit) {
        if (value == null) statement.bindNull(index) else bind(statement, index, value)
    }

    companion object {
        /**
         * Empty: no TideData2 column needs a type converter.
         */
        fun getRequiredConverters(): List<kotlin.reflect.KClass<*>> = emptyList()
    }
}
