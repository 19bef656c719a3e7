package unnamed

import androidx.room.EntityDeleteOrUpdateAdapter
import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement
import kotlin.reflect.KClass

/**
 * Data access for `catch_marine_weather_data`. Every read and write runs on a connection handed
 * out by DatabaseBridge.runInTransactionSuspend. Writes pass the flags false, true and reads pass
 * true, false.
 */
class CatchMarineWeatherDaoImpl(
  private val __db: RoomDatabase,
) : CatchMarineWeatherDao {
  /**
   * INSERT OR IGNORE skips a row that breaks a table constraint rather than replacing it, so
   * insert never overwrites an existing row.
   */
  private val __insertAdapterOfMarineWeatherRecord: EntityInsertAdapter<MarineWeatherRecord> =
      object : EntityInsertAdapter<MarineWeatherRecord>() {
    protected override fun createQuery(): String =
        "INSERT OR IGNORE INTO `catch_marine_weather_data` (`cmwf_id`,`cmwf_time_utc`,`cmwf_time_day`,`cmwf_time_hour`,`cmwf_time_minute`,`cmwf_time_month`,`cmwf_time_year`,`cmwf_latitude`,`cmwf_longitude`,`cmwf_version`,`cmwf_provider`,`data`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?)"

    // Bind positions 1 to 12 must follow the column list in createQuery. Status goes to
    // `cmwf_version`, name to `cmwf_provider` and payload to `data`.
    protected override fun bind(statement: SQLiteStatement, entity: MarineWeatherRecord) {
      statement.bindText(1, entity.getStationId())
      statement.bindLong(2, entity.getTimeUtc())
      statement.bindLong(3, entity.getTimeDay().toLong())
      statement.bindLong(4, entity.getTimeHour().toLong())
      statement.bindLong(5, entity.getTimeMinute().toLong())
      statement.bindLong(6, entity.getTimeMonth().toLong())
      statement.bindLong(7, entity.getTimeYear().toLong())
      statement.bindDouble(8, entity.getLatitude())
      statement.bindDouble(9, entity.getLongitude())
      statement.bindLong(10, entity.getStatus().toLong())
      // Name and payload are nullable and get an explicit NULL when absent. The other ten fields
      // are always bound.
      val _tmpName: String? = entity.getName()
      if (_tmpName == null) {
        statement.bindNull(11)
      } else {
        statement.bindText(11, _tmpName)
      }
      val _tmpPayload: ByteArray? = entity.getPayload()
      if (_tmpPayload == null) {
        statement.bindNull(12)
      } else {
        statement.bindBlob(12, _tmpPayload)
      }
    }
  }

  /**
   * Rows are matched on `cmwf_id` alone, so the other fields of the entity play no part in a
   * delete.
   */
  private val __deleteAdapterOfMarineWeatherRecord: EntityDeleteOrUpdateAdapter<MarineWeatherRecord> =
      object : EntityDeleteOrUpdateAdapter<MarineWeatherRecord>() {
    protected override fun createQuery(): String =
        "DELETE FROM `catch_marine_weather_data` WHERE `cmwf_id` = ?"

    protected override fun bind(statement: SQLiteStatement, entity: MarineWeatherRecord) {
      statement.bindText(1, entity.getStationId())
    }
  }

  /**
   * UPDATE OR IGNORE leaves the row as it was if the new values break a constraint. SET and WHERE
   * both take the station id, so an update never changes `cmwf_id`.
   */
  private val __updateAdapterOfMarineWeatherRecord: EntityDeleteOrUpdateAdapter<MarineWeatherRecord> =
      object : EntityDeleteOrUpdateAdapter<MarineWeatherRecord>() {
    protected override fun createQuery(): String =
        "UPDATE OR IGNORE `catch_marine_weather_data` SET `cmwf_id` = ?,`cmwf_time_utc` = ?,`cmwf_time_day` = ?,`cmwf_time_hour` = ?,`cmwf_time_minute` = ?,`cmwf_time_month` = ?,`cmwf_time_year` = ?,`cmwf_latitude` = ?,`cmwf_longitude` = ?,`cmwf_version` = ?,`cmwf_provider` = ?,`data` = ? WHERE `cmwf_id` = ?"

    protected override fun bind(statement: SQLiteStatement, entity: MarineWeatherRecord) {
      statement.bindText(1, entity.getStationId())
      statement.bindLong(2, entity.getTimeUtc())
      statement.bindLong(3, entity.getTimeDay().toLong())
      statement.bindLong(4, entity.getTimeHour().toLong())
      statement.bindLong(5, entity.getTimeMinute().toLong())
      statement.bindLong(6, entity.getTimeMonth().toLong())
      statement.bindLong(7, entity.getTimeYear().toLong())
      statement.bindDouble(8, entity.getLatitude())
      statement.bindDouble(9, entity.getLongitude())
      statement.bindLong(10, entity.getStatus().toLong())
      val _tmpName: String? = entity.getName()
      if (_tmpName == null) {
        statement.bindNull(11)
      } else {
        statement.bindText(11, _tmpName)
      }
      val _tmpPayload: ByteArray? = entity.getPayload()
      if (_tmpPayload == null) {
        statement.bindNull(12)
      } else {
        statement.bindBlob(12, _tmpPayload)
      }
      // The 13th parameter feeds the WHERE clause and repeats the value bound at position 1.
      statement.bindText(13, entity.getStationId())
    }
  }

  public override suspend fun insert(marineWeatherRecord: MarineWeatherRecord): Long {
    return performSuspending(__db, false, true, { _connection ->
      __insertAdapterOfMarineWeatherRecord.insertAndReturnId(_connection, marineWeatherRecord)
    })
  }

  /**
   * Latitude and longitude are compared with exact floating-point equality, and minute is not
   * filtered. LIMIT 1 has no ORDER BY, so which row comes back when several match is not fixed.
   * Returns null when nothing matches.
   */
  public override suspend fun findOneRecord(
    lat: Double,
    lng: Double,
    hour: Int,
    day: Int,
    month: Int,
    year: Int,
  ): MarineWeatherRecord? {
    val _sql: String = "SELECT * FROM catch_marine_weather_data WHERE cmwf_latitude = ? AND cmwf_longitude = ? AND cmwf_time_hour = ? AND cmwf_time_day = ? AND cmwf_time_month = ? AND cmwf_time_year = ? LIMIT 1"
    return performSuspending(__db, true, false, { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindDouble(_argIndex, lat)
        _argIndex = 2
        _stmt.bindDouble(_argIndex, lng)
        _argIndex = 3
        _stmt.bindLong(_argIndex, hour.toLong())
        _argIndex = 4
        _stmt.bindLong(_argIndex, day.toLong())
        _argIndex = 5
        _stmt.bindLong(_argIndex, month.toLong())
        _argIndex = 6
        _stmt.bindLong(_argIndex, year.toLong())
        // Columns are looked up by name because the query uses SELECT *. A missing column throws
        // here, before any row is read.
        val _columnIndexOfStationId: Int = getColumnIndexOrThrow(_stmt, "cmwf_id")
        val _columnIndexOfTimeUtc: Int = getColumnIndexOrThrow(_stmt, "cmwf_time_utc")
        val _columnIndexOfTimeDay: Int = getColumnIndexOrThrow(_stmt, "cmwf_time_day")
        val _columnIndexOfTimeHour: Int = getColumnIndexOrThrow(_stmt, "cmwf_time_hour")
        val _columnIndexOfTimeMinute: Int = getColumnIndexOrThrow(_stmt, "cmwf_time_minute")
        val _columnIndexOfTimeMonth: Int = getColumnIndexOrThrow(_stmt, "cmwf_time_month")
        val _columnIndexOfTimeYear: Int = getColumnIndexOrThrow(_stmt, "cmwf_time_year")
        val _columnIndexOfLatitude: Int = getColumnIndexOrThrow(_stmt, "cmwf_latitude")
        val _columnIndexOfLongitude: Int = getColumnIndexOrThrow(_stmt, "cmwf_longitude")
        val _columnIndexOfStatus: Int = getColumnIndexOrThrow(_stmt, "cmwf_version")
        val _columnIndexOfName: Int = getColumnIndexOrThrow(_stmt, "cmwf_provider")
        val _columnIndexOfPayload: Int = getColumnIndexOrThrow(_stmt, "data")
        val _result: MarineWeatherRecord?
        if (_stmt.step()) {
          val _tmpStationId: String
          _tmpStationId = _stmt.getText(_columnIndexOfStationId)
          val _tmpTimeUtc: Long
          _tmpTimeUtc = _stmt.getLong(_columnIndexOfTimeUtc)
          val _tmpTimeDay: Int
          // Stored integers come back as Long and are narrowed with toInt, so a value outside the
          // Int range would wrap.
          _tmpTimeDay = _stmt.getLong(_columnIndexOfTimeDay).toInt()
          val _tmpTimeHour: Int
          _tmpTimeHour = _stmt.getLong(_columnIndexOfTimeHour).toInt()
          val _tmpTimeMinute: Int
          _tmpTimeMinute = _stmt.getLong(_columnIndexOfTimeMinute).toInt()
          val _tmpTimeMonth: Int
          _tmpTimeMonth = _stmt.getLong(_columnIndexOfTimeMonth).toInt()
          val _tmpTimeYear: Int
          _tmpTimeYear = _stmt.getLong(_columnIndexOfTimeYear).toInt()
          val _tmpLatitude: Double
          _tmpLatitude = _stmt.getDouble(_columnIndexOfLatitude)
          val _tmpLongitude: Double
          _tmpLongitude = _stmt.getDouble(_columnIndexOfLongitude)
          // The constructor takes nine fields. Status, name and payload are filled in afterwards
          // through setters, and the read order mirrors the write mapping.
          _result = MarineWeatherRecord(_tmpStationId,_tmpTimeUtc,_tmpTimeDay,_tmpTimeHour,_tmpTimeMinute,_tmpTimeMonth,_tmpTimeYear,_tmpLatitude,_tmpLongitude)
          _result.setStatus(_stmt.getLong(_columnIndexOfStatus).toInt())
          if (_stmt.isNull(_columnIndexOfName)) {
            _result.setName(null)
          } else {
            _result.setName(_stmt.getText(_columnIndexOfName))
          }
          if (_stmt.isNull(_columnIndexOfPayload)) {
            _result.setPayload(null)
          } else {
            _result.setPayload(_stmt.getBlob(_columnIndexOfPayload))
          }
        } else {
          _result = null
        }
        return@runInTransactionSuspend _result
      } finally {
        // The statement is closed in finally, so it is released even if binding or reading throws.
        _stmt.close()
      }
    })
  }

  /**
   * Returns every row at exactly this latitude and longitude, in no set order. The list is empty
   * when nothing matches.
   */
  public override suspend fun findRecords(lat: Double, lng: Double): List<MarineWeatherRecord> {
    val _sql: String = "SELECT * FROM catch_marine_weather_data WHERE cmwf_latitude = ? AND cmwf_longitude = ?"
    return performSuspending(__db, true, false, { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindDouble(_argIndex, lat)
        _argIndex = 2
        _stmt.bindDouble(_argIndex, lng)
        val _columnIndexOfStationId: Int = getColumnIndexOrThrow(_stmt, "cmwf_id")
        val _columnIndexOfTimeUtc: Int = getColumnIndexOrThrow(_stmt, "cmwf_time_utc")
        val _columnIndexOfTimeDay: Int = getColumnIndexOrThrow(_stmt, "cmwf_time_day")
        val _columnIndexOfTimeHour: Int = getColumnIndexOrThrow(_stmt, "cmwf_time_hour")
        val _columnIndexOfTimeMinute: Int = getColumnIndexOrThrow(_stmt, "cmwf_time_minute")
        val _columnIndexOfTimeMonth: Int = getColumnIndexOrThrow(_stmt, "cmwf_time_month")
        val _columnIndexOfTimeYear: Int = getColumnIndexOrThrow(_stmt, "cmwf_time_year")
        val _columnIndexOfLatitude: Int = getColumnIndexOrThrow(_stmt, "cmwf_latitude")
        val _columnIndexOfLongitude: Int = getColumnIndexOrThrow(_stmt, "cmwf_longitude")
        val _columnIndexOfStatus: Int = getColumnIndexOrThrow(_stmt, "cmwf_version")
        val _columnIndexOfName: Int = getColumnIndexOrThrow(_stmt, "cmwf_provider")
        val _columnIndexOfPayload: Int = getColumnIndexOrThrow(_stmt, "data")
        val _result: MutableList<MarineWeatherRecord> = mutableListOf()
        while (_stmt.step()) {
          val _item: MarineWeatherRecord
          val _tmpStationId: String
          _tmpStationId = _stmt.getText(_columnIndexOfStationId)
          val _tmpTimeUtc: Long
          _tmpTimeUtc = _stmt.getLong(_columnIndexOfTimeUtc)
          val _tmpTimeDay: Int
          _tmpTimeDay = _stmt.getLong(_columnIndexOfTimeDay).toInt()
          val _tmpTimeHour: Int
          _tmpTimeHour = _stmt.getLong(_columnIndexOfTimeHour).toInt()
          val _tmpTimeMinute: Int
          _tmpTimeMinute = _stmt.getLong(_columnIndexOfTimeMinute).toInt()
          val _tmpTimeMonth: Int
          _tmpTimeMonth = _stmt.getLong(_columnIndexOfTimeMonth).toInt()
          val _tmpTimeYear: Int
          _tmpTimeYear = _stmt.getLong(_columnIndexOfTimeYear).toInt()
          val _tmpLatitude: Double
          _tmpLatitude = _stmt.getDouble(_columnIndexOfLatitude)
          val _tmpLongitude: Double
          _tmpLongitude = _stmt.getDouble(_columnIndexOfLongitude)
          _item = MarineWeatherRecord(_tmpStationId,_tmpTimeUtc,_tmpTimeDay,_tmpTimeHour,_tmpTimeMinute,_tmpTimeMonth,_tmpTimeYear,_tmpLatitude,_tmpLongitude)
          _item.setStatus(_stmt.getLong(_columnIndexOfStatus).toInt())
          if (_stmt.isNull(_columnIndexOfName)) {
            _item.setName(null)
          } else {
            _item.setName(_stmt.getText(_columnIndexOfName))
          }
          if (_stmt.isNull(_columnIndexOfPayload)) {
            _item.setPayload(null)
          } else {
            _item.setPayload(_stmt.getBlob(_columnIndexOfPayload))
          }
          _result.add(_item)
        }
        return@runInTransactionSuspend _result
      } finally {
        _stmt.close()
      }
    })
  }

  /**
   * All columns map to Long, Double, String or ByteArray, so no type converters are needed.
   */
  public companion object {
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
