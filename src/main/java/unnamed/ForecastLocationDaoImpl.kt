package unnamed

import androidx.collection.LongSparseArray
import androidx.room.EntityDeleteOrUpdateAdapter
import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.util.appendPlaceholders
import androidx.room.util.getColumnIndex
import androidx.room.util.getTotalChangedRows
import androidx.room.util.performBlocking
import androidx.room.util.performSuspending
import androidx.room.util.recursiveFetchLongSparseArray
import androidx.sqlite.SQLiteConnection
import androidx.sqlite.SQLiteStatement
import kotlin.reflect.KClass

class ForecastLocationDaoImpl(
    private val __db: RoomDatabase,
) : RecordDao {
    private val __insertionAdapterOfTideLocation = run {
        ForecastLocationInsertAdapter()
    }

    private val __updateAdapterOfTideLocation = run {
        ForecastLocationUpdateAdapter()
    }

    /**
     * Clears is_selected on every row whose id differs from the argument and returns how many rows
     * changed. For example, with rows 1, 2 and 3 all selected, passing 2 leaves only row 2
     * selected and returns 2. Rows already at 0 still count, because SQLite reports every row the
     * WHERE matched.
     */
    override suspend fun getById(id: Int): Int = performSuspending(__db, false, true, {
        val _sql: String = "UPDATE forecast_locations SET is_selected = 0 WHERE id <> ?"
        val _stmt: SQLiteStatement = it.prepare(_sql)
        try {
            var _argIndex: Int = 1
            _stmt.bindLong(_argIndex, id.toLong())
            _stmt.step()
            getTotalChangedRows(it)
        } finally {
            _stmt.close()
        }
    }
    )

    /**
     * Deletes the row with this id and returns the number of rows removed: 0 when the id is
     * absent, 1 otherwise. Related weather, marine and tide rows are not touched here.
     */
    override suspend fun deleteById(id: Int): Int = performSuspending(__db, false, true, {
        val _sql: String = "DELETE FROM forecast_locations WHERE id = ?"
        val _stmt: SQLiteStatement = it.prepare(_sql)
        try {
            var _argIndex: Int = 1
            _stmt.bindLong(_argIndex, id.toLong())
            _stmt.step()
            getTotalChangedRows(it)
        } finally {
            _stmt.close()
        }
    }
    )

    /**
     * Writes every column of the entity to the row whose id equals its position and returns the
     * changed-row count. A missing row or an ignored conflict gives 0.
     */
    override fun update(tideLocation: TideLocation): Int = performBlocking(__db, false, true, {
        __updateAdapterOfTideLocation.handle(it, tideLocation)
    }
    )

    /**
     * Inserts one entity through the insert adapter. A constraint conflict skips the row rather
     * than failing, because the statement is INSERT OR IGNORE.
     */
    override fun insert(tideLocation: TideLocation): Long = performBlocking(__db, false, true, {
        __insertionAdapterOfTideLocation.insertAndReturnId(it, tideLocation)
    }
    )

    /**
     * Removes every location row. No count is returned, and the related tables are not touched.
     */
    override suspend fun deleteAll(): kotlin.Unit = performSuspending(__db, false, true, {
        val _sql: String = "DELETE FROM forecast_locations"
        val _stmt: SQLiteStatement = it.prepare(_sql)
        try {
            _stmt.step()
        } finally {
            _stmt.close()
        }
    }
    )

    /**
     * Returns the first row with is_selected = 1 along with its weather, marine and tide rows, or
     * null when no row is selected. The related rows are read on the same connection `it` as the
     * location row.
     */
    override suspend fun getCount(): ForecastLocationBundle? = performSuspending(__db, true, true, {
        val _sql: String = "SELECT * FROM forecast_locations WHERE is_selected = 1 LIMIT 1"
        val _stmt: SQLiteStatement = it.prepare(_sql)
        try {
            val _columnIndexOfLatitude: Int = getColumnIndex(_stmt, "latitude")
            val _columnIndexOfLongitude: Int = getColumnIndex(_stmt, "longitude")
            val _columnIndexOfCreateDate: Int = getColumnIndex(_stmt, "createDate")
            val _columnIndexOfId: Int = getColumnIndex(_stmt, "id")
            val _columnIndexOfCity: Int = getColumnIndex(_stmt, "city")
            val _columnIndexOfTimezoneId: Int = getColumnIndex(_stmt, "timezone_id")
            val _columnIndexOfTsId: Int = getColumnIndex(_stmt, "ts_id")
            val _columnIndexOfTsLatitude: Int = getColumnIndex(_stmt, "ts_latitude")
            val _columnIndexOfTsLongitude: Int = getColumnIndex(_stmt, "ts_longitude")
            val _columnIndexOfTsName: Int = getColumnIndex(_stmt, "ts_name")
            val _columnIndexOfDisplayName: Int = getColumnIndex(_stmt, "user_display_name")
            val _columnIndexOfCountry: Int = getColumnIndex(_stmt, "country")
            val _columnIndexOfLocationType: Int = getColumnIndex(_stmt, "location_type")
            val _columnIndexOfSelectedCount: Int = getColumnIndex(_stmt, "selected_count")
            val _columnIndexOfIsSelected: Int = getColumnIndex(_stmt, "is_selected")
            val _columnIndexOfLastSelectedDate: Int = getColumnIndex(_stmt, "last_selected_date")
            val _collectionWeather: LongSparseArray<WeatherData?> = LongSparseArray()
            val _collectionMarine: LongSparseArray<EncodedPayload?> = LongSparseArray()
            val _collectionTides: LongSparseArray<TideData2?> = LongSparseArray()
            // First pass: register the id of each result row as a key with a null value, so the
            // three loaders know which parent rows to fetch for. With LIMIT 1 there is at most one
            // key. A NULL id adds nothing, and that row then gets no related data.
            while (_stmt.step()) {
                val _key: Long?
                if (_stmt.isNull(_columnIndexOfId)) {
                    _key = null
                } else {
                    _key = _stmt.getLong(_columnIndexOfId)
                }
                if (_key != null) {
                    _collectionWeather.put(_key, null)
                }
                val _key_1: Long?
                if (_stmt.isNull(_columnIndexOfId)) {
                    _key_1 = null
                } else {
                    _key_1 = _stmt.getLong(_columnIndexOfId)
                }
                if (_key_1 != null) {
                    _collectionMarine.put(_key_1, null)
                }
                val _key_2: Long?
                if (_stmt.isNull(_columnIndexOfId)) {
                    _key_2 = null
                } else {
                    _key_2 = _stmt.getLong(_columnIndexOfId)
                }
                if (_key_2 != null) {
                    _collectionTides.put(_key_2, null)
                }
            }
            // Rewind so the same statement can be stepped again to build the result. It has no
            // bound arguments, so the second pass sees the same first row.
            _stmt.reset()
            // Each loader replaces the null placeholder for a key only when a matching dbf_id row
            // exists. Keys without a match stay null and come out as a null weather, marine or
            // tides field on the bundle.
            loadWeather(it, _collectionWeather)
            loadMarineWeather(it, _collectionMarine)
            loadTides(it, _collectionTides)
            val _result: ForecastLocationBundle?
            if (_stmt.step()) {
                // The location is null only when every column is NULL. If any single column has a
                // value, the whole entity is built, and a NULL in a column read without a null
                // check (latitude, longitude, id, selected_count, is_selected) comes back from
                // SQLite as 0 or 0.0.
                val _tmpTideLocation: TideLocation?
                if (_stmt.isNull(_columnIndexOfLatitude) &&
                    _stmt.isNull(_columnIndexOfLongitude) &&
                    _stmt.isNull(_columnIndexOfCreateDate) &&
                    _stmt.isNull(_columnIndexOfId) &&
                    _stmt.isNull(_columnIndexOfCity) &&
                    _stmt.isNull(_columnIndexOfTimezoneId) &&
                    _stmt.isNull(_columnIndexOfTsId) &&
                    _stmt.isNull(_columnIndexOfTsLatitude) &&
                    _stmt.isNull(_columnIndexOfTsLongitude) &&
                    _stmt.isNull(_columnIndexOfTsName) &&
                    _stmt.isNull(_columnIndexOfDisplayName) &&
                    _stmt.isNull(_columnIndexOfCountry) &&
                    _stmt.isNull(_columnIndexOfLocationType) &&
                    _stmt.isNull(_columnIndexOfSelectedCount) &&
                    _stmt.isNull(_columnIndexOfIsSelected) &&
                    _stmt.isNull(_columnIndexOfLastSelectedDate)
                ) {
                    _tmpTideLocation = null
                } else {
                    val _tmpLatitude: Double
                    _tmpLatitude = _stmt.getDouble(_columnIndexOfLatitude)
                    val _tmpLongitude: Double
                    _tmpLongitude = _stmt.getDouble(_columnIndexOfLongitude)
                    val _tmpCreateDate: Long?
                    if (_stmt.isNull(_columnIndexOfCreateDate)) {
                        _tmpCreateDate = null
                    } else {
                        _tmpCreateDate = _stmt.getLong(_columnIndexOfCreateDate)
                    }
                    _tmpTideLocation = TideLocation(_tmpLatitude, _tmpLongitude, _tmpCreateDate)
                    val _tmpPosition: Int
                    // id is read as a Long and narrowed to Int for position. Values outside the
                    // Int range wrap on toInt().
                    _tmpPosition = _stmt.getLong(_columnIndexOfId).toInt()
                    _tmpTideLocation.position = _tmpPosition
                    val _tmpLabel: String?
                    if (_stmt.isNull(_columnIndexOfCity)) {
                        _tmpLabel = null
                    } else {
                        _tmpLabel = _stmt.getText(_columnIndexOfCity)
                    }
                    _tmpTideLocation.label = _tmpLabel
                    val _tmpZone: String?
                    if (_stmt.isNull(_columnIndexOfTimezoneId)) {
                        _tmpZone = null
                    } else {
                        _tmpZone = _stmt.getText(_columnIndexOfTimezoneId)
                    }
                    _tmpTideLocation.zone = _tmpZone
                    val _tmpStationId: String?
                    if (_stmt.isNull(_columnIndexOfTsId)) {
                        _tmpStationId = null
                    } else {
                        _tmpStationId = _stmt.getText(_columnIndexOfTsId)
                    }
                    _tmpTideLocation.stationId = _tmpStationId
                    val _tmpTideLatitude: Double?
                    if (_stmt.isNull(_columnIndexOfTsLatitude)) {
                        _tmpTideLatitude = null
                    } else {
                        _tmpTideLatitude = _stmt.getDouble(_columnIndexOfTsLatitude)
                    }
                    _tmpTideLocation.tideLatitude = _tmpTideLatitude
                    val _tmpTideLongitude: Double?
                    if (_stmt.isNull(_columnIndexOfTsLongitude)) {
                        _tmpTideLongitude = null
                    } else {
                        _tmpTideLongitude = _stmt.getDouble(_columnIndexOfTsLongitude)
                    }
                    _tmpTideLocation.tideLongitude = _tmpTideLongitude
                    val _tmpName: String?
                    if (_stmt.isNull(_columnIndexOfTsName)) {
                        _tmpName = null
                    } else {
                        _tmpName = _stmt.getText(_columnIndexOfTsName)
                    }
                    _tmpTideLocation.name = _tmpName
                    val _tmpDisplayName: String?
                    if (_stmt.isNull(_columnIndexOfDisplayName)) {
                        _tmpDisplayName = null
                    } else {
                        _tmpDisplayName = _stmt.getText(_columnIndexOfDisplayName)
                    }
                    _tmpTideLocation.displayName = _tmpDisplayName
                    val _tmpNote: String?
                    if (_stmt.isNull(_columnIndexOfCountry)) {
                        _tmpNote = null
                    } else {
                        _tmpNote = _stmt.getText(_columnIndexOfCountry)
                    }
                    _tmpTideLocation.note = _tmpNote
                    val _tmpSource: String?
                    if (_stmt.isNull(_columnIndexOfLocationType)) {
                        _tmpSource = null
                    } else {
                        _tmpSource = _stmt.getText(_columnIndexOfLocationType)
                    }
                    _tmpTideLocation.source = _tmpSource
                    val _tmpCount: Int
                    _tmpCount = _stmt.getLong(_columnIndexOfSelectedCount).toInt()
                    _tmpTideLocation.count = _tmpCount
                    val _tmpIsEnabled: Boolean
                    // Any nonzero is_selected counts as selected, not just 1.
                    _tmpIsEnabled = _stmt.getLong(_columnIndexOfIsSelected).toInt() != 0
                    _tmpTideLocation.isEnabled = _tmpIsEnabled
                    val _tmpUpdateTime: Long?
                    if (_stmt.isNull(_columnIndexOfLastSelectedDate)) {
                        _tmpUpdateTime = null
                    } else {
                        _tmpUpdateTime = _stmt.getLong(_columnIndexOfLastSelectedDate)
                    }
                    _tmpTideLocation.updateTime = _tmpUpdateTime
                }
                val _tmpWeatherKey: Long?
                if (_stmt.isNull(_columnIndexOfId)) {
                    _tmpWeatherKey = null
                } else {
                    _tmpWeatherKey = _stmt.getLong(_columnIndexOfId)
                }
                val _tmpWeather: WeatherData?
                _tmpWeather = if (_tmpWeatherKey != null) {
                    _collectionWeather.get(_tmpWeatherKey)
                } else {
                    null
                }
                val _tmpMarineKey: Long?
                if (_stmt.isNull(_columnIndexOfId)) {
                    _tmpMarineKey = null
                } else {
                    _tmpMarineKey = _stmt.getLong(_columnIndexOfId)
                }
                val _tmpMarine: EncodedPayload?
                _tmpMarine = if (_tmpMarineKey != null) {
                    _collectionMarine.get(_tmpMarineKey)
                } else {
                    null
                }
                val _tmpTidesKey: Long?
                if (_stmt.isNull(_columnIndexOfId)) {
                    _tmpTidesKey = null
                } else {
                    _tmpTidesKey = _stmt.getLong(_columnIndexOfId)
                }
                val _tmpTides: TideData2?
                _tmpTides = if (_tmpTidesKey != null) {
                    _collectionTides.get(_tmpTidesKey)
                } else {
                    null
                }
                val _tmpResult: ForecastLocationBundle = ForecastLocationBundle()
                _tmpResult.location = _tmpTideLocation
                _tmpResult.weather = _tmpWeather
                _tmpResult.marine = _tmpMarine
                _tmpResult.tides = _tmpTides
                _result = _tmpResult
            } else {
                _result = null
            }
            _result
        } finally {
            _stmt.close()
        }
    }
    )

    /**
     * Same mapping as getCount, but there is no WHERE and no ORDER BY, so which row comes back is
     * left to SQLite. Returns null only for an empty table.
     */
    override suspend fun getLatest(): ForecastLocationBundle? = performSuspending(__db, true, true, {
        val _sql: String = "SELECT * FROM forecast_locations LIMIT 1"
        val _stmt: SQLiteStatement = it.prepare(_sql)
        try {
            val _columnIndexOfLatitude: Int = getColumnIndex(_stmt, "latitude")
            val _columnIndexOfLongitude: Int = getColumnIndex(_stmt, "longitude")
            val _columnIndexOfCreateDate: Int = getColumnIndex(_stmt, "createDate")
            val _columnIndexOfId: Int = getColumnIndex(_stmt, "id")
            val _columnIndexOfCity: Int = getColumnIndex(_stmt, "city")
            val _columnIndexOfTimezoneId: Int = getColumnIndex(_stmt, "timezone_id")
            val _columnIndexOfTsId: Int = getColumnIndex(_stmt, "ts_id")
            val _columnIndexOfTsLatitude: Int = getColumnIndex(_stmt, "ts_latitude")
            val _columnIndexOfTsLongitude: Int = getColumnIndex(_stmt, "ts_longitude")
            val _columnIndexOfTsName: Int = getColumnIndex(_stmt, "ts_name")
            val _columnIndexOfDisplayName: Int = getColumnIndex(_stmt, "user_display_name")
            val _columnIndexOfCountry: Int = getColumnIndex(_stmt, "country")
            val _columnIndexOfLocationType: Int = getColumnIndex(_stmt, "location_type")
            val _columnIndexOfSelectedCount: Int = getColumnIndex(_stmt, "selected_count")
            val _columnIndexOfIsSelected: Int = getColumnIndex(_stmt, "is_selected")
            val _columnIndexOfLastSelectedDate: Int = getColumnIndex(_stmt, "last_selected_date")
            val _collectionWeather: LongSparseArray<WeatherData?> = LongSparseArray()
            val _collectionMarine: LongSparseArray<EncodedPayload?> = LongSparseArray()
            val _collectionTides: LongSparseArray<TideData2?> = LongSparseArray()
            while (_stmt.step()) {
                val _key: Long?
                if (_stmt.isNull(_columnIndexOfId)) {
                    _key = null
                } else {
                    _key = _stmt.getLong(_columnIndexOfId)
                }
                if (_key != null) {
                    _collectionWeather.put(_key, null)
                }
                val _key_1: Long?
                if (_stmt.isNull(_columnIndexOfId)) {
                    _key_1 = null
                } else {
                    _key_1 = _stmt.getLong(_columnIndexOfId)
                }
                if (_key_1 != null) {
                    _collectionMarine.put(_key_1, null)
                }
                val _key_2: Long?
                if (_stmt.isNull(_columnIndexOfId)) {
                    _key_2 = null
                } else {
                    _key_2 = _stmt.getLong(_columnIndexOfId)
                }
                if (_key_2 != null) {
                    _collectionTides.put(_key_2, null)
                }
            }
            _stmt.reset()
            loadWeather(it, _collectionWeather)
            loadMarineWeather(it, _collectionMarine)
            loadTides(it, _collectionTides)
            val _result: ForecastLocationBundle?
            if (_stmt.step()) {
                val _tmpTideLocation: TideLocation?
                if (_stmt.isNull(_columnIndexOfLatitude) &&
                    _stmt.isNull(_columnIndexOfLongitude) &&
                    _stmt.isNull(_columnIndexOfCreateDate) &&
                    _stmt.isNull(_columnIndexOfId) &&
                    _stmt.isNull(_columnIndexOfCity) &&
                    _stmt.isNull(_columnIndexOfTimezoneId) &&
                    _stmt.isNull(_columnIndexOfTsId) &&
                    _stmt.isNull(_columnIndexOfTsLatitude) &&
                    _stmt.isNull(_columnIndexOfTsLongitude) &&
                    _stmt.isNull(_columnIndexOfTsName) &&
                    _stmt.isNull(_columnIndexOfDisplayName) &&
                    _stmt.isNull(_columnIndexOfCountry) &&
                    _stmt.isNull(_columnIndexOfLocationType) &&
                    _stmt.isNull(_columnIndexOfSelectedCount) &&
                    _stmt.isNull(_columnIndexOfIsSelected) &&
                    _stmt.isNull(_columnIndexOfLastSelectedDate)
                ) {
                    _tmpTideLocation = null
                } else {
                    val _tmpLatitude: Double
                    _tmpLatitude = _stmt.getDouble(_columnIndexOfLatitude)
                    val _tmpLongitude: Double
                    _tmpLongitude = _stmt.getDouble(_columnIndexOfLongitude)
                    val _tmpCreateDate: Long?
                    if (_stmt.isNull(_columnIndexOfCreateDate)) {
                        _tmpCreateDate = null
                    } else {
                        _tmpCreateDate = _stmt.getLong(_columnIndexOfCreateDate)
                    }
                    _tmpTideLocation = TideLocation(_tmpLatitude, _tmpLongitude, _tmpCreateDate)
                    val _tmpPosition: Int
                    _tmpPosition = _stmt.getLong(_columnIndexOfId).toInt()
                    _tmpTideLocation.position = _tmpPosition
                    val _tmpLabel: String?
                    if (_stmt.isNull(_columnIndexOfCity)) {
                        _tmpLabel = null
                    } else {
                        _tmpLabel = _stmt.getText(_columnIndexOfCity)
                    }
                    _tmpTideLocation.label = _tmpLabel
                    val _tmpZone: String?
                    if (_stmt.isNull(_columnIndexOfTimezoneId)) {
                        _tmpZone = null
                    } else {
                        _tmpZone = _stmt.getText(_columnIndexOfTimezoneId)
                    }
                    _tmpTideLocation.zone = _tmpZone
                    val _tmpStationId: String?
                    if (_stmt.isNull(_columnIndexOfTsId)) {
                        _tmpStationId = null
                    } else {
                        _tmpStationId = _stmt.getText(_columnIndexOfTsId)
                    }
                    _tmpTideLocation.stationId = _tmpStationId
                    val _tmpTideLatitude: Double?
                    if (_stmt.isNull(_columnIndexOfTsLatitude)) {
                        _tmpTideLatitude = null
                    } else {
                        _tmpTideLatitude = _stmt.getDouble(_columnIndexOfTsLatitude)
                    }
                    _tmpTideLocation.tideLatitude = _tmpTideLatitude
                    val _tmpTideLongitude: Double?
                    if (_stmt.isNull(_columnIndexOfTsLongitude)) {
                        _tmpTideLongitude = null
                    } else {
                        _tmpTideLongitude = _stmt.getDouble(_columnIndexOfTsLongitude)
                    }
                    _tmpTideLocation.tideLongitude = _tmpTideLongitude
                    val _tmpName: String?
                    if (_stmt.isNull(_columnIndexOfTsName)) {
                        _tmpName = null
                    } else {
                        _tmpName = _stmt.getText(_columnIndexOfTsName)
                    }
                    _tmpTideLocation.name = _tmpName
                    val _tmpDisplayName: String?
                    if (_stmt.isNull(_columnIndexOfDisplayName)) {
                        _tmpDisplayName = null
                    } else {
                        _tmpDisplayName = _stmt.getText(_columnIndexOfDisplayName)
                    }
                    _tmpTideLocation.displayName = _tmpDisplayName
                    val _tmpNote: String?
                    if (_stmt.isNull(_columnIndexOfCountry)) {
                        _tmpNote = null
                    } else {
                        _tmpNote = _stmt.getText(_columnIndexOfCountry)
                    }
                    _tmpTideLocation.note = _tmpNote
                    val _tmpSource: String?
                    if (_stmt.isNull(_columnIndexOfLocationType)) {
                        _tmpSource = null
                    } else {
                        _tmpSource = _stmt.getText(_columnIndexOfLocationType)
                    }
                    _tmpTideLocation.source = _tmpSource
                    val _tmpCount: Int
                    _tmpCount = _stmt.getLong(_columnIndexOfSelectedCount).toInt()
                    _tmpTideLocation.count = _tmpCount
                    val _tmpIsEnabled: Boolean
                    _tmpIsEnabled = _stmt.getLong(_columnIndexOfIsSelected).toInt() != 0
                    _tmpTideLocation.isEnabled = _tmpIsEnabled
                    val _tmpUpdateTime: Long?
                    if (_stmt.isNull(_columnIndexOfLastSelectedDate)) {
                        _tmpUpdateTime = null
                    } else {
                        _tmpUpdateTime = _stmt.getLong(_columnIndexOfLastSelectedDate)
                    }
                    _tmpTideLocation.updateTime = _tmpUpdateTime
                }
                val _tmpWeatherKey: Long?
                if (_stmt.isNull(_columnIndexOfId)) {
                    _tmpWeatherKey = null
                } else {
                    _tmpWeatherKey = _stmt.getLong(_columnIndexOfId)
                }
                val _tmpWeather: WeatherData?
                _tmpWeather = if (_tmpWeatherKey != null) {
                    _collectionWeather.get(_tmpWeatherKey)
                } else {
                    null
                }
                val _tmpMarineKey: Long?
                if (_stmt.isNull(_columnIndexOfId)) {
                    _tmpMarineKey = null
                } else {
                    _tmpMarineKey = _stmt.getLong(_columnIndexOfId)
                }
                val _tmpMarine: EncodedPayload?
                _tmpMarine = if (_tmpMarineKey != null) {
                    _collectionMarine.get(_tmpMarineKey)
                } else {
                    null
                }
                val _tmpTidesKey: Long?
                if (_stmt.isNull(_columnIndexOfId)) {
                    _tmpTidesKey = null
                } else {
                    _tmpTidesKey = _stmt.getLong(_columnIndexOfId)
                }
                val _tmpTides: TideData2?
                _tmpTides = if (_tmpTidesKey != null) {
                    _collectionTides.get(_tmpTidesKey)
                } else {
                    null
                }
                val _tmpResult: ForecastLocationBundle = ForecastLocationBundle()
                _tmpResult.location = _tmpTideLocation
                _tmpResult.weather = _tmpWeather
                _tmpResult.marine = _tmpMarine
                _tmpResult.tides = _tmpTides
                _result = _tmpResult
            } else {
                _result = null
            }
            _result
        } finally {
            _stmt.close()
        }
    }
    )

    /**
     * Marks one row as selected, stores the timestamp in last_selected_date and increments
     * selected_count in SQL, so a stored 4 becomes 5 with no read first. Other rows are left
     * alone: only getById clears their flags. Returns 1 when the id exists and 0 when it doesn't.
     */
    override suspend fun updateTimestamp(id: Int, timestamp: Long): Int =
        performSuspending(__db, false, true, {
            val _sql: String = "UPDATE forecast_locations SET is_selected = 1, last_selected_date = ?, selected_count = selected_count + 1 WHERE id = ?"
            val _stmt: SQLiteStatement = it.prepare(_sql)
            try {
                var _argIndex: Int = 1
                _stmt.bindLong(_argIndex, timestamp)
                _argIndex = 2
                _stmt.bindLong(_argIndex, id.toLong())
                _stmt.step()
                getTotalChangedRows(it)
            } finally {
                _stmt.close()
            }
        }
        )

    /**
     * Reads every location row without related data. This is a blocking, non-suspend call, so it
     * must not run where blocking is not allowed. An empty table gives an empty list, not null.
     */
    override fun getAll(): List<TideLocation> = performBlocking(__db, true, false, {
        val _sql: String = "SELECT * FROM forecast_locations"
        val _stmt: SQLiteStatement = it.prepare(_sql)
        try {
            val _columnIndexOfLatitude: Int = getColumnIndex(_stmt, "latitude")
            val _columnIndexOfLongitude: Int = getColumnIndex(_stmt, "longitude")
            val _columnIndexOfCreateDate: Int = getColumnIndex(_stmt, "createDate")
            val _columnIndexOfId: Int = getColumnIndex(_stmt, "id")
            val _columnIndexOfCity: Int = getColumnIndex(_stmt, "city")
            val _columnIndexOfTimezoneId: Int = getColumnIndex(_stmt, "timezone_id")
            val _columnIndexOfTsId: Int = getColumnIndex(_stmt, "ts_id")
            val _columnIndexOfTsLatitude: Int = getColumnIndex(_stmt, "ts_latitude")
            val _columnIndexOfTsLongitude: Int = getColumnIndex(_stmt, "ts_longitude")
            val _columnIndexOfTsName: Int = getColumnIndex(_stmt, "ts_name")
            val _columnIndexOfDisplayName: Int = getColumnIndex(_stmt, "user_display_name")
            val _columnIndexOfCountry: Int = getColumnIndex(_stmt, "country")
            val _columnIndexOfLocationType: Int = getColumnIndex(_stmt, "location_type")
            val _columnIndexOfSelectedCount: Int = getColumnIndex(_stmt, "selected_count")
            val _columnIndexOfIsSelected: Int = getColumnIndex(_stmt, "is_selected")
            val _columnIndexOfLastSelectedDate: Int = getColumnIndex(_stmt, "last_selected_date")
            val _result: MutableList<TideLocation> = mutableListOf()
            // Every row becomes a TideLocation here. Unlike the single-row reads there is no
            // all-NULL check, so a row is never skipped.
            while (_stmt.step()) {
                val _item: TideLocation
                val _tmpLatitude: Double
                _tmpLatitude = _stmt.getDouble(_columnIndexOfLatitude)
                val _tmpLongitude: Double
                _tmpLongitude = _stmt.getDouble(_columnIndexOfLongitude)
                val _tmpCreateDate: Long?
                if (_stmt.isNull(_columnIndexOfCreateDate)) {
                    _tmpCreateDate = null
                } else {
                    _tmpCreateDate = _stmt.getLong(_columnIndexOfCreateDate)
                }
                _item = TideLocation(_tmpLatitude, _tmpLongitude, _tmpCreateDate)
                val _tmpPosition: Int
                _tmpPosition = _stmt.getLong(_columnIndexOfId).toInt()
                _item.position = _tmpPosition
                val _tmpLabel: String?
                if (_stmt.isNull(_columnIndexOfCity)) {
                    _tmpLabel = null
                } else {
                    _tmpLabel = _stmt.getText(_columnIndexOfCity)
                }
                _item.label = _tmpLabel
                val _tmpZone: String?
                if (_stmt.isNull(_columnIndexOfTimezoneId)) {
                    _tmpZone = null
                } else {
                    _tmpZone = _stmt.getText(_columnIndexOfTimezoneId)
                }
                _item.zone = _tmpZone
                val _tmpStationId: String?
                if (_stmt.isNull(_columnIndexOfTsId)) {
                    _tmpStationId = null
                } else {
                    _tmpStationId = _stmt.getText(_columnIndexOfTsId)
                }
                _item.stationId = _tmpStationId
                val _tmpTideLatitude: Double?
                if (_stmt.isNull(_columnIndexOfTsLatitude)) {
                    _tmpTideLatitude = null
                } else {
                    _tmpTideLatitude = _stmt.getDouble(_columnIndexOfTsLatitude)
                }
                _item.tideLatitude = _tmpTideLatitude
                val _tmpTideLongitude: Double?
                if (_stmt.isNull(_columnIndexOfTsLongitude)) {
                    _tmpTideLongitude = null
                } else {
                    _tmpTideLongitude = _stmt.getDouble(_columnIndexOfTsLongitude)
                }
                _item.tideLongitude = _tmpTideLongitude
                val _tmpName: String?
                if (_stmt.isNull(_columnIndexOfTsName)) {
                    _tmpName = null
                } else {
                    _tmpName = _stmt.getText(_columnIndexOfTsName)
                }
                _item.name = _tmpName
                val _tmpDisplayName: String?
                if (_stmt.isNull(_columnIndexOfDisplayName)) {
                    _tmpDisplayName = null
                } else {
                    _tmpDisplayName = _stmt.getText(_columnIndexOfDisplayName)
                }
                _item.displayName = _tmpDisplayName
                val _tmpNote: String?
                if (_stmt.isNull(_columnIndexOfCountry)) {
                    _tmpNote = null
                } else {
                    _tmpNote = _stmt.getText(_columnIndexOfCountry)
                }
                _item.note = _tmpNote
                val _tmpSource: String?
                if (_stmt.isNull(_columnIndexOfLocationType)) {
                    _tmpSource = null
                } else {
                    _tmpSource = _stmt.getText(_columnIndexOfLocationType)
                }
                _item.source = _tmpSource
                val _tmpCount: Int
                _tmpCount = _stmt.getLong(_columnIndexOfSelectedCount).toInt()
                _item.count = _tmpCount
                val _tmpIsEnabled: Boolean
                _tmpIsEnabled = _stmt.getLong(_columnIndexOfIsSelected).toInt() != 0
                _item.isEnabled = _tmpIsEnabled
                val _tmpUpdateTime: Long?
                if (_stmt.isNull(_columnIndexOfLastSelectedDate)) {
                    _tmpUpdateTime = null
                } else {
                    _tmpUpdateTime = _stmt.getLong(_columnIndexOfLastSelectedDate)
                }
                _item.updateTime = _tmpUpdateTime
                _result.add(_item)
            }
            _result
        } finally {
            _stmt.close()
        }
    }
    )

    /**
     * Callback handed to fetchInChunks: each batch map re-enters loadWeather, which takes the
     * single-query path once the batch is small enough.
     */
    private fun loadWeatherChunk(db: SQLiteConnection, _map: LongSparseArray<WeatherData?>): kotlin.Unit {
        loadWeather(db,_map)
    }

    /**
     * Batch callback for loadMarineWeather, same pattern as the weather one.
     */
    private fun loadMarineWeatherChunk(db: SQLiteConnection, _map: LongSparseArray<EncodedPayload?>): kotlin.Unit {
        loadMarineWeather(db,_map)
    }

    /**
     * Batch callback for loadTides, same pattern as the weather one.
     */
    private fun loadTidesChunk(db: SQLiteConnection, _map: LongSparseArray<TideData2?>): kotlin.Unit {
        loadTides(db,_map)
    }

    /**
     * Fills each key of _map with the marine_weather_data row whose dbf_id equals it, in place.
     * Keys with no row keep their null value.
     */
    private fun loadMarineWeather(_connection: SQLiteConnection, _map: LongSparseArray<EncodedPayload?>) {
        // With no keys there is nothing to look up, so no statement is prepared with an empty IN
        // list.
        if (_map.isEmpty()) {
            return
        }
        // Too many keys for one IN clause: load them in smaller batches
        if (_map.size() > 999) {
            recursiveFetchLongSparseArray(_map, false) {
                loadMarineWeatherChunk(_connection, it)
            }
            return
        }
        val _stringBuilder: StringBuilder = StringBuilder()
        _stringBuilder.append("SELECT `dbf_id`,`latitude`,`longitude`,`id`,`time`,`timezone_id`,`version`,`provider`,`data` FROM `marine_weather_data` WHERE `dbf_id` IN (")
        // One ? per key, so the bind loop below must run exactly _map.size() times, starting at
        // index 1.
        appendPlaceholders(_stringBuilder, _map.size())
        val _stmt: SQLiteStatement = _connection.prepare(_stringBuilder.append(")").toString())
        val _inputSize: Int = _map.size()
        var _argIndex: Int = 1
        // keyAt(i) walks the keys by index. For IN, only the number and the values of the bound
        // keys matter, not their order.
        for (i in 0 until _inputSize) {
            _stmt.bindLong(_argIndex, _map.keyAt(i))
            _argIndex++
        }
        try {
            val _itemKeyIndex: Int = getColumnIndex(_stmt, "dbf_id")
            // Without a dbf_id column nothing can be matched, so every value stays null.
            if (_itemKeyIndex == -1) {
                return
            }
            while (_stmt.step()) {
                val _tmpKey: Long = _stmt.getLong(_itemKeyIndex)
                // Rows whose dbf_id is not a requested key are skipped. The IN clause already
                // limits rows to requested keys, so this is a second guard.
                if (_map.containsKey(_tmpKey)) {
                    // Columns are read by position, so these indexes must follow the SELECT list:
                    // 0 dbf_id, 1 latitude, 2 longitude, 3 id, 4 time, 5 timezone_id, 6 version, 7
                    // provider, 8 data. Reordering the SQL means renumbering here.
                    val _tmpDbfId: Int = _stmt.getLong(0).toInt()
                    val _tmpLatitude: Double = _stmt.getDouble(1)
                    val _tmpLongitude: Double = _stmt.getDouble(2)
                    val _item: EncodedPayload = EncodedPayload(_tmpDbfId, _tmpLatitude, _tmpLongitude)
                    _item.id = _stmt.getLong(3).toInt()
                    val _tmpTime: Long?
                    if (_stmt.isNull(4)) {
                        _tmpTime = null
                    } else {
                        _tmpTime = _stmt.getLong(4)
                    }
                    _item.time = _tmpTime
                    val _tmpTimezoneId: String?
                    if (_stmt.isNull(5)) {
                        _tmpTimezoneId = null
                    } else {
                        _tmpTimezoneId = _stmt.getText(5)
                    }
                    _item.timezoneId = _tmpTimezoneId
                    _item.version = _stmt.getLong(6).toInt()
                    val _tmpProvider: String?
                    if (_stmt.isNull(7)) {
                        _tmpProvider = null
                    } else {
                        _tmpProvider = _stmt.getText(7)
                    }
                    _item.provider = _tmpProvider
                    val _tmpData: ByteArray?
                    if (_stmt.isNull(8)) {
                        _tmpData = null
                    } else {
                        _tmpData = _stmt.getBlob(8)
                    }
                    _item.data = _tmpData
                    // If several rows share a dbf_id, each one overwrites the last, so the last
                    // row stepped is what the parent gets.
                    _map.put(_tmpKey, _item)
                }
            }
        } finally {
            _stmt.close()
        }
    }

    /**
     * Fills each key of _map with the tide_data row whose dbf_id equals it, in place. Keys with no
     * row keep their null value.
     */
    private fun loadTides(_connection: SQLiteConnection, _map: LongSparseArray<TideData2?>) {
        if (_map.isEmpty()) {
            return
        }
        // Too many keys for one IN clause: load them in smaller batches
        if (_map.size() > 999) {
            recursiveFetchLongSparseArray(_map, false) {
                loadTidesChunk(_connection, it)
            }
            return
        }
        val _stringBuilder: StringBuilder = StringBuilder()
        _stringBuilder.append("SELECT `dbf_id`,`latitude`,`longitude`,`id`,`time`,`timezone_id`,`ts_id`,`ts_name`,`version`,`provider`,`data` FROM `tide_data` WHERE `dbf_id` IN (")
        appendPlaceholders(_stringBuilder, _map.size())
        val _stmt: SQLiteStatement = _connection.prepare(_stringBuilder.append(")").toString())
        val _inputSize: Int = _map.size()
        var _argIndex: Int = 1
        for (i in 0 until _inputSize) {
            _stmt.bindLong(_argIndex, _map.keyAt(i))
            _argIndex++
        }
        try {
            val _itemKeyIndex: Int = getColumnIndex(_stmt, "dbf_id")
            if (_itemKeyIndex == -1) {
                return
            }
            while (_stmt.step()) {
                val _tmpKey: Long = _stmt.getLong(_itemKeyIndex)
                if (_map.containsKey(_tmpKey)) {
                    // Positional reads follow this SELECT list of eleven columns: 0 dbf_id, 1
                    // latitude, 2 longitude, 3 id, 4 time, 5 timezone_id, 6 ts_id, 7 ts_name, 8
                    // version, 9 provider, 10 data. Here version sits at 8, not 6 as in the other
                    // two loaders.
                    val _tmpDbfId: Int = _stmt.getLong(0).toInt()
                    val _tmpLatitude: Double = _stmt.getDouble(1)
                    val _tmpLongitude: Double = _stmt.getDouble(2)
                    val _item: TideData2 = TideData2(_tmpDbfId, _tmpLatitude, _tmpLongitude)
                    _item.id = _stmt.getLong(3).toInt()
                    val _tmpTime: Long?
                    if (_stmt.isNull(4)) {
                        _tmpTime = null
                    } else {
                        _tmpTime = _stmt.getLong(4)
                    }
                    _item.time = _tmpTime
                    val _tmpTimezoneId: String?
                    if (_stmt.isNull(5)) {
                        _tmpTimezoneId = null
                    } else {
                        _tmpTimezoneId = _stmt.getText(5)
                    }
                    _item.timezoneId = _tmpTimezoneId
                    val _tmpStationId: String?
                    if (_stmt.isNull(6)) {
                        _tmpStationId = null
                    } else {
                        _tmpStationId = _stmt.getText(6)
                    }
                    _item.stationId = _tmpStationId
                    val _tmpStationName: String?
                    if (_stmt.isNull(7)) {
                        _tmpStationName = null
                    } else {
                        _tmpStationName = _stmt.getText(7)
                    }
                    _item.stationName = _tmpStationName
                    _item.version = _stmt.getLong(8).toInt()
                    val _tmpProvider: String?
                    if (_stmt.isNull(9)) {
                        _tmpProvider = null
                    } else {
                        _tmpProvider = _stmt.getText(9)
                    }
                    _item.provider = _tmpProvider
                    val _tmpData: ByteArray?
                    if (_stmt.isNull(10)) {
                        _tmpData = null
                    } else {
                        _tmpData = _stmt.getBlob(10)
                    }
                    _item.data = _tmpData
                    // Last matching row for a dbf_id wins, as in the other loaders.
                    _map.put(_tmpKey, _item)
                }
            }
        } finally {
            _stmt.close()
        }
    }

    /**
     * Fills each key of _map with the weather_data row whose dbf_id equals it, in place. Keys with
     * no row keep their null value.
     */
    private fun loadWeather(_connection: SQLiteConnection, _map: LongSparseArray<WeatherData?>) {
        if (_map.isEmpty()) {
            return
        }
        // Too many keys for one IN clause: load them in smaller batches
        if (_map.size() > 999) {
            recursiveFetchLongSparseArray(_map, false) {
                loadWeatherChunk(_connection, it)
            }
            return
        }
        val _stringBuilder: StringBuilder = StringBuilder()
        _stringBuilder.append("SELECT `dbf_id`,`latitude`,`longitude`,`id`,`time`,`timezone_id`,`version`,`provider`,`data` FROM `weather_data` WHERE `dbf_id` IN (")
        appendPlaceholders(_stringBuilder, _map.size())
        val _stmt: SQLiteStatement = _connection.prepare(_stringBuilder.append(")").toString())
        val _inputSize: Int = _map.size()
        var _argIndex: Int = 1
        for (i in 0 until _inputSize) {
            _stmt.bindLong(_argIndex, _map.keyAt(i))
            _argIndex++
        }
        try {
            val _itemKeyIndex: Int = getColumnIndex(_stmt, "dbf_id")
            if (_itemKeyIndex == -1) {
                return
            }
            while (_stmt.step()) {
                val _tmpKey: Long = _stmt.getLong(_itemKeyIndex)
                if (_map.containsKey(_tmpKey)) {
                    // Same column positions as the marine loader: 0 dbf_id through 8 data.
                    val _tmpDbfId: Int = _stmt.getLong(0).toInt()
                    val _tmpLatitude: Double = _stmt.getDouble(1)
                    val _tmpLongitude: Double = _stmt.getDouble(2)
                    val _item: WeatherData = WeatherData(_tmpDbfId, _tmpLatitude, _tmpLongitude)
                    _item.id = _stmt.getLong(3).toInt()
                    val _tmpTime: Long?
                    if (_stmt.isNull(4)) {
                        _tmpTime = null
                    } else {
                        _tmpTime = _stmt.getLong(4)
                    }
                    _item.time = _tmpTime
                    val _tmpTimezoneId: String?
                    if (_stmt.isNull(5)) {
                        _tmpTimezoneId = null
                    } else {
                        _tmpTimezoneId = _stmt.getText(5)
                    }
                    _item.timezoneId = _tmpTimezoneId
                    _item.version = _stmt.getLong(6).toInt()
                    val _tmpProvider: String?
                    if (_stmt.isNull(7)) {
                        _tmpProvider = null
                    } else {
                        _tmpProvider = _stmt.getText(7)
                    }
                    _item.provider = _tmpProvider
                    val _tmpData: ByteArray?
                    if (_stmt.isNull(8)) {
                        _tmpData = null
                    } else {
                        _tmpData = _stmt.getBlob(8)
                    }
                    _item.data = _tmpData
                    _map.put(_tmpKey, _item)
                }
            }
        } finally {
            _stmt.close()
        }
    }

    /**
     * Binds a TideLocation to the INSERT OR IGNORE statement below. The argument order must match
     * the column list in that text.
     */
    class ForecastLocationInsertAdapter : EntityInsertAdapter<TideLocation>() {
        /**
         * nullif(?, 0) turns a position of 0 into NULL for the id column. For example, position 0
         * inserts with id NULL, while position 7 inserts with id 7.
         */
        override fun createQuery() = "INSERT OR IGNORE INTO `forecast_locations` (`latitude`,`longitude`,`createDate`,`id`,`city`,`timezone_id`,`ts_id`,`ts_latitude`,`ts_longitude`,`ts_name`,`user_display_name`,`country`,`location_type`,`selected_count`,`is_selected`,`last_selected_date`) VALUES (?,?,?,nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?)"
        override fun bind(statement: SQLiteStatement, entity: TideLocation) {
            bindValue(statement, entity)
        }

        protected fun bindValue(statement: SQLiteStatement, value: TideLocation) {
            var _argIndex: Int = 1
            // Sixteen arguments in column order: latitude, longitude, createDate, id, city,
            // timezone_id, ts_id, ts_latitude, ts_longitude, ts_name, user_display_name, country,
            // location_type, selected_count, is_selected, last_selected_date.
            statement.bindDouble(_argIndex, value.latitude)
            _argIndex = 2
            statement.bindDouble(_argIndex, value.longitude)
            _argIndex = 3
            val _tmpCreateDate: Long? = value.createDate
            if (_tmpCreateDate == null) {
                statement.bindNull(_argIndex)
            } else {
                statement.bindLong(_argIndex, _tmpCreateDate)
            }
            _argIndex = 4
            // position is bound as the id value. The SQL, not this code, maps 0 to NULL.
            statement.bindLong(_argIndex, value.position.toLong())
            _argIndex = 5
            val _tmpLabel: String? = value.label
            if (_tmpLabel == null) {
                statement.bindNull(_argIndex)
            } else {
                statement.bindText(_argIndex, _tmpLabel)
            }
            _argIndex = 6
            val _tmpZone: String? = value.zone
            if (_tmpZone == null) {
                statement.bindNull(_argIndex)
            } else {
                statement.bindText(_argIndex, _tmpZone)
            }
            _argIndex = 7
            val _tmpStationId: String? = value.stationId
            if (_tmpStationId == null) {
                statement.bindNull(_argIndex)
            } else {
                statement.bindText(_argIndex, _tmpStationId)
            }
            _argIndex = 8
            val _tmpTideLatitude: Double? = value.tideLatitude
            if (_tmpTideLatitude == null) {
                statement.bindNull(_argIndex)
            } else {
                statement.bindDouble(_argIndex, _tmpTideLatitude)
            }
            _argIndex = 9
            val _tmpTideLongitude: Double? = value.tideLongitude
            if (_tmpTideLongitude == null) {
                statement.bindNull(_argIndex)
            } else {
                statement.bindDouble(_argIndex, _tmpTideLongitude)
            }
            _argIndex = 10
            val _tmpName: String? = value.name
            if (_tmpName == null) {
                statement.bindNull(_argIndex)
            } else {
                statement.bindText(_argIndex, _tmpName)
            }
            _argIndex = 11
            val _tmpDisplayName: String? = value.displayName
            if (_tmpDisplayName == null) {
                statement.bindNull(_argIndex)
            } else {
                statement.bindText(_argIndex, _tmpDisplayName)
            }
            _argIndex = 12
            val _tmpNote: String? = value.note
            if (_tmpNote == null) {
                statement.bindNull(_argIndex)
            } else {
                statement.bindText(_argIndex, _tmpNote)
            }
            _argIndex = 13
            val _tmpSource: String? = value.source
            if (_tmpSource == null) {
                statement.bindNull(_argIndex)
            } else {
                statement.bindText(_argIndex, _tmpSource)
            }
            _argIndex = 14
            statement.bindLong(_argIndex, value.count.toLong())
            _argIndex = 15
            // The Boolean is stored as 1 or 0, and the readers treat any nonzero value as true.
            statement.bindLong(_argIndex, if (value.isEnabled) 1L else 0L)
            _argIndex = 16
            val _tmpUpdateTime: Long? = value.updateTime
            if (_tmpUpdateTime == null) {
                statement.bindNull(_argIndex)
            } else {
                statement.bindLong(_argIndex, _tmpUpdateTime)
            }
        }
    }

    /**
     * Binds a TideLocation to the UPDATE OR IGNORE statement below. It takes seventeen arguments:
     * the sixteen column values, then the key for the WHERE clause.
     */
    class ForecastLocationUpdateAdapter : EntityDeleteOrUpdateAdapter<TideLocation>() {
        /**
         * OR IGNORE means a constraint conflict leaves the row unchanged instead of raising an
         * error, and the call reports 0 rows.
         */
        override fun createQuery() = "UPDATE OR IGNORE `forecast_locations` SET `latitude` = ?,`longitude` = ?,`createDate` = ?,`id` = ?,`city` = ?,`timezone_id` = ?,`ts_id` = ?,`ts_latitude` = ?,`ts_longitude` = ?,`ts_name` = ?,`user_display_name` = ?,`country` = ?,`location_type` = ?,`selected_count` = ?,`is_selected` = ?,`last_selected_date` = ? WHERE `id` = ?"
        override fun bind(statement: SQLiteStatement, entity: TideLocation) {
            bindValue(statement, entity)
        }

        protected fun bindValue(statement: SQLiteStatement, value: TideLocation) {
            var _argIndex: Int = 1
            statement.bindDouble(_argIndex, value.latitude)
            _argIndex = 2
            statement.bindDouble(_argIndex, value.longitude)
            _argIndex = 3
            val _tmpCreateDate: Long? = value.createDate
            if (_tmpCreateDate == null) {
                statement.bindNull(_argIndex)
            } else {
                statement.bindLong(_argIndex, _tmpCreateDate)
            }
            _argIndex = 4
            // id is set from position, the same value the WHERE clause uses, so the key itself
            // does not change.
            statement.bindLong(_argIndex, value.position.toLong())
            _argIndex = 5
            val _tmpLabel: String? = value.label
            if (_tmpLabel == null) {
                statement.bindNull(_argIndex)
            } else {
                statement.bindText(_argIndex, _tmpLabel)
            }
            _argIndex = 6
            val _tmpZone: String? = value.zone
            if (_tmpZone == null) {
                statement.bindNull(_argIndex)
            } else {
                statement.bindText(_argIndex, _tmpZone)
            }
            _argIndex = 7
            val _tmpStationId: String? = value.stationId
            if (_tmpStationId == null) {
                statement.bindNull(_argIndex)
            } else {
                statement.bindText(_argIndex, _tmpStationId)
            }
            _argIndex = 8
            val _tmpTideLatitude: Double? = value.tideLatitude
            if (_tmpTideLatitude == null) {
                statement.bindNull(_argIndex)
            } else {
                statement.bindDouble(_argIndex, _tmpTideLatitude)
            }
            _argIndex = 9
            val _tmpTideLongitude: Double? = value.tideLongitude
            if (_tmpTideLongitude == null) {
                statement.bindNull(_argIndex)
            } else {
                statement.bindDouble(_argIndex, _tmpTideLongitude)
            }
            _argIndex = 10
            val _tmpName: String? = value.name
            if (_tmpName == null) {
                statement.bindNull(_argIndex)
            } else {
                statement.bindText(_argIndex, _tmpName)
            }
            _argIndex = 11
            val _tmpDisplayName: String? = value.displayName
            if (_tmpDisplayName == null) {
                statement.bindNull(_argIndex)
            } else {
                statement.bindText(_argIndex, _tmpDisplayName)
            }
            _argIndex = 12
            val _tmpNote: String? = value.note
            if (_tmpNote == null) {
                statement.bindNull(_argIndex)
            } else {
                statement.bindText(_argIndex, _tmpNote)
            }
            _argIndex = 13
            val _tmpSource: String? = value.source
            if (_tmpSource == null) {
                statement.bindNull(_argIndex)
            } else {
                statement.bindText(_argIndex, _tmpSource)
            }
            _argIndex = 14
            statement.bindLong(_argIndex, value.count.toLong())
            _argIndex = 15
            statement.bindLong(_argIndex, if (value.isEnabled) 1L else 0L)
            _argIndex = 16
            val _tmpUpdateTime: Long? = value.updateTime
            if (_tmpUpdateTime == null) {
                statement.bindNull(_argIndex)
            } else {
                statement.bindLong(_argIndex, _tmpUpdateTime)
            }
            _argIndex = 17
            // The seventeenth argument selects the row to update. It must stay in step with
            // argument 4, or the update would rewrite the id of a different row.
            statement.bindLong(_argIndex, value.position.toLong())
        }
    }

    public companion object {
        /**
         * This DAO needs no type converters, so the list is always empty.
         */
        public fun getRequiredConverters(): List<KClass<*>> = emptyList()
    }
}
