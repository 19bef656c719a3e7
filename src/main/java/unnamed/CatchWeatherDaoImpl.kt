package unnamed

import androidx.room.RoomDatabase
import androidx.room.util.performSuspending

/**
 * Each query compiles its own statement and runs it through DatabaseBridge inside a transaction.
 */
class CatchWeatherDaoImpl(
    private val database: RoomDatabase
) : CatchWeatherDao {
    private val insertionAdapter: InsertAdapter
    private val deleteAdapter: DeleteAdapter
    private val updateAdapter: UpdateAdapter

    init {
        insertionAdapter = InsertAdapter()
        deleteAdapter = DeleteAdapter()
        updateAdapter = UpdateAdapter()
    }

    override suspend fun insert(weather: CatchWeatherData): Long {
        // Runs as a write query. Because the statement uses INSERT OR IGNORE, a row that breaks a
        // table constraint is skipped instead of failing the call.
        return performSuspending(database, false, true) { db ->
            insert(this, weather, db)
        }
    }

    override suspend fun findByLocation(latitude: Double, longitude: Double): List<CatchWeatherData> {
        // REAL columns are compared for exact equality, so callers must pass exactly the stored
        // coordinates. Nearby points do not match.
        val sql = "SELECT * FROM catch_weather_data WHERE cwf_latitude = ? AND cwf_longitude = ?"
        return performSuspending(database, true, false) { db ->
            findByLocation(sql, latitude, longitude, db)
        }
    }

    override suspend fun findByLocationAndTime(
        latitude: Double,
        longitude: Double,
        hour: Int,
        day: Int,
        month: Int,
        year: Int
    ): CatchWeatherData? {
        // The query has no ORDER BY, so when several rows match, which one LIMIT 1 returns is
        // unspecified.
        val sql = "SELECT * FROM catch_weather_data WHERE cwf_latitude = ? AND cwf_longitude = ? AND cwf_time_hour = ? AND cwf_time_day = ? AND cwf_time_month = ? AND cwf_time_year = ? LIMIT 1"
        return performSuspending(database, true, false) { db ->
            findByLocationAndTime(sql, latitude, longitude, hour, day, month, year, db)
        }
    }

    private class InsertAdapter : SizedWriter() {
        override fun getTypeName(): String {
            return "INSERT OR IGNORE INTO `catch_weather_data` (`cwf_id`,`cwf_time_utc`,`cwf_time_day`,`cwf_time_hour`,`cwf_time_minute`,`cwf_time_month`,`cwf_time_year`,`cwf_latitude`,`cwf_longitude`,`cwf_version`,`cwf_provider`,`data`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?)"
        }

        override fun writeValue(stmt: SqlStatement, value: Any?) {
            bindValues(stmt, value as CatchWeatherData)
        }

        /**
         * Placeholders are 1-based and must follow the column list in getTypeName. The nullable
         * provider and data fields are bound as NULL when absent.
         */
        protected fun bindValues(statement: SqlStatement, entity: CatchWeatherData) {
            statement.bindString(1, entity.getId())
            statement.bindLong(2, entity.getTimeUtc())
            statement.bindLong(3, entity.getTimeDay().toLong())
            statement.bindLong(4, entity.getTimeHour().toLong())
            statement.bindLong(5, entity.getTimeMinute().toLong())
            statement.bindLong(6, entity.getTimeMonth().toLong())
            statement.bindLong(7, entity.getTimeYear().toLong())
            statement.bindDouble(8, entity.getLatitude())
            statement.bindDouble(9, entity.getLongitude())
            statement.bindLong(10, entity.getVersion().toLong())
            val provider = entity.getProvider()
            if (provider == null) {
                statement.bindNull(11)
            } else {
                statement.bindString(11, provider)
            }
            val data = entity.getData()
            if (data == null) {
                statement.bindNull(12)
            } else {
                statement.bindBlob(12, data)
            }
        }
    }

    private class DeleteAdapter : EntityDeletionOrUpdateAdapter() {
        override fun getTypeName(): String {
            return "DELETE FROM `catch_weather_data` WHERE `cwf_id` = ?"
        }

        override fun writeValue(stmt: SqlStatement, value: Any?) {
            bindValues(stmt, value as CatchWeatherData)
        }

        protected fun bindValues(statement: SqlStatement, entity: CatchWeatherData) {
            statement.bindString(1, entity.getId())
        }
    }

    private class UpdateAdapter : EntityDeletionOrUpdateAdapter() {
        override fun getTypeName(): String {
            // The 13th placeholder is the WHERE key. UPDATE OR IGNORE skips a change that would
            // break a constraint rather than raising an error.
            return "UPDATE OR IGNORE `catch_weather_data` SET `cwf_id` = ?,`cwf_time_utc` = ?,`cwf_time_day` = ?,`cwf_time_hour` = ?,`cwf_time_minute` = ?,`cwf_time_month` = ?,`cwf_time_year` = ?,`cwf_latitude` = ?,`cwf_longitude` = ?,`cwf_version` = ?,`cwf_provider` = ?,`data` = ? WHERE `cwf_id` = ?"
        }

        override fun writeValue(stmt: SqlStatement, value: Any?) {
            bindValues(stmt, value as CatchWeatherData)
        }

        protected fun bindValues(statement: SqlStatement, entity: CatchWeatherData) {
            statement.bindString(1, entity.getId())
            statement.bindLong(2, entity.getTimeUtc())
            statement.bindLong(3, entity.getTimeDay().toLong())
            statement.bindLong(4, entity.getTimeHour().toLong())
            statement.bindLong(5, entity.getTimeMinute().toLong())
            statement.bindLong(6, entity.getTimeMonth().toLong())
            statement.bindLong(7, entity.getTimeYear().toLong())
            statement.bindDouble(8, entity.getLatitude())
            statement.bindDouble(9, entity.getLongitude())
            statement.bindLong(10, entity.getVersion().toLong())
            val provider = entity.getProvider()
            if (provider == null) {
                statement.bindNull(11)
            } else {
                statement.bindString(11, provider)
            }
            val data = entity.getData()
            if (data == null) {
                statement.bindNull(12)
            } else {
                statement.bindBlob(12, data)
            }
            // The WHERE key is bound to the entity's own id, which also goes into placeholder 1,
            // so the row keeps its id.
            statement.bindString(13, entity.getId())
        }
    }

    companion object {
        fun empty(): List<CatchWeatherData> {
            return emptyList()
        }

        private fun insert(dao: CatchWeatherDaoImpl, weather: CatchWeatherData, db: SupportSQLiteDatabase): Long {
            return dao.insertionAdapter.measureWrite(db, weather)
        }

        private fun findByLocation(sql: String, latitude: Double, longitude: Double, db: SupportSQLiteDatabase): List<CatchWeatherData> {
            val statement = db.compileStatement(sql)
            try {
                statement.bindDouble(1, latitude)
                statement.bindDouble(2, longitude)
                // Columns are looked up by name once, before the loop, so the result does not
                // depend on the column order of SELECT *.
                val idIndex = CursorUtil.columnIndex(statement, "cwf_id")
                val timeUtcIndex = CursorUtil.columnIndex(statement, "cwf_time_utc")
                val timeDayIndex = CursorUtil.columnIndex(statement, "cwf_time_day")
                val timeHourIndex = CursorUtil.columnIndex(statement, "cwf_time_hour")
                val timeMinuteIndex = CursorUtil.columnIndex(statement, "cwf_time_minute")
                val timeMonthIndex = CursorUtil.columnIndex(statement, "cwf_time_month")
                val timeYearIndex = CursorUtil.columnIndex(statement, "cwf_time_year")
                val latitudeIndex = CursorUtil.columnIndex(statement, "cwf_latitude")
                val longitudeIndex = CursorUtil.columnIndex(statement, "cwf_longitude")
                val versionIndex = CursorUtil.columnIndex(statement, "cwf_version")
                val providerIndex = CursorUtil.columnIndex(statement, "cwf_provider")
                val dataIndex = CursorUtil.columnIndex(statement, "data")
                // When no row matches, the method returns an empty list, not null.
                val results = ArrayList<CatchWeatherData>()
                while (statement.moveToNext()) {
                    val id = statement.getString(idIndex)
                    val timeUtc = statement.getLong(timeUtcIndex)
                    // Integer columns are read as Long and narrowed with toInt.
                    val timeDay = statement.getLong(timeDayIndex).toInt()
                    val timeHour = statement.getLong(timeHourIndex).toInt()
                    val timeMinute = statement.getLong(timeMinuteIndex).toInt()
                    val timeMonth = statement.getLong(timeMonthIndex).toInt()
                    val timeYear = statement.getLong(timeYearIndex).toInt()
                    val latitude = statement.getDouble(latitudeIndex)
                    val longitude = statement.getDouble(longitudeIndex)
                    val item = CatchWeatherData(id, timeUtc, timeDay, timeHour, timeMinute, timeMonth, timeYear, latitude, longitude)
                    // Version, provider and data are not constructor arguments, so they are set
                    // after the object is built.
                    item.setVersion(statement.getLong(versionIndex).toInt())
                    // isNull is checked first so that a NULL column gives null rather than a
                    // converted value.
                    item.setProvider(if (statement.isNull(providerIndex)) null else statement.getString(providerIndex))
                    item.setData(if (statement.isNull(dataIndex)) null else statement.getBlob(dataIndex))
                    results.add(item)
                }
                return results
            } finally {
                // Runs on both return and exception, so the statement is always closed.
                statement.close()
            }
        }

        private fun findByLocationAndTime(
            sql: String,
            latitude: Double,
            longitude: Double,
            hour: Int,
            day: Int,
            month: Int,
            year: Int,
            db: SupportSQLiteDatabase
        ): CatchWeatherData? {
            val statement = db.compileStatement(sql)
            try {
                // The bind order must follow the SQL, which lists hour before day. The insert
                // column list puts day before hour.
                statement.bindDouble(1, latitude)
                statement.bindDouble(2, longitude)
                statement.bindLong(3, hour.toLong())
                statement.bindLong(4, day.toLong())
                statement.bindLong(5, month.toLong())
                statement.bindLong(6, year.toLong())
                val idIndex = CursorUtil.columnIndex(statement, "cwf_id")
                val timeUtcIndex = CursorUtil.columnIndex(statement, "cwf_time_utc")
                val timeDayIndex = CursorUtil.columnIndex(statement, "cwf_time_day")
                val timeHourIndex = CursorUtil.columnIndex(statement, "cwf_time_hour")
                val timeMinuteIndex = CursorUtil.columnIndex(statement, "cwf_time_minute")
                val timeMonthIndex = CursorUtil.columnIndex(statement, "cwf_time_month")
                val timeYearIndex = CursorUtil.columnIndex(statement, "cwf_time_year")
                val latitudeIndex = CursorUtil.columnIndex(statement, "cwf_latitude")
                val longitudeIndex = CursorUtil.columnIndex(statement, "cwf_longitude")
                val versionIndex = CursorUtil.columnIndex(statement, "cwf_version")
                val providerIndex = CursorUtil.columnIndex(statement, "cwf_provider")
                val dataIndex = CursorUtil.columnIndex(statement, "data")
                // Stays null when nothing matches. Only the first row is ever read.
                var result: CatchWeatherData? = null
                if (statement.moveToNext()) {
                    val id = statement.getString(idIndex)
                    val timeUtc = statement.getLong(timeUtcIndex)
                    val timeDay = statement.getLong(timeDayIndex).toInt()
                    val timeHour = statement.getLong(timeHourIndex).toInt()
                    val timeMinute = statement.getLong(timeMinuteIndex).toInt()
                    val timeMonth = statement.getLong(timeMonthIndex).toInt()
                    val timeYear = statement.getLong(timeYearIndex).toInt()
                    val lat = statement.getDouble(latitudeIndex)
                    val lon = statement.getDouble(longitudeIndex)
                    val item = CatchWeatherData(id, timeUtc, timeDay, timeHour, timeMinute, timeMonth, timeYear, lat, lon)
                    item.setVersion(statement.getLong(versionIndex).toInt())
                    item.setProvider(if (statement.isNull(providerIndex)) null else statement.getString(providerIndex))
                    item.setData(if (statement.isNull(dataIndex)) null else statement.getBlob(dataIndex))
                    result = item
                }
                return result
            } finally {
                statement.close()
            }
        }
    }
}
