package unnamed

import androidx.room.EntityDeleteOrUpdateAdapter
import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.util.getColumnIndex
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteConnection
import androidx.sqlite.SQLiteStatement

/**
 * Reads and writes rows of catch_tides_data. Coordinates match only by exact floating-point
 * equality.
 */
class CatchTidesDao(private val __db: RoomDatabase) : CatchTidesDaoContract {
  private val __insertAdapterOfCatchTidesData: EntityInsertAdapter<CatchTidesData> = CatchTidesInsertionAdapter()

  private val __deleteAdapterOfCatchTidesData: EntityDeleteOrUpdateAdapter<CatchTidesData> = CatchTidesDeletionAdapter()

  private val __updateAdapterOfCatchTidesData: EntityDeleteOrUpdateAdapter<CatchTidesData> = CatchTidesUpdateAdapter()

  /**
   * Returns null when no row has these exact coordinates. LIMIT 1 has no ORDER BY, so when several
   * rows match, which one comes back is not defined.
   */
  override suspend fun getFirstByLatLng(lat: Double, lng: Double): CatchTidesData? {
    return performSuspending(__db, true, false, { _connection ->
        queryFirstByLatLng("SELECT * FROM catch_tides_data WHERE ctf_latitude = ? AND ctf_longitude = ? LIMIT 1", lat, lng, _connection)
    })
  }

  /**
   * Returns an empty list, not null, when nothing matches.
   */
  override suspend fun getAllByLatLng(lat: Double, lng: Double): List<CatchTidesData> {
    return performSuspending(__db, true, false, { _connection ->
        queryAllByLatLng("SELECT * FROM catch_tides_data WHERE ctf_latitude = ? AND ctf_longitude = ?", lat, lng, _connection)
    })
  }

  /**
   * The insert uses INSERT OR IGNORE, so a row that breaks a table constraint is skipped and no
   * error is raised.
   */
  override suspend fun insert(data: CatchTidesData): Long {
    return performSuspending(__db, false, true, { _connection ->
        insertSingle(this, data, _connection)
    })
  }

  public companion object {
    public fun emptyList(): List<CatchTidesData> = kotlin.collections.emptyList()

    /**
     * lat and lng are bound to positions 1 and 2, so sql must put the latitude placeholder first.
     * The statement is closed in finally even if reading a row throws.
     */
    public fun queryAllByLatLng(sql: String, lat: Double, lng: Double, _connection: SQLiteConnection): List<CatchTidesData> {
      val _stmt: SQLiteStatement = _connection.prepare(sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindDouble(_argIndex, lat)
        _argIndex = 2
        _stmt.bindDouble(_argIndex, lng)
        // Column positions are looked up by name once, before stepping. The order of SELECT * does
        // not matter, but every name must exist in the result.
        val _columnIndexOfId: Int = getColumnIndex(_stmt, "ctf_id")
        val _columnIndexOfTimeUtc: Int = getColumnIndex(_stmt, "ctf_time_utc")
        val _columnIndexOfTimeDay: Int = getColumnIndex(_stmt, "ctf_time_day")
        val _columnIndexOfTimeHour: Int = getColumnIndex(_stmt, "ctf_time_hour")
        val _columnIndexOfTimeMinute: Int = getColumnIndex(_stmt, "ctf_time_minute")
        val _columnIndexOfTimeMonth: Int = getColumnIndex(_stmt, "ctf_time_month")
        val _columnIndexOfTimeYear: Int = getColumnIndex(_stmt, "ctf_time_year")
        val _columnIndexOfLatitude: Int = getColumnIndex(_stmt, "ctf_latitude")
        val _columnIndexOfLongitude: Int = getColumnIndex(_stmt, "ctf_longitude")
        val _columnIndexOfVersion: Int = getColumnIndex(_stmt, "ctf_version")
        val _columnIndexOfProvider: Int = getColumnIndex(_stmt, "ctf_provider")
        val _columnIndexOfTsId: Int = getColumnIndex(_stmt, "ctf_ts_id")
        val _columnIndexOfTsName: Int = getColumnIndex(_stmt, "ctf_ts_name")
        val _columnIndexOfData: Int = getColumnIndex(_stmt, "data")
        val _result: MutableList<CatchTidesData> = mutableListOf<CatchTidesData>()
        // Each successful step yields one row. The loop ends when step returns false.
        while (_stmt.step()) {
          var _item: CatchTidesData
          val _tmpId: String
          // ctf_id is read without a null check, so the column is expected to be non-null.
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpTimeUtc: Long
          _tmpTimeUtc = _stmt.getLong(_columnIndexOfTimeUtc)
          val _tmpTimeDay: Int
          // The stored 64-bit value is narrowed with toInt. Anything outside the Int range wraps
          // instead of failing.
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
          // The constructor takes only the nine required fields. The rest are assigned afterwards
          // as mutable properties.
          _item = CatchTidesData(_tmpId,_tmpTimeUtc,_tmpTimeDay,_tmpTimeHour,_tmpTimeMinute,_tmpTimeMonth,_tmpTimeYear,_tmpLatitude,_tmpLongitude)
          val _tmpVersion: Int
          _tmpVersion = _stmt.getLong(_columnIndexOfVersion).toInt()
          _item.version = _tmpVersion
          // Each nullable column is checked with isNull first, so SQL NULL becomes Kotlin null.
          val _tmpProvider: String?
          if (_stmt.isNull(_columnIndexOfProvider)) {
            _tmpProvider = null
          } else {
            _tmpProvider = _stmt.getText(_columnIndexOfProvider)
          }
          _item.provider = _tmpProvider
          val _tmpTsId: String?
          if (_stmt.isNull(_columnIndexOfTsId)) {
            _tmpTsId = null
          } else {
            _tmpTsId = _stmt.getText(_columnIndexOfTsId)
          }
          _item.tsId = _tmpTsId
          val _tmpTsName: String?
          if (_stmt.isNull(_columnIndexOfTsName)) {
            _tmpTsName = null
          } else {
            _tmpTsName = _stmt.getText(_columnIndexOfTsName)
          }
          _item.tsName = _tmpTsName
          val _tmpData: ByteArray?
          if (_stmt.isNull(_columnIndexOfData)) {
            _tmpData = null
          } else {
            _tmpData = _stmt.getBlob(_columnIndexOfData)
          }
          _item.data = _tmpData
          _result.add(_item)
        }
        // The list is empty when the query matched no rows.
        return _result
      } finally {
        _stmt.close()
      }
    }

    /**
     * Steps once and maps at most one row. Any later rows are never read.
     */
    public fun queryFirstByLatLng(
      sql: String,
      lat: Double,
      lng: Double,
      _connection: SQLiteConnection,
    ): CatchTidesData? {
      val _stmt: SQLiteStatement = _connection.prepare(sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindDouble(_argIndex, lat)
        _argIndex = 2
        _stmt.bindDouble(_argIndex, lng)
        val _columnIndexOfId: Int = getColumnIndex(_stmt, "ctf_id")
        val _columnIndexOfTimeUtc: Int = getColumnIndex(_stmt, "ctf_time_utc")
        val _columnIndexOfTimeDay: Int = getColumnIndex(_stmt, "ctf_time_day")
        val _columnIndexOfTimeHour: Int = getColumnIndex(_stmt, "ctf_time_hour")
        val _columnIndexOfTimeMinute: Int = getColumnIndex(_stmt, "ctf_time_minute")
        val _columnIndexOfTimeMonth: Int = getColumnIndex(_stmt, "ctf_time_month")
        val _columnIndexOfTimeYear: Int = getColumnIndex(_stmt, "ctf_time_year")
        val _columnIndexOfLatitude: Int = getColumnIndex(_stmt, "ctf_latitude")
        val _columnIndexOfLongitude: Int = getColumnIndex(_stmt, "ctf_longitude")
        val _columnIndexOfVersion: Int = getColumnIndex(_stmt, "ctf_version")
        val _columnIndexOfProvider: Int = getColumnIndex(_stmt, "ctf_provider")
        val _columnIndexOfTsId: Int = getColumnIndex(_stmt, "ctf_ts_id")
        val _columnIndexOfTsName: Int = getColumnIndex(_stmt, "ctf_ts_name")
        val _columnIndexOfData: Int = getColumnIndex(_stmt, "data")
        val _result: CatchTidesData?
        if (_stmt.step()) {
          _result = run {
            var _item: CatchTidesData
            val _tmpId: String
            _tmpId = _stmt.getText(_columnIndexOfId)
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
            _item = CatchTidesData(_tmpId,_tmpTimeUtc,_tmpTimeDay,_tmpTimeHour,_tmpTimeMinute,_tmpTimeMonth,_tmpTimeYear,_tmpLatitude,_tmpLongitude)
            val _tmpVersion: Int
            _tmpVersion = _stmt.getLong(_columnIndexOfVersion).toInt()
            _item.version = _tmpVersion
            val _tmpProvider: String?
            if (_stmt.isNull(_columnIndexOfProvider)) {
              _tmpProvider = null
            } else {
              _tmpProvider = _stmt.getText(_columnIndexOfProvider)
            }
            _item.provider = _tmpProvider
            val _tmpTsId: String?
            if (_stmt.isNull(_columnIndexOfTsId)) {
              _tmpTsId = null
            } else {
              _tmpTsId = _stmt.getText(_columnIndexOfTsId)
            }
            _item.tsId = _tmpTsId
            val _tmpTsName: String?
            if (_stmt.isNull(_columnIndexOfTsName)) {
              _tmpTsName = null
            } else {
              _tmpTsName = _stmt.getText(_columnIndexOfTsName)
            }
            _item.tsName = _tmpTsName
            val _tmpData: ByteArray?
            if (_stmt.isNull(_columnIndexOfData)) {
              _tmpData = null
            } else {
              _tmpData = _stmt.getBlob(_columnIndexOfData)
            }
            _item.data = _tmpData
            _item
          }
        } else {
          // No row means null, not an exception.
          _result = null
        }
        return _result
      } finally {
        _stmt.close()
      }
    }

    /**
     * The companion sits inside the class scope, so it can reach the private insertion adapter
     * through the receiver.
     */
    public fun insertSingle(
      _receiver: CatchTidesDao,
      data: CatchTidesData,
      _connection: SQLiteConnection,
    ): Long = _receiver.__insertAdapterOfCatchTidesData.insertAndReturnId(_connection, data)
  }
}
