/*
 * Implements the Room database for the app. It declares fourteen tables in SQL, checks an opened
 * file against the same layout column by column, and hands out DAO objects that are each built on
 * first use and then reused. Room calls createOpenDelegate once and then drives the returned
 * delegate on every open: it creates tables for a new file, runs the migrations from
 * createAutoMigrations on an older one, validates the schema, and turns on foreign keys. The same
 * table list appears in createAllTables, dropAllTables, onValidateSchema, clearAllTables and
 * createInvalidationTracker, so adding or renaming a table means changing every one of those
 * places together. Each DAO receives this instance, so all of them run their queries through the
 * one connection pool and invalidation tracker that Room sets up here.
 */
package com.melvenix.fishingpoints.database

import androidx.room.InvalidationTracker
import androidx.room.RoomOpenDelegate
import androidx.room.migration.AutoMigrationSpec
import androidx.room.migration.Migration
import androidx.room.util.TableInfo
import androidx.room.util.dropFtsSyncTriggers
import androidx.sqlite.SQLiteConnection
import androidx.sqlite.execSQL
import kotlin.reflect.KClass
import unnamed.AutoMigration1
import unnamed.AutoMigration2
import unnamed.CatchDao
import unnamed.CatchDao2
import unnamed.CatchMarineWeatherDao
import unnamed.CatchMarineWeatherDaoImpl
import unnamed.CatchTidesDao
import unnamed.CatchTidesDaoContract
import unnamed.CatchWeatherDao
import unnamed.CatchWeatherDaoImpl
import unnamed.FishingPointDao
import unnamed.FishingPointDaoImpl
import unnamed.ForecastLocationDaoImpl
import unnamed.MarineDataDao
import unnamed.MarineDataDaoImpl
import unnamed.MeasurementSource
import unnamed.Migration1To2
import unnamed.Migration2To3
import unnamed.NoteDao
import unnamed.NoteDaoImpl
import unnamed.PointDao
import unnamed.RecordDao
import unnamed.TideDataDao
import unnamed.TideDataDaoImpl
import unnamed.TrollingRecordDao
import unnamed.TrollingRecordDaoImpl
import unnamed.WeatherDataDao
import unnamed.WeatherDataDaoImpl

/**
 * Concrete AppDatabase that Room instantiates. It supplies the schema delegate, migrations,
 * type-converter requirements and invalidation tracker to the base class, and implements every
 * abstract DAO accessor by returning a cached instance. Its DAO fields hold no database state of
 * their own. The file on disk, its version, and the open connections are all managed by the
 * RoomDatabase machinery that calls the overrides below.
 */
class AppDatabase_Impl : AppDatabase() {
    /**
     * Each DAO sits behind Kotlin's default lazy, which is synchronized. The first accessor call
     * builds the implementation with this database, and every later call returns that same object.
     * Concurrent first calls still end up sharing one instance. Nothing is built until a caller
     * asks for it, so opening the database does not construct any DAO.
     */
    private val _forecastLocationDao: Lazy<RecordDao> = lazy { ForecastLocationDaoImpl(this) }
    private val _weatherDao: Lazy<WeatherDataDao> = lazy { WeatherDataDaoImpl(this) }
    private val _tideDao: Lazy<TideDataDao> = lazy { TideDataDaoImpl(this) }
    private val _marineDao: Lazy<MarineDataDao> = lazy { MarineDataDaoImpl(this) }
    /**
     * This field and _pointDao both build a PointDao, but each lazy owns its own instance.
     * getMeasurementSource and getPointDao therefore return two different objects that work on the
     * same database.
     */
    private val _coordinateDao: Lazy<MeasurementSource> = lazy { PointDao(this) }
    private val _locationDao: Lazy<FishingPointDao> = lazy { FishingPointDaoImpl(this) }
    /**
     * This field and _navigationNoteDao both build a NoteDaoImpl, but through separate lazies.
     * getTrotlineDao and getNavigationNoteDao therefore return distinct objects.
     */
    private val _trotlineDao: Lazy<NoteDao> = lazy { NoteDaoImpl(this) }
    /**
     * This field and _trollingRecordDao both build a TrollingRecordDaoImpl, but through separate
     * lazies. getTrollingDao and getTrollingRecordDao therefore return distinct objects.
     */
    private val _trollingDao: Lazy<TrollingRecordDao> = lazy { TrollingRecordDaoImpl(this) }
    private val _navigationNoteDao: Lazy<NoteDao> = lazy { NoteDaoImpl(this) }
    private val _trollingRecordDao: Lazy<TrollingRecordDao> = lazy { TrollingRecordDaoImpl(this) }
    private val _pointDao: Lazy<MeasurementSource> = lazy { PointDao(this) }
    /**
     * The declared type is the CatchDao interface, while the object built is CatchDao2. The same
     * pairing is registered in getRequiredTypeConverterClasses.
     */
    private val _catchDao: Lazy<CatchDao> = lazy { CatchDao2(this) }
    private val _catchWeatherDao: Lazy<CatchWeatherDao> = lazy { CatchWeatherDaoImpl(this) }
    private val _catchMarineWeatherDao: Lazy<CatchMarineWeatherDao> = lazy { CatchMarineWeatherDaoImpl(this) }
    private val _catchTidesDao: Lazy<CatchTidesDaoContract> = lazy { CatchTidesDao(this) }

    /**
     * Builds the object Room uses to create, migrate, validate and prepare the file on each open.
     * A new anonymous delegate is returned on each call. The base class is expected to call this
     * once while the database is being initialised.
     */
    override fun createOpenDelegate(): RoomOpenDelegate {
        // The first argument is the schema version that Room compares with the version stored in
        // the file to decide whether to create the tables or migrate. The second hash is the
        // identity written into room_master_table below, and the two must stay identical. The
        // third argument is the legacy identity hash that Room also accepts when checking an
        // existing file.
        val _openDelegate: RoomOpenDelegate = object : RoomOpenDelegate(5, "14b59a6999b0a15abbf915d776efc29f", "7acf7723de07bd4640b0b450d38f3316") {
            // Runs only when Room finds a file with no schema yet. Every statement uses IF NOT
            // EXISTS, so a table that is already present is left untouched rather than causing an
            // error. The column lists here must match the TableInfo maps in onValidateSchema
            // exactly, or a freshly created database would fail its own validation.
            override fun createAllTables(db: SQLiteConnection) {
                // forecast_locations is the parent table for weather_data, tide_data and
                // marine_weather_data. Its id uses AUTOINCREMENT, so SQLite never hands out the id
                // of a deleted row again. Only latitude, longitude, selected_count and is_selected
                // are NOT NULL without a default, so every insert must supply those four.
                db.execSQL("CREATE TABLE IF NOT EXISTS `forecast_locations` (`latitude` REAL NOT NULL, `longitude` REAL NOT NULL, `createDate` INTEGER, `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `city` TEXT, `timezone_id` TEXT, `ts_id` TEXT, `ts_latitude` REAL, `ts_longitude` REAL, `ts_name` TEXT, `user_display_name` TEXT, `country` TEXT, `location_type` TEXT, `selected_count` INTEGER NOT NULL, `is_selected` INTEGER NOT NULL, `last_selected_date` INTEGER)")
                db.execSQL("CREATE TABLE IF NOT EXISTS `weather_data` (`dbf_id` INTEGER NOT NULL, `latitude` REAL NOT NULL, `longitude` REAL NOT NULL, `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `time` INTEGER, `timezone_id` TEXT, `version` INTEGER NOT NULL, `provider` TEXT, `data` BLOB, FOREIGN KEY(`dbf_id`) REFERENCES `forecast_locations`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )")
                // tide_data has the same parent link and cascade as weather_data. It adds the
                // nullable ts_id and ts_name columns, which are text columns also present on
                // forecast_locations.
                db.execSQL("CREATE TABLE IF NOT EXISTS `tide_data` (`dbf_id` INTEGER NOT NULL, `latitude` REAL NOT NULL, `longitude` REAL NOT NULL, `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `time` INTEGER, `timezone_id` TEXT, `ts_id` TEXT, `ts_name` TEXT, `version` INTEGER NOT NULL, `provider` TEXT, `data` BLOB, FOREIGN KEY(`dbf_id`) REFERENCES `forecast_locations`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )")
                // marine_weather_data repeats the weather_data layout column for column, including
                // the cascading link to forecast_locations.
                db.execSQL("CREATE TABLE IF NOT EXISTS `marine_weather_data` (`dbf_id` INTEGER NOT NULL, `latitude` REAL NOT NULL, `longitude` REAL NOT NULL, `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `time` INTEGER, `timezone_id` TEXT, `version` INTEGER NOT NULL, `provider` TEXT, `data` BLOB, FOREIGN KEY(`dbf_id`) REFERENCES `forecast_locations`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )")
                // db_coordinates is keyed by the text coord_id rather than an integer row id.
                // coord_location_id is NOT NULL but carries no FOREIGN KEY clause, so the database
                // does not check or cascade that link. coord_order and coord_timestamp are
                // required on every row.
                db.execSQL("CREATE TABLE IF NOT EXISTS `db_coordinates` (`coord_id` TEXT NOT NULL, `coord_location_id` TEXT NOT NULL, `coord_latitude` REAL NOT NULL, `coord_longitude` REAL NOT NULL, `coord_accuracy` REAL, `coord_speed` REAL, `coord_timestamp` INTEGER NOT NULL, `coord_order` INTEGER NOT NULL, PRIMARY KEY(`coord_id`))")
                // db_locations uses a caller-supplied text primary key, so inserting a duplicate
                // loc_id fails unless the DAO statement chooses a conflict strategy.
                // loc_last_change_timestamp, loc_deleted and loc_is_dirty are NOT NULL with no
                // default and must be supplied on insert. The two last-sync timestamps may be
                // null.
                db.execSQL("CREATE TABLE IF NOT EXISTS `db_locations` (`loc_id` TEXT NOT NULL, `loc_created_date` INTEGER NOT NULL, `loc_name` TEXT, `loc_notes` TEXT, `loc_icon_legacy` INTEGER, `loc_icon_name` TEXT, `loc_icon_color` TEXT, `loc_navigation_count` INTEGER NOT NULL, `loc_timezone_id` TEXT, `loc_user_id` TEXT, `loc_last_change_timestamp` INTEGER NOT NULL, `loc_last_sync_timestamp_local` INTEGER, `loc_last_sync_timestamp_server` INTEGER, `loc_deleted` INTEGER NOT NULL, `loc_is_dirty` INTEGER NOT NULL, PRIMARY KEY(`loc_id`))")
                // db_trotlines has the same column set as db_locations with the trt_ prefix, plus
                // a required trt_length REAL.
                db.execSQL("CREATE TABLE IF NOT EXISTS `db_trotlines` (`trt_id` TEXT NOT NULL, `trt_created_date` INTEGER NOT NULL, `trt_name` TEXT, `trt_notes` TEXT, `trt_icon_legacy` INTEGER, `trt_icon_name` TEXT, `trt_icon_color` TEXT, `trt_navigation_count` INTEGER NOT NULL, `trt_timezone_id` TEXT, `trt_length` REAL NOT NULL, `trt_user_id` TEXT, `trt_last_change_timestamp` INTEGER NOT NULL, `trt_last_sync_timestamp_local` INTEGER, `trt_last_sync_timestamp_server` INTEGER, `trt_deleted` INTEGER NOT NULL, `trt_is_dirty` INTEGER NOT NULL, PRIMARY KEY(`trt_id`))")
                // db_trollings extends the trotline layout with a required trl_avgSpeed REAL.
                // Apart from that, it keeps the same text key and timestamp and flag columns.
                db.execSQL("CREATE TABLE IF NOT EXISTS `db_trollings` (`trl_id` TEXT NOT NULL, `trl_created_date` INTEGER NOT NULL, `trl_name` TEXT, `trl_notes` TEXT, `trl_icon_legacy` INTEGER, `trl_icon_name` TEXT, `trl_icon_color` TEXT, `trl_navigation_count` INTEGER NOT NULL, `trl_timezone_id` TEXT, `trl_length` REAL NOT NULL, `trl_avgSpeed` REAL NOT NULL, `trl_user_id` TEXT, `trl_last_change_timestamp` INTEGER NOT NULL, `trl_last_sync_timestamp_local` INTEGER, `trl_last_sync_timestamp_server` INTEGER, `trl_deleted` INTEGER NOT NULL, `trl_is_dirty` INTEGER NOT NULL, PRIMARY KEY(`trl_id`))")
                // db_p is the only table here whose columns declare DEFAULT values: p_loc, p_trot
                // and p_trol default to 0. An insert that omits them stores 0 rather than failing
                // the NOT NULL check. The validation for this table expects the string "0" as the
                // default of those same three columns.
                db.execSQL("CREATE TABLE IF NOT EXISTS `db_p` (`p_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `p_loc` INTEGER NOT NULL DEFAULT 0, `p_trot` INTEGER NOT NULL DEFAULT 0, `p_trol` INTEGER NOT NULL DEFAULT 0, `p_last_change_timestamp` INTEGER NOT NULL, `p_last_sync_timestamp_local` INTEGER, `p_last_sync_timestamp_server` INTEGER, `po_is_dirty` INTEGER NOT NULL)")
                // db_catches is the parent of db_catch_images. c_location_id is nullable and has
                // no FOREIGN KEY clause, so a catch can exist without any location. c_catch_length
                // and c_catch_weight are NOT NULL INTEGER columns and must always be given a
                // value.
                db.execSQL("CREATE TABLE IF NOT EXISTS `db_catches` (`c_id` TEXT NOT NULL, `c_location_id` TEXT, `c_create_date` INTEGER NOT NULL, `c_catch_name` TEXT, `c_catch_date` INTEGER, `c_catch_length` INTEGER NOT NULL, `c_catch_weight` INTEGER NOT NULL, `c_latitude` REAL, `c_longitude` REAL, `c_local_timezone` TEXT, `c_saved_timezone` TEXT, `c_notes` TEXT, `c_user_id` TEXT, `c_last_change_timestamp` INTEGER NOT NULL, `c_last_sync_timestamp_local` INTEGER, `c_last_sync_timestamp_server` INTEGER, `c_deleted` INTEGER NOT NULL, `c_is_dirty` INTEGER NOT NULL, PRIMARY KEY(`c_id`))")
                // ci_catch_id references db_catches.c_id with ON DELETE CASCADE. Removing a catch
                // row therefore removes all of its image rows, provided foreign keys are on.
                // ci_filename and ci_default_image are required for every image.
                db.execSQL("CREATE TABLE IF NOT EXISTS `db_catch_images` (`ci_id` TEXT NOT NULL, `ci_catch_id` TEXT NOT NULL, `ci_filename` TEXT NOT NULL, `ci_create_date` INTEGER NOT NULL, `ci_default_image` INTEGER NOT NULL, `ci_image_url` TEXT, `ci_image_local_uri` TEXT, `ci_user_id` TEXT, `ci_last_change_timestamp` INTEGER NOT NULL, `ci_last_sync_timestamp_local` INTEGER, `ci_last_sync_timestamp_server` INTEGER, `ci_deleted` INTEGER NOT NULL, `ci_is_dirty` INTEGER NOT NULL, PRIMARY KEY(`ci_id`), FOREIGN KEY(`ci_catch_id`) REFERENCES `db_catches`(`c_id`) ON UPDATE NO ACTION ON DELETE CASCADE )")
                // catch_weather_data stores its time both as cwf_time_utc and as separate day,
                // hour, minute, month and year columns, all NOT NULL. It has no foreign key to
                // db_catches, so deleting a catch leaves these rows in place.
                db.execSQL("CREATE TABLE IF NOT EXISTS `catch_weather_data` (`cwf_id` TEXT NOT NULL, `cwf_time_utc` INTEGER NOT NULL, `cwf_time_day` INTEGER NOT NULL, `cwf_time_hour` INTEGER NOT NULL, `cwf_time_minute` INTEGER NOT NULL, `cwf_time_month` INTEGER NOT NULL, `cwf_time_year` INTEGER NOT NULL, `cwf_latitude` REAL NOT NULL, `cwf_longitude` REAL NOT NULL, `cwf_version` INTEGER NOT NULL, `cwf_provider` TEXT, `data` BLOB, PRIMARY KEY(`cwf_id`))")
                db.execSQL("CREATE TABLE IF NOT EXISTS `catch_marine_weather_data` (`cmwf_id` TEXT NOT NULL, `cmwf_time_utc` INTEGER NOT NULL, `cmwf_time_day` INTEGER NOT NULL, `cmwf_time_hour` INTEGER NOT NULL, `cmwf_time_minute` INTEGER NOT NULL, `cmwf_time_month` INTEGER NOT NULL, `cmwf_time_year` INTEGER NOT NULL, `cmwf_latitude` REAL NOT NULL, `cmwf_longitude` REAL NOT NULL, `cmwf_version` INTEGER NOT NULL, `cmwf_provider` TEXT, `data` BLOB, PRIMARY KEY(`cmwf_id`))")
                // catch_tides_data follows the catch_weather_data layout and adds the nullable
                // ctf_ts_id and ctf_ts_name columns.
                db.execSQL("CREATE TABLE IF NOT EXISTS `catch_tides_data` (`ctf_id` TEXT NOT NULL, `ctf_time_utc` INTEGER NOT NULL, `ctf_time_day` INTEGER NOT NULL, `ctf_time_hour` INTEGER NOT NULL, `ctf_time_minute` INTEGER NOT NULL, `ctf_time_month` INTEGER NOT NULL, `ctf_time_year` INTEGER NOT NULL, `ctf_latitude` REAL NOT NULL, `ctf_longitude` REAL NOT NULL, `ctf_version` INTEGER NOT NULL, `ctf_provider` TEXT, `ctf_ts_id` TEXT, `ctf_ts_name` TEXT, `data` BLOB, PRIMARY KEY(`ctf_id`))")
                // Room keeps its own bookkeeping table, which holds the identity hash it checks on
                // later opens. This table is not included in dropAllTables, clearAllTables or the
                // invalidation tracker.
                db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)")
                // INSERT OR REPLACE on a fixed id means the table keeps a single row, and writing
                // the hash again overwrites it instead of adding a second row. The literal must
                // equal the identity hash passed to the delegate constructor.
                db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '14b59a6999b0a15abbf915d776efc29f')")
            }

            // Used by Room when it falls back to rebuilding the file instead of migrating. It
            // drops every table that createAllTables creates, and IF EXISTS makes a partly built
            // file drop without errors. All rows are lost. The caller recreates the tables
            // afterwards.
            override fun dropAllTables(db: SQLiteConnection) {
                db.execSQL("DROP TABLE IF EXISTS `forecast_locations`")
                db.execSQL("DROP TABLE IF EXISTS `weather_data`")
                db.execSQL("DROP TABLE IF EXISTS `tide_data`")
                db.execSQL("DROP TABLE IF EXISTS `marine_weather_data`")
                db.execSQL("DROP TABLE IF EXISTS `db_coordinates`")
                db.execSQL("DROP TABLE IF EXISTS `db_locations`")
                db.execSQL("DROP TABLE IF EXISTS `db_trotlines`")
                db.execSQL("DROP TABLE IF EXISTS `db_trollings`")
                db.execSQL("DROP TABLE IF EXISTS `db_p`")
                db.execSQL("DROP TABLE IF EXISTS `db_catches`")
                db.execSQL("DROP TABLE IF EXISTS `db_catch_images`")
                db.execSQL("DROP TABLE IF EXISTS `catch_weather_data`")
                db.execSQL("DROP TABLE IF EXISTS `catch_marine_weather_data`")
                db.execSQL("DROP TABLE IF EXISTS `catch_tides_data`")
            }

            // Runs on each open after creation or migration and validation. It prepares the
            // connection for use by the DAOs.
            override fun onOpen(db: SQLiteConnection) {
                db.execSQL("PRAGMA foreign_keys = ON")
                // Sets up the trigger-based change tracking that createInvalidationTracker
                // configured. This is what lets observable DAO queries re-run after writes to the
                // fourteen listed tables.
                internalInitInvalidationTracker(db)
            }

            // Called after createAllTables has built a brand new file. No seed rows or extra
            // statements are added here.
            override fun onCreate(db: SQLiteConnection) {
            }

            // Called after migrations have run. No cleanup or extra statements follow them.
            override fun onPostMigrate(db: SQLiteConnection) {
            }

            // Called before migrations run. dropFtsSyncTriggers removes Room's full-text sync
            // triggers so that migration statements can alter tables without those triggers
            // firing. This schema declares no FTS tables, so there is normally nothing to remove.
            override fun onPreMigrate(db: SQLiteConnection) {
                dropFtsSyncTriggers(db)
            }

            // Checks the opened file against the expected schema, one table at a time in a fixed
            // order. For each table it builds a TableInfo from literal column, foreign-key and
            // index descriptions and reads the actual layout with TableInfo.read. It returns a
            // failed result for the first table that differs, so later tables are not checked. A
            // success result is returned only after all fourteen tables match.
            override fun onValidateSchema(db: SQLiteConnection): RoomOpenDelegate.ValidationResult {
                // LinkedHashMap keeps the columns in insertion order, which makes the Expected
                // text in a failure message follow the declaration order. TableInfo equality
                // compares the columns by name, so the order does not affect whether validation
                // passes.
                val _columnsForecastLocations: MutableMap<String, TableInfo.Column> =
                    LinkedHashMap<String, TableInfo.Column>()
                // TableInfo.Column takes the name, declared type, notNull, primary key position,
                // default value and origin, in that order. For latitude, true mirrors REAL NOT
                // NULL in createAllTables, 0 means the column is not part of the primary key, and
                // null means no DEFAULT clause.
                _columnsForecastLocations.put(
                    "latitude",
                    TableInfo.Column("latitude", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY)
                )
                _columnsForecastLocations.put(
                    "longitude", TableInfo.Column(
                        "longitude",
                        "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY
                    )
                )
                _columnsForecastLocations.put(
                    "createDate", TableInfo.Column(
                        "createDate",
                        "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY
                    )
                )
                // The primary key position is 1 because id is the only key column. Any position
                // other than 0 marks a column as part of the key, and a table with a two-column
                // key would use positions 1 and 2. notNull is true because the CREATE statement
                // declares id NOT NULL.
                _columnsForecastLocations.put("id", TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsForecastLocations.put("city", TableInfo.Column("city", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsForecastLocations.put(
                    "timezone_id", TableInfo.Column(
                        "timezone_id",
                        "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY
                    )
                )
                _columnsForecastLocations.put("ts_id", TableInfo.Column("ts_id", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsForecastLocations.put(
                    "ts_latitude", TableInfo.Column(
                        "ts_latitude",
                        "REAL", false, 0, null, TableInfo.CREATED_FROM_ENTITY
                    )
                )
                _columnsForecastLocations.put(
                    "ts_longitude", TableInfo.Column(
                        "ts_longitude",
                        "REAL", false, 0, null, TableInfo.CREATED_FROM_ENTITY
                    )
                )
                _columnsForecastLocations.put("ts_name", TableInfo.Column("ts_name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsForecastLocations.put(
                    "user_display_name", TableInfo.Column(
                        "user_display_name",
                        "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY
                    )
                )
                _columnsForecastLocations.put("country", TableInfo.Column("country", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsForecastLocations.put(
                    "location_type", TableInfo.Column(
                        "location_type",
                        "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY
                    )
                )
                _columnsForecastLocations.put(
                    "selected_count", TableInfo.Column(
                        "selected_count",
                        "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY
                    )
                )
                _columnsForecastLocations.put(
                    "is_selected", TableInfo.Column(
                        "is_selected",
                        "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY
                    )
                )
                _columnsForecastLocations.put(
                    "last_selected_date", TableInfo.Column(
                        "last_selected_date",
                        "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY
                    )
                )
                // forecast_locations declares no foreign keys of its own and no indices, so both
                // sets stay empty. An existing file that has gained an index or a foreign key on
                // this table would therefore fail the comparison below.
                val _foreignKeysForecastLocations: MutableSet<TableInfo.ForeignKey> =
                    LinkedHashSet<TableInfo.ForeignKey>()
                val _indicesForecastLocations: MutableSet<TableInfo.Index> =
                    LinkedHashSet<TableInfo.Index>()
                // This expected description is the left side of the comparison. Its table name
                // must match the name used in createAllTables and in TableInfo.read.
                val _infoForecastLocations = TableInfo(
                    "forecast_locations", _columnsForecastLocations, _foreignKeysForecastLocations,
                    _indicesForecastLocations
                )
                // Reads the columns, foreign keys and indices that the SQLite file actually has
                // for this table. A table missing from the file yields a description with no
                // columns, which cannot equal the expected one.
                val _existingForecastLocations = TableInfo.read(db, "forecast_locations")
                // Any single difference makes equals false and stops validation here, such as a
                // changed type, a nullability flip, a key position, a default, or a foreign-key
                // action. For example, if an old file had city TEXT NOT NULL, the read column has
                // notNull true against the expected false, and opening fails with this table's
                // message.
                if (!_infoForecastLocations.equals(_existingForecastLocations)) {
                    // The message names the table and its entity class, then prints both
                    // descriptions. The difference between Expected and Found shows which column
                    // or key to correct in a migration.
                    return RoomOpenDelegate.ValidationResult(
                        false,
                        "forecast_locations(com.melvenix.fishingpoints.database.entity.DB_ForecastLocation).\n"
                                + " Expected:\n" + _infoForecastLocations + "\n" +
                                " Found:\n" + _existingForecastLocations
                    )
                }
                // weather_data is checked second, using the same build, read and compare steps,
                // with one foreign key added to the expected set.
                val _columnsWeatherData: MutableMap<String, TableInfo.Column> =
                    LinkedHashMap<String, TableInfo.Column>()
                // dbf_id is NOT NULL, so every weather row must name a parent location. There is
                // no index on dbf_id, so the index set below stays empty.
                _columnsWeatherData.put(
                    "dbf_id", TableInfo.Column(
                        "dbf_id",
                        "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY
                    )
                )
                _columnsWeatherData.put(
                    "latitude", TableInfo.Column(
                        "latitude",
                        "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY
                    )
                )
                _columnsWeatherData.put(
                    "longitude", TableInfo.Column(
                        "longitude",
                        "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY
                    )
                )
                // This id column mirrors INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL. AUTOINCREMENT
                // itself is not part of the comparison, but the type, notNull and key position 1
                // are.
                _columnsWeatherData.put("id", TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsWeatherData.put("time", TableInfo.Column("time", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsWeatherData.put(
                    "timezone_id", TableInfo.Column(
                        "timezone_id",
                        "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY
                    )
                )
                _columnsWeatherData.put(
                    "version", TableInfo.Column(
                        "version",
                        "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY
                    )
                )
                _columnsWeatherData.put(
                    "provider", TableInfo.Column(
                        "provider",
                        "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY
                    )
                )
                _columnsWeatherData.put("data", TableInfo.Column("data", "BLOB", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
                val _foreignKeysWeatherData: MutableSet<TableInfo.ForeignKey> =
                    LinkedHashSet<TableInfo.ForeignKey>()
                // TableInfo.ForeignKey takes the parent table, the on-delete action, the on-update
                // action, the child columns and the parent columns. "CASCADE" then "NO ACTION"
                // match ON DELETE CASCADE and ON UPDATE NO ACTION in createAllTables. A file whose
                // key says ON DELETE SET NULL, for example, would fail validation.
                _foreignKeysWeatherData.add(
                    TableInfo.ForeignKey(
                        "forecast_locations",
                        "CASCADE",
                        "NO ACTION",
                        listOf<String>("dbf_id"),
                        listOf<String>("id")
                    )
                )
                val _indicesWeatherData: MutableSet<TableInfo.Index> =
                    LinkedHashSet<TableInfo.Index>()
                val _infoWeatherData = TableInfo(
                    "weather_data", _columnsWeatherData, _foreignKeysWeatherData,
                    _indicesWeatherData
                )
                val _existingWeatherData = TableInfo.read(db, "weather_data")
                if (!_infoWeatherData.equals(_existingWeatherData)) {
                    return RoomOpenDelegate.ValidationResult(
                        false,
                        "weather_data(com.melvenix.fishingpoints.database.entity.DB_WeatherData).\n"
                                + " Expected:\n" + _infoWeatherData + "\n" + " Found:\n" + _existingWeatherData
                    )
                }
                // tide_data uses the weather_data checks plus ts_id and ts_name. Its foreign key
                // set also points at forecast_locations.
                val _columnsTideData: MutableMap<String, TableInfo.Column> =
                    LinkedHashMap<String, TableInfo.Column>()
                _columnsTideData.put(
                    "dbf_id", TableInfo.Column(
                        "dbf_id",
                        "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY
                    )
                )
                _columnsTideData.put(
                    "latitude", TableInfo.Column(
                        "latitude",
                        "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY
                    )
                )
                _columnsTideData.put(
                    "longitude", TableInfo.Column(
                        "longitude",
                        "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY
                    )
                )
                _columnsTideData.put("id", TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsTideData.put("time", TableInfo.Column("time", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsTideData.put(
                    "timezone_id", TableInfo.Column(
                        "timezone_id",
                        "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY
                    )
                )
                // Both tide-station columns are nullable TEXT, matching the CREATE statement, so a
                // tide row may lack station details.
                _columnsTideData.put("ts_id", TableInfo.Column("ts_id", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsTideData.put("ts_name", TableInfo.Column("ts_name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsTideData.put(
                    "version", TableInfo.Column(
                        "version",
                        "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY
                    )
                )
                _columnsTideData.put(
                    "provider", TableInfo.Column(
                        "provider",
                        "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY
                    )
                )
                _columnsTideData.put("data", TableInfo.Column("data", "BLOB", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
                val _foreignKeysTideData: MutableSet<TableInfo.ForeignKey> =
                    LinkedHashSet<TableInfo.ForeignKey>()
                // This is the same cascade description as weather_data. Deleting a forecast
                // location must also clear its tide rows.
                _foreignKeysTideData.add(
                    TableInfo.ForeignKey(
                        "forecast_locations",
                        "CASCADE",
                        "NO ACTION",
                        listOf<String>("dbf_id"),
                        listOf<String>("id")
                    )
                )
                val _indicesTideData: MutableSet<TableInfo.Index> =
                    LinkedHashSet<TableInfo.Index>()
                val _infoTideData = TableInfo(
                    "tide_data", _columnsTideData, _foreignKeysTideData,
                    _indicesTideData
                )
                val _existingTideData = TableInfo.read(db, "tide_data")
                if (!_infoTideData.equals(_existingTideData)) {
                    return RoomOpenDelegate.ValidationResult(
                        false,
                        "tide_data(com.melvenix.fishingpoints.database.entity.DB_TidesData).\n"
                                + " Expected:\n" + _infoTideData + "\n" + " Found:\n" + _existingTideData
                    )
                }
                // marine_weather_data repeats the weather_data expectation under its own table
                // name, including the cascading parent key.
                val _columnsMarineWeatherData: MutableMap<String, TableInfo.Column> =
                    LinkedHashMap<String, TableInfo.Column>()
                _columnsMarineWeatherData.put(
                    "dbf_id", TableInfo.Column(
                        "dbf_id",
                        "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY
                    )
                )
                _columnsMarineWeatherData.put(
                    "latitude", TableInfo.Column(
                        "latitude",
                        "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY
                    )
                )
                _columnsMarineWeatherData.put(
                    "longitude", TableInfo.Column(
                        "longitude",
                        "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY
                    )
                )
                _columnsMarineWeatherData.put("id", TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsMarineWeatherData.put("time", TableInfo.Column("time", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsMarineWeatherData.put(
                    "timezone_id", TableInfo.Column(
                        "timezone_id",
                        "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY
                    )
                )
                _columnsMarineWeatherData.put(
                    "version", TableInfo.Column(
                        "version",
                        "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY
                    )
                )
                _columnsMarineWeatherData.put(
                    "provider", TableInfo.Column(
                        "provider",
                        "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY
                    )
                )
                _columnsMarineWeatherData.put("data", TableInfo.Column("data", "BLOB", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
                val _foreignKeysMarineWeatherData: MutableSet<TableInfo.ForeignKey> =
                    LinkedHashSet<TableInfo.ForeignKey>()
                // The parent columns listOf("id") must name the key column of forecast_locations.
                // Renaming that column would break all three child foreign keys.
                _foreignKeysMarineWeatherData.add(
                    TableInfo.ForeignKey(
                        "forecast_locations",
                        "CASCADE",
                        "NO ACTION",
                        listOf<String>("dbf_id"),
                        listOf<String>("id")
                    )
                )
                val _indicesMarineWeatherData: MutableSet<TableInfo.Index> =
                    LinkedHashSet<TableInfo.Index>()
                val _infoMarineWeatherData = TableInfo(
                    "marine_weather_data",
                    _columnsMarineWeatherData, _foreignKeysMarineWeatherData, _indicesMarineWeatherData
                )
                val _existingMarineWeatherData = TableInfo.read(db, "marine_weather_data")
                if (!_infoMarineWeatherData.equals(_existingMarineWeatherData)) {
                    return RoomOpenDelegate.ValidationResult(
                        false,
                        "marine_weather_data(com.melvenix.fishingpoints.database.entity.DB_MarineWeatherData).\n"
                                + " Expected:\n" + _infoMarineWeatherData + "\n" + " Found:\n" +
                                _existingMarineWeatherData
                    )
                }
                // db_coordinates is the first table checked whose primary key is text. Its
                // expected foreign-key set is empty even though it has a location id column.
                val _columnsDbCoordinates: MutableMap<String, TableInfo.Column> =
                    LinkedHashMap<String, TableInfo.Column>()
                // The text primary key sits at position 1, and notNull is true because the CREATE
                // statement says coord_id TEXT NOT NULL.
                _columnsDbCoordinates.put("coord_id", TableInfo.Column("coord_id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsDbCoordinates.put(
                    "coord_location_id", TableInfo.Column(
                        "coord_location_id",
                        "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY
                    )
                )
                _columnsDbCoordinates.put(
                    "coord_latitude", TableInfo.Column(
                        "coord_latitude",
                        "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY
                    )
                )
                _columnsDbCoordinates.put(
                    "coord_longitude", TableInfo.Column(
                        "coord_longitude",
                        "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY
                    )
                )
                // accuracy and speed are the only nullable coordinate values. Latitude, longitude,
                // timestamp and order are all NOT NULL.
                _columnsDbCoordinates.put(
                    "coord_accuracy", TableInfo.Column(
                        "coord_accuracy",
                        "REAL", false, 0, null, TableInfo.CREATED_FROM_ENTITY
                    )
                )
                _columnsDbCoordinates.put(
                    "coord_speed", TableInfo.Column(
                        "coord_speed",
                        "REAL", false, 0, null, TableInfo.CREATED_FROM_ENTITY
                    )
                )
                _columnsDbCoordinates.put(
                    "coord_timestamp", TableInfo.Column(
                        "coord_timestamp",
                        "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY
                    )
                )
                _columnsDbCoordinates.put(
                    "coord_order", TableInfo.Column(
                        "coord_order",
                        "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY
                    )
                )
                // The set is left empty because the CREATE statement declares no FOREIGN KEY for
                // coord_location_id. Adding one later means updating both places and writing a
                // migration.
                val _foreignKeysDbCoordinates: MutableSet<TableInfo.ForeignKey> =
                    LinkedHashSet<TableInfo.ForeignKey>()
                val _indicesDbCoordinates: MutableSet<TableInfo.Index> =
                    LinkedHashSet<TableInfo.Index>()
                val _infoDbCoordinates = TableInfo(
                    "db_coordinates", _columnsDbCoordinates, _foreignKeysDbCoordinates,
                    _indicesDbCoordinates
                )
                val _existingDbCoordinates = TableInfo.read(db, "db_coordinates")
                if (!_infoDbCoordinates.equals(_existingDbCoordinates)) {
                    return RoomOpenDelegate.ValidationResult(
                        false,
                        "db_coordinates(com.melvenix.fishingpoints.database.entity.DB_Coordinate).\n"
                                + " Expected:\n" + _infoDbCoordinates + "\n" + " Found:\n" + _existingDbCoordinates
                    )
                }
                // db_locations is checked with fifteen columns and no keys or indices beyond its
                // text primary key.
                val _columnsDbLocations: MutableMap<String, TableInfo.Column> =
                    LinkedHashMap<String, TableInfo.Column>()
                _columnsDbLocations.put("loc_id", TableInfo.Column("loc_id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsDbLocations.put(
                    "loc_created_date",
                    TableInfo.Column("loc_created_date", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY)
                )
                _columnsDbLocations.put("loc_name", TableInfo.Column("loc_name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsDbLocations.put("loc_notes", TableInfo.Column("loc_notes", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
                // loc_icon_legacy is a nullable INTEGER, while loc_icon_name and loc_icon_color
                // are nullable TEXT. Each must keep its own type here and in the CREATE statement.
                _columnsDbLocations.put(
                    "loc_icon_legacy",
                    TableInfo.Column("loc_icon_legacy", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY)
                )
                _columnsDbLocations.put(
                    "loc_icon_name", TableInfo.Column(
                        "loc_icon_name",
                        "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY
                    )
                )
                _columnsDbLocations.put(
                    "loc_icon_color", TableInfo.Column(
                        "loc_icon_color",
                        "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY
                    )
                )
                _columnsDbLocations.put(
                    "loc_navigation_count",
                    TableInfo.Column("loc_navigation_count", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY)
                )
                _columnsDbLocations.put(
                    "loc_timezone_id", TableInfo.Column(
                        "loc_timezone_id",
                        "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY
                    )
                )
                _columnsDbLocations.put(
                    "loc_user_id", TableInfo.Column(
                        "loc_user_id",
                        "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY
                    )
                )
                // The change timestamp is required and the two sync timestamps are optional. That
                // split has to match the NOT NULL markers in createAllTables exactly.
                _columnsDbLocations.put(
                    "loc_last_change_timestamp",
                    TableInfo.Column("loc_last_change_timestamp", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY)
                )
                _columnsDbLocations.put(
                    "loc_last_sync_timestamp_local",
                    TableInfo.Column("loc_last_sync_timestamp_local", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY)
                )
                _columnsDbLocations.put(
                    "loc_last_sync_timestamp_server",
                    TableInfo.Column("loc_last_sync_timestamp_server", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY)
                )
                // loc_deleted and loc_is_dirty are NOT NULL INTEGER flags with no default, so
                // inserts must always supply both.
                _columnsDbLocations.put(
                    "loc_deleted", TableInfo.Column(
                        "loc_deleted",
                        "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY
                    )
                )
                _columnsDbLocations.put(
                    "loc_is_dirty", TableInfo.Column(
                        "loc_is_dirty",
                        "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY
                    )
                )
                val _foreignKeysDbLocations: MutableSet<TableInfo.ForeignKey> =
                    LinkedHashSet<TableInfo.ForeignKey>()
                val _indicesDbLocations: MutableSet<TableInfo.Index> =
                    LinkedHashSet<TableInfo.Index>()
                val _infoDbLocations = TableInfo(
                    "db_locations", _columnsDbLocations, _foreignKeysDbLocations,
                    _indicesDbLocations
                )
                val _existingDbLocations = TableInfo.read(db, "db_locations")
                if (!_infoDbLocations.equals(_existingDbLocations)) {
                    return RoomOpenDelegate.ValidationResult(
                        false,
                        "db_locations(com.melvenix.fishingpoints.database.entity.DB_Location).\n"
                                + " Expected:\n" + _infoDbLocations + "\n" + " Found:\n" + _existingDbLocations
                    )
                }
                // db_trotlines mirrors the db_locations checks with the trt_ prefix and the extra
                // required trt_length.
                val _columnsDbTrotlines: MutableMap<String, TableInfo.Column> =
                    LinkedHashMap<String, TableInfo.Column>()
                _columnsDbTrotlines.put("trt_id", TableInfo.Column("trt_id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsDbTrotlines.put(
                    "trt_created_date",
                    TableInfo.Column("trt_created_date", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY)
                )
                _columnsDbTrotlines.put("trt_name", TableInfo.Column("trt_name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsDbTrotlines.put("trt_notes", TableInfo.Column("trt_notes", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsDbTrotlines.put(
                    "trt_icon_legacy",
                    TableInfo.Column("trt_icon_legacy", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY)
                )
                _columnsDbTrotlines.put(
                    "trt_icon_name", TableInfo.Column(
                        "trt_icon_name",
                        "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY
                    )
                )
                _columnsDbTrotlines.put(
                    "trt_icon_color", TableInfo.Column(
                        "trt_icon_color",
                        "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY
                    )
                )
                _columnsDbTrotlines.put(
                    "trt_navigation_count",
                    TableInfo.Column("trt_navigation_count", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY)
                )
                _columnsDbTrotlines.put(
                    "trt_timezone_id", TableInfo.Column(
                        "trt_timezone_id",
                        "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY
                    )
                )
                // trt_length is REAL NOT NULL. A row cannot store a missing length, only a number.
                _columnsDbTrotlines.put(
                    "trt_length", TableInfo.Column(
                        "trt_length",
                        "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY
                    )
                )
                _columnsDbTrotlines.put(
                    "trt_user_id", TableInfo.Column(
                        "trt_user_id",
                        "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY
                    )
                )
                _columnsDbTrotlines.put(
                    "trt_last_change_timestamp",
                    TableInfo.Column("trt_last_change_timestamp", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY)
                )
                _columnsDbTrotlines.put(
                    "trt_last_sync_timestamp_local",
                    TableInfo.Column("trt_last_sync_timestamp_local", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY)
                )
                _columnsDbTrotlines.put(
                    "trt_last_sync_timestamp_server",
                    TableInfo.Column("trt_last_sync_timestamp_server", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY)
                )
                _columnsDbTrotlines.put(
                    "trt_deleted", TableInfo.Column(
                        "trt_deleted",
                        "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY
                    )
                )
                _columnsDbTrotlines.put(
                    "trt_is_dirty", TableInfo.Column(
                        "trt_is_dirty",
                        "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY
                    )
                )
                val _foreignKeysDbTrotlines: MutableSet<TableInfo.ForeignKey> =
                    LinkedHashSet<TableInfo.ForeignKey>()
                val _indicesDbTrotlines: MutableSet<TableInfo.Index> =
                    LinkedHashSet<TableInfo.Index>()
                val _infoDbTrotlines = TableInfo(
                    "db_trotlines", _columnsDbTrotlines, _foreignKeysDbTrotlines,
                    _indicesDbTrotlines
                )
                val _existingDbTrotlines = TableInfo.read(db, "db_trotlines")
                if (!_infoDbTrotlines.equals(_existingDbTrotlines)) {
                    return RoomOpenDelegate.ValidationResult(
                        false,
                        "db_trotlines(com.melvenix.fishingpoints.database.entity.DB_Trotline).\n"
                                + " Expected:\n" + _infoDbTrotlines + "\n" + " Found:\n" + _existingDbTrotlines
                    )
                }
                // db_trollings is checked with seventeen columns, adding trl_length and
                // trl_avgSpeed to the trotline set.
                val _columnsDbTrollings: MutableMap<String, TableInfo.Column> =
                    LinkedHashMap<String, TableInfo.Column>()
                _columnsDbTrollings.put("trl_id", TableInfo.Column("trl_id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsDbTrollings.put(
                    "trl_created_date",
                    TableInfo.Column("trl_created_date", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY)
                )
                _columnsDbTrollings.put("trl_name", TableInfo.Column("trl_name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsDbTrollings.put("trl_notes", TableInfo.Column("trl_notes", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsDbTrollings.put(
                    "trl_icon_legacy",
                    TableInfo.Column("trl_icon_legacy", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY)
                )
                _columnsDbTrollings.put(
                    "trl_icon_name", TableInfo.Column(
                        "trl_icon_name",
                        "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY
                    )
                )
                _columnsDbTrollings.put(
                    "trl_icon_color", TableInfo.Column(
                        "trl_icon_color",
                        "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY
                    )
                )
                _columnsDbTrollings.put(
                    "trl_navigation_count",
                    TableInfo.Column("trl_navigation_count", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY)
                )
                _columnsDbTrollings.put(
                    "trl_timezone_id", TableInfo.Column(
                        "trl_timezone_id",
                        "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY
                    )
                )
                _columnsDbTrollings.put(
                    "trl_length", TableInfo.Column(
                        "trl_length",
                        "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY
                    )
                )
                // The mixed-case name trl_avgSpeed must be written exactly as in the CREATE
                // statement, because the read and expected column maps are keyed by the same name
                // string.
                _columnsDbTrollings.put(
                    "trl_avgSpeed", TableInfo.Column(
                        "trl_avgSpeed",
                        "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY
                    )
                )
                _columnsDbTrollings.put(
                    "trl_user_id", TableInfo.Column(
                        "trl_user_id",
                        "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY
                    )
                )
                _columnsDbTrollings.put(
                    "trl_last_change_timestamp",
                    TableInfo.Column("trl_last_change_timestamp", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY)
                )
                _columnsDbTrollings.put(
                    "trl_last_sync_timestamp_local",
                    TableInfo.Column("trl_last_sync_timestamp_local", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY)
                )
                _columnsDbTrollings.put(
                    "trl_last_sync_timestamp_server",
                    TableInfo.Column("trl_last_sync_timestamp_server", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY)
                )
                _columnsDbTrollings.put(
                    "trl_deleted", TableInfo.Column(
                        "trl_deleted",
                        "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY
                    )
                )
                _columnsDbTrollings.put(
                    "trl_is_dirty", TableInfo.Column(
                        "trl_is_dirty",
                        "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY
                    )
                )
                val _foreignKeysDbTrollings: MutableSet<TableInfo.ForeignKey> =
                    LinkedHashSet<TableInfo.ForeignKey>()
                val _indicesDbTrollings: MutableSet<TableInfo.Index> =
                    LinkedHashSet<TableInfo.Index>()
                val _infoDbTrollings = TableInfo(
                    "db_trollings", _columnsDbTrollings, _foreignKeysDbTrollings,
                    _indicesDbTrollings
                )
                val _existingDbTrollings = TableInfo.read(db, "db_trollings")
                if (!_infoDbTrollings.equals(_existingDbTrollings)) {
                    return RoomOpenDelegate.ValidationResult(
                        false,
                        "db_trollings(com.melvenix.fishingpoints.database.entity.DB_Trolling).\n"
                                + " Expected:\n" + _infoDbTrollings + "\n" + " Found:\n" + _existingDbTrollings
                    )
                }
                // The db_p check is the only one that compares column defaults.
                val _columnsDbP: MutableMap<String, TableInfo.Column> =
                    LinkedHashMap<String, TableInfo.Column>()
                _columnsDbP.put("p_id", TableInfo.Column("p_id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
                // The fifth argument "0" is the expected default value, matching DEFAULT 0 in the
                // CREATE statement for p_loc, p_trot and p_trol. If a file's default differs, for
                // example no default at all, validation of db_p can fail even though every other
                // column matches.
                _columnsDbP.put("p_loc", TableInfo.Column("p_loc", "INTEGER", true, 0, "0", TableInfo.CREATED_FROM_ENTITY))
                _columnsDbP.put("p_trot", TableInfo.Column("p_trot", "INTEGER", true, 0, "0", TableInfo.CREATED_FROM_ENTITY))
                _columnsDbP.put("p_trol", TableInfo.Column("p_trol", "INTEGER", true, 0, "0", TableInfo.CREATED_FROM_ENTITY))
                _columnsDbP.put(
                    "p_last_change_timestamp",
                    TableInfo.Column("p_last_change_timestamp", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY)
                )
                _columnsDbP.put(
                    "p_last_sync_timestamp_local",
                    TableInfo.Column("p_last_sync_timestamp_local", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY)
                )
                _columnsDbP.put(
                    "p_last_sync_timestamp_server",
                    TableInfo.Column("p_last_sync_timestamp_server", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY)
                )
                // This flag uses the po_ prefix while the other columns of db_p use p_. The name
                // must stay exactly as written here and in the CREATE statement.
                _columnsDbP.put(
                    "po_is_dirty", TableInfo.Column(
                        "po_is_dirty",
                        "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY
                    )
                )
                val _foreignKeysDbP: MutableSet<TableInfo.ForeignKey> =
                    LinkedHashSet<TableInfo.ForeignKey>()
                val _indicesDbP: MutableSet<TableInfo.Index> =
                    LinkedHashSet<TableInfo.Index>()
                val _infoDbP = TableInfo(
                    "db_p", _columnsDbP, _foreignKeysDbP,
                    _indicesDbP
                )
                val _existingDbP = TableInfo.read(db, "db_p")
                if (!_infoDbP.equals(_existingDbP)) {
                    return RoomOpenDelegate.ValidationResult(
                        false,
                        "db_p(com.melvenix.fishingpoints.database.entity.DB_P).\n" + " Expected:\n" + _infoDbP +
                                "\n" + " Found:\n" + _existingDbP
                    )
                }
                // db_catches has no foreign key of its own. It is the parent that db_catch_images
                // points to.
                val _columnsDbCatches: MutableMap<String, TableInfo.Column> =
                    LinkedHashMap<String, TableInfo.Column>()
                _columnsDbCatches.put("c_id", TableInfo.Column("c_id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
                // c_location_id is nullable TEXT with no foreign key, matching the CREATE
                // statement. A catch row may carry any location id or none.
                _columnsDbCatches.put(
                    "c_location_id",
                    TableInfo.Column("c_location_id", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY)
                )
                _columnsDbCatches.put(
                    "c_create_date",
                    TableInfo.Column("c_create_date", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY)
                )
                _columnsDbCatches.put(
                    "c_catch_name", TableInfo.Column(
                        "c_catch_name",
                        "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY
                    )
                )
                _columnsDbCatches.put(
                    "c_catch_date", TableInfo.Column(
                        "c_catch_date",
                        "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY
                    )
                )
                // Length and weight are NOT NULL INTEGER, so the expected notNull is true for
                // both. Whole numbers are what the column type allows.
                _columnsDbCatches.put(
                    "c_catch_length", TableInfo.Column(
                        "c_catch_length",
                        "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY
                    )
                )
                _columnsDbCatches.put(
                    "c_catch_weight", TableInfo.Column(
                        "c_catch_weight",
                        "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY
                    )
                )
                _columnsDbCatches.put(
                    "c_latitude", TableInfo.Column(
                        "c_latitude",
                        "REAL", false, 0, null, TableInfo.CREATED_FROM_ENTITY
                    )
                )
                _columnsDbCatches.put(
                    "c_longitude", TableInfo.Column(
                        "c_longitude",
                        "REAL", false, 0, null, TableInfo.CREATED_FROM_ENTITY
                    )
                )
                // The two timezone columns are nullable TEXT, and the CREATE statement keeps both
                // as separate columns.
                _columnsDbCatches.put(
                    "c_local_timezone", TableInfo.Column(
                        "c_local_timezone",
                        "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY
                    )
                )
                _columnsDbCatches.put(
                    "c_saved_timezone", TableInfo.Column(
                        "c_saved_timezone",
                        "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY
                    )
                )
                _columnsDbCatches.put("c_notes", TableInfo.Column("c_notes", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsDbCatches.put(
                    "c_user_id", TableInfo.Column(
                        "c_user_id",
                        "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY
                    )
                )
                _columnsDbCatches.put(
                    "c_last_change_timestamp",
                    TableInfo.Column("c_last_change_timestamp", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY)
                )
                _columnsDbCatches.put(
                    "c_last_sync_timestamp_local",
                    TableInfo.Column("c_last_sync_timestamp_local", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY)
                )
                _columnsDbCatches.put(
                    "c_last_sync_timestamp_server",
                    TableInfo.Column("c_last_sync_timestamp_server", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY)
                )
                _columnsDbCatches.put(
                    "c_deleted", TableInfo.Column(
                        "c_deleted",
                        "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY
                    )
                )
                _columnsDbCatches.put(
                    "c_is_dirty", TableInfo.Column(
                        "c_is_dirty",
                        "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY
                    )
                )
                val _foreignKeysDbCatches: MutableSet<TableInfo.ForeignKey> =
                    LinkedHashSet<TableInfo.ForeignKey>()
                val _indicesDbCatches: MutableSet<TableInfo.Index> =
                    LinkedHashSet<TableInfo.Index>()
                val _infoDbCatches = TableInfo(
                    "db_catches", _columnsDbCatches, _foreignKeysDbCatches,
                    _indicesDbCatches
                )
                val _existingDbCatches = TableInfo.read(db, "db_catches")
                if (!_infoDbCatches.equals(_existingDbCatches)) {
                    return RoomOpenDelegate.ValidationResult(
                        false,
                        "db_catches(com.melvenix.fishingpoints.database.entity.DB_Catch).\n"
                                + " Expected:\n" + _infoDbCatches + "\n" + " Found:\n" + _existingDbCatches
                    )
                }
                // db_catch_images is the second table whose expected schema includes a foreign
                // key, here pointing at db_catches.
                val _columnsDbCatchImages: MutableMap<String, TableInfo.Column> =
                    LinkedHashMap<String, TableInfo.Column>()
                _columnsDbCatchImages.put("ci_id", TableInfo.Column("ci_id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
                // ci_catch_id is NOT NULL, so every image must belong to a catch. With foreign
                // keys on, that catch must exist when the image is inserted.
                _columnsDbCatchImages.put(
                    "ci_catch_id",
                    TableInfo.Column("ci_catch_id", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY)
                )
                _columnsDbCatchImages.put(
                    "ci_filename", TableInfo.Column(
                        "ci_filename",
                        "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY
                    )
                )
                _columnsDbCatchImages.put(
                    "ci_create_date",
                    TableInfo.Column("ci_create_date", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY)
                )
                _columnsDbCatchImages.put(
                    "ci_default_image",
                    TableInfo.Column("ci_default_image", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY)
                )
                _columnsDbCatchImages.put(
                    "ci_image_url", TableInfo.Column(
                        "ci_image_url",
                        "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY
                    )
                )
                _columnsDbCatchImages.put(
                    "ci_image_local_uri", TableInfo.Column(
                        "ci_image_local_uri",
                        "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY
                    )
                )
                _columnsDbCatchImages.put(
                    "ci_user_id", TableInfo.Column(
                        "ci_user_id",
                        "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY
                    )
                )
                _columnsDbCatchImages.put(
                    "ci_last_change_timestamp",
                    TableInfo.Column("ci_last_change_timestamp", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY)
                )
                _columnsDbCatchImages.put(
                    "ci_last_sync_timestamp_local",
                    TableInfo.Column("ci_last_sync_timestamp_local", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY)
                )
                _columnsDbCatchImages.put(
                    "ci_last_sync_timestamp_server",
                    TableInfo.Column("ci_last_sync_timestamp_server", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY)
                )
                _columnsDbCatchImages.put(
                    "ci_deleted", TableInfo.Column(
                        "ci_deleted",
                        "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY
                    )
                )
                _columnsDbCatchImages.put(
                    "ci_is_dirty", TableInfo.Column(
                        "ci_is_dirty",
                        "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY
                    )
                )
                val _foreignKeysDbCatchImages: MutableSet<TableInfo.ForeignKey> =
                    LinkedHashSet<TableInfo.ForeignKey>()
                // The parent is db_catches.c_id, with a cascade on delete and no action on update.
                // Changing a catch's c_id would therefore not update its images.
                _foreignKeysDbCatchImages.add(
                    TableInfo.ForeignKey(
                        "db_catches",
                        "CASCADE",
                        "NO ACTION",
                        listOf<String>("ci_catch_id"),
                        listOf<String>("c_id")
                    )
                )
                val _indicesDbCatchImages: MutableSet<TableInfo.Index> =
                    LinkedHashSet<TableInfo.Index>()
                val _infoDbCatchImages = TableInfo(
                    "db_catch_images",
                    _columnsDbCatchImages, _foreignKeysDbCatchImages, _indicesDbCatchImages
                )
                val _existingDbCatchImages = TableInfo.read(db, "db_catch_images")
                if (!_infoDbCatchImages.equals(_existingDbCatchImages)) {
                    return RoomOpenDelegate.ValidationResult(
                        false,
                        "db_catch_images(com.melvenix.fishingpoints.database.entity.DB_CatchImage).\n"
                                + " Expected:\n" + _infoDbCatchImages + "\n" + " Found:\n" + _existingDbCatchImages
                    )
                }
                // catch_weather_data is checked with a text key, the split time columns and a
                // nullable data blob. There are no foreign keys.
                val _columnsCatchWeatherData: MutableMap<String, TableInfo.Column> =
                    LinkedHashMap<String, TableInfo.Column>()
                _columnsCatchWeatherData.put(
                    "cwf_id",
                    TableInfo.Column("cwf_id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY)
                )
                // cwf_time_utc and the five calendar fields from day to year are all NOT NULL
                // INTEGER, so each row must fill all six.
                _columnsCatchWeatherData.put(
                    "cwf_time_utc",
                    TableInfo.Column("cwf_time_utc", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY)
                )
                _columnsCatchWeatherData.put(
                    "cwf_time_day",
                    TableInfo.Column("cwf_time_day", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY)
                )
                _columnsCatchWeatherData.put(
                    "cwf_time_hour",
                    TableInfo.Column("cwf_time_hour", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY)
                )
                _columnsCatchWeatherData.put(
                    "cwf_time_minute",
                    TableInfo.Column("cwf_time_minute", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY)
                )
                _columnsCatchWeatherData.put(
                    "cwf_time_month",
                    TableInfo.Column("cwf_time_month", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY)
                )
                _columnsCatchWeatherData.put(
                    "cwf_time_year",
                    TableInfo.Column("cwf_time_year", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY)
                )
                _columnsCatchWeatherData.put(
                    "cwf_latitude",
                    TableInfo.Column("cwf_latitude", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY)
                )
                _columnsCatchWeatherData.put(
                    "cwf_longitude",
                    TableInfo.Column("cwf_longitude", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY)
                )
                _columnsCatchWeatherData.put(
                    "cwf_version",
                    TableInfo.Column("cwf_version", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY)
                )
                _columnsCatchWeatherData.put(
                    "cwf_provider", TableInfo.Column(
                        "cwf_provider",
                        "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY
                    )
                )
                // The blob column is named plain data, with no prefix, in this table and in both
                // other catch_* tables. Only the map of its own table is compared, so the repeated
                // name causes no clash.
                _columnsCatchWeatherData.put(
                    "data", TableInfo.Column(
                        "data",
                        "BLOB", false, 0, null, TableInfo.CREATED_FROM_ENTITY
                    )
                )
                val _foreignKeysCatchWeatherData: MutableSet<TableInfo.ForeignKey> =
                    LinkedHashSet<TableInfo.ForeignKey>()
                val _indicesCatchWeatherData: MutableSet<TableInfo.Index> =
                    LinkedHashSet<TableInfo.Index>()
                val _infoCatchWeatherData = TableInfo(
                    "catch_weather_data",
                    _columnsCatchWeatherData, _foreignKeysCatchWeatherData, _indicesCatchWeatherData
                )
                val _existingCatchWeatherData = TableInfo.read(db, "catch_weather_data")
                if (!_infoCatchWeatherData.equals(_existingCatchWeatherData)) {
                    return RoomOpenDelegate.ValidationResult(
                        false,
                        "catch_weather_data(com.melvenix.fishingpoints.database.entity.DB_CatchWeatherData).\n"
                                + " Expected:\n" + _infoCatchWeatherData + "\n" + " Found:\n" +
                                _existingCatchWeatherData
                    )
                }
                // catch_marine_weather_data follows catch_weather_data column for column with the
                // cmwf_ prefix.
                val _columnsCatchMarineWeatherData: MutableMap<String, TableInfo.Column> =
                    LinkedHashMap<String, TableInfo.Column>()
                _columnsCatchMarineWeatherData.put(
                    "cmwf_id",
                    TableInfo.Column("cmwf_id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY)
                )
                _columnsCatchMarineWeatherData.put(
                    "cmwf_time_utc",
                    TableInfo.Column("cmwf_time_utc", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY)
                )
                _columnsCatchMarineWeatherData.put(
                    "cmwf_time_day",
                    TableInfo.Column("cmwf_time_day", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY)
                )
                _columnsCatchMarineWeatherData.put(
                    "cmwf_time_hour",
                    TableInfo.Column("cmwf_time_hour", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY)
                )
                _columnsCatchMarineWeatherData.put(
                    "cmwf_time_minute",
                    TableInfo.Column("cmwf_time_minute", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY)
                )
                _columnsCatchMarineWeatherData.put(
                    "cmwf_time_month",
                    TableInfo.Column("cmwf_time_month", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY)
                )
                _columnsCatchMarineWeatherData.put(
                    "cmwf_time_year",
                    TableInfo.Column("cmwf_time_year", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY)
                )
                _columnsCatchMarineWeatherData.put(
                    "cmwf_latitude",
                    TableInfo.Column("cmwf_latitude", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY)
                )
                _columnsCatchMarineWeatherData.put(
                    "cmwf_longitude",
                    TableInfo.Column("cmwf_longitude", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY)
                )
                _columnsCatchMarineWeatherData.put(
                    "cmwf_version",
                    TableInfo.Column("cmwf_version", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY)
                )
                _columnsCatchMarineWeatherData.put(
                    "cmwf_provider", TableInfo.Column(
                        "cmwf_provider",
                        "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY
                    )
                )
                _columnsCatchMarineWeatherData.put(
                    "data", TableInfo.Column(
                        "data",
                        "BLOB", false, 0, null, TableInfo.CREATED_FROM_ENTITY
                    )
                )
                val _foreignKeysCatchMarineWeatherData: MutableSet<TableInfo.ForeignKey> =
                    LinkedHashSet<TableInfo.ForeignKey>()
                val _indicesCatchMarineWeatherData: MutableSet<TableInfo.Index> =
                    LinkedHashSet<TableInfo.Index>()
                val _infoCatchMarineWeatherData = TableInfo(
                    "catch_marine_weather_data", _columnsCatchMarineWeatherData, _foreignKeysCatchMarineWeatherData,
                    _indicesCatchMarineWeatherData
                )
                val _existingCatchMarineWeatherData = TableInfo.read(db, "catch_marine_weather_data")
                if (!_infoCatchMarineWeatherData.equals(_existingCatchMarineWeatherData)) {
                    return RoomOpenDelegate.ValidationResult(
                        false,
                        "catch_marine_weather_data(com.melvenix.fishingpoints.database.entity.DB_CatchMarineWeatherData).\n"
                                + " Expected:\n" + _infoCatchMarineWeatherData + "\n" + " Found:\n" +
                                _existingCatchMarineWeatherData
                    )
                }
                // catch_tides_data is the last table checked. Passing it means every table
                // matched.
                val _columnsCatchTidesData: MutableMap<String, TableInfo.Column> =
                    LinkedHashMap<String, TableInfo.Column>()
                _columnsCatchTidesData.put(
                    "ctf_id",
                    TableInfo.Column("ctf_id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY)
                )
                _columnsCatchTidesData.put(
                    "ctf_time_utc",
                    TableInfo.Column("ctf_time_utc", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY)
                )
                _columnsCatchTidesData.put(
                    "ctf_time_day",
                    TableInfo.Column("ctf_time_day", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY)
                )
                _columnsCatchTidesData.put(
                    "ctf_time_hour",
                    TableInfo.Column("ctf_time_hour", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY)
                )
                _columnsCatchTidesData.put(
                    "ctf_time_minute",
                    TableInfo.Column("ctf_time_minute", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY)
                )
                _columnsCatchTidesData.put(
                    "ctf_time_month",
                    TableInfo.Column("ctf_time_month", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY)
                )
                _columnsCatchTidesData.put(
                    "ctf_time_year",
                    TableInfo.Column("ctf_time_year", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY)
                )
                _columnsCatchTidesData.put(
                    "ctf_latitude",
                    TableInfo.Column("ctf_latitude", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY)
                )
                _columnsCatchTidesData.put(
                    "ctf_longitude",
                    TableInfo.Column("ctf_longitude", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY)
                )
                _columnsCatchTidesData.put(
                    "ctf_version", TableInfo.Column(
                        "ctf_version",
                        "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY
                    )
                )
                _columnsCatchTidesData.put(
                    "ctf_provider", TableInfo.Column(
                        "ctf_provider",
                        "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY
                    )
                )
                // ctf_ts_id and ctf_ts_name are nullable TEXT. They are the only columns this
                // table has beyond the catch weather layout.
                _columnsCatchTidesData.put(
                    "ctf_ts_id", TableInfo.Column(
                        "ctf_ts_id",
                        "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY
                    )
                )
                _columnsCatchTidesData.put(
                    "ctf_ts_name", TableInfo.Column(
                        "ctf_ts_name",
                        "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY
                    )
                )
                _columnsCatchTidesData.put(
                    "data", TableInfo.Column(
                        "data",
                        "BLOB", false, 0, null, TableInfo.CREATED_FROM_ENTITY
                    )
                )
                val _foreignKeysCatchTidesData: MutableSet<TableInfo.ForeignKey> =
                    LinkedHashSet<TableInfo.ForeignKey>()
                val _indicesCatchTidesData: MutableSet<TableInfo.Index> =
                    LinkedHashSet<TableInfo.Index>()
                val _infoCatchTidesData = TableInfo(
                    "catch_tides_data",
                    _columnsCatchTidesData, _foreignKeysCatchTidesData, _indicesCatchTidesData
                )
                val _existingCatchTidesData = TableInfo.read(db, "catch_tides_data")
                if (!_infoCatchTidesData.equals(_existingCatchTidesData)) {
                    return RoomOpenDelegate.ValidationResult(
                        false,
                        "catch_tides_data(com.melvenix.fishingpoints.database.entity.DB_CatchTidesData).\n"
                                + " Expected:\n" + _infoCatchTidesData + "\n" + " Found:\n" + _existingCatchTidesData
                    )
                }
                // Reached only when all fourteen comparisons succeed. The null message means there
                // is nothing to report.
                return RoomOpenDelegate.ValidationResult(true, null)
            }
        }
        // Returned to the base class, which keeps it for the open sequence described above.
        return _openDelegate
    }

    /**
     * Deletes all rows from every application table but keeps the tables themselves and
     * room_master_table. The true argument tells the base class that the schema has foreign keys,
     * so it defers their checks while rows are removed. A child table listed before its parent
     * therefore does not trigger constraint errors part way through.
     */
    override fun clearAllTables() {
        super.performClear(true, "forecast_locations", "weather_data", "tide_data", "marine_weather_data", "db_coordinates", "db_locations", "db_trotlines", "db_trollings", "db_p", "db_catches", "db_catch_images", "catch_weather_data", "catch_marine_weather_data", "catch_tides_data")
    }

    /**
     * Builds the tracker that records which tables a write touched, so observers of those tables
     * can be notified. Both maps are empty because the schema has no FTS shadow tables and no
     * views. Only the fourteen names passed here are tracked, so a new table must be added to this
     * list before queries on it can be observed.
     */
    override fun createInvalidationTracker(): InvalidationTracker {
        val _shadowTablesMap: MutableMap<String, String> = LinkedHashMap<String, String>()
        val _viewTables: MutableMap<String, Set<String>> = LinkedHashMap<String, Set<String>>()
        return InvalidationTracker(
            this, _shadowTablesMap, _viewTables, "forecast_locations",
            "weather_data", "tide_data", "marine_weather_data", "db_coordinates", "db_locations",
            "db_trotlines", "db_trollings", "db_p", "db_catches", "db_catch_images", "catch_weather_data",
            "catch_marine_weather_data", "catch_tides_data"
        )
    }

    /**
     * Returns the migration objects Room may chain to bring an older file up to the delegate's
     * version. Room picks the steps by each migration's start and end versions, not by their
     * position in this list. The specs map passed in is not read here, which matches the empty set
     * returned by getRequiredAutoMigrationSpecClasses.
     */
    override fun createAutoMigrations(autoMigrationSpecs: kotlin.collections.Map<KClass<out AutoMigrationSpec>, AutoMigrationSpec>): kotlin.collections.List<Migration> {
        val migrations: MutableList<Migration> = ArrayList<Migration>()
        migrations.add(Migration1To2())
        migrations.add(Migration2To3())
        migrations.add(AutoMigration1())
        migrations.add(AutoMigration2())
        return migrations
    }

    /**
     * Maps each DAO interface to the converter classes its implementation says it needs. Room uses
     * this to check that the builder was given those converters before a DAO that depends on them
     * is used. Putting a key that is already present replaces its earlier list, so the map holds
     * one entry per interface.
     */
    override fun getRequiredTypeConverterClasses(): MutableMap<KClass<*>, kotlin.collections.List<KClass<*>>> {
        val typeConvertersMap: MutableMap<KClass<*>, kotlin.collections.List<KClass<*>>> =
            LinkedHashMap<KClass<*>, kotlin.collections.List<KClass<*>>>()
        typeConvertersMap.put(RecordDao::class, ForecastLocationDaoImpl.getRequiredConverters())
        typeConvertersMap.put(WeatherDataDao::class, WeatherDataDaoImpl.getRequiredConverters())
        typeConvertersMap.put(TideDataDao::class, TideDataDaoImpl.getRequiredConverters())
        typeConvertersMap.put(MarineDataDao::class, MarineDataDaoImpl.getRequiredConverters())
        typeConvertersMap.put(MeasurementSource::class, PointDao.getRequiredConverters())
        typeConvertersMap.put(FishingPointDao::class, FishingPointDaoImpl.getRequiredConverters())
        typeConvertersMap.put(NoteDao::class, NoteDaoImpl.getRequiredConverters())
        typeConvertersMap.put(TrollingRecordDao::class, TrollingRecordDaoImpl.getRequiredConverters())
        typeConvertersMap.put(NoteDao::class, NoteDaoImpl.getRequiredConverters())
        typeConvertersMap.put(TrollingRecordDao::class, TrollingRecordDaoImpl.getRequiredConverters())
        typeConvertersMap.put(CatchDao::class, CatchDao2.getRequiredConverters())
        typeConvertersMap.put(CatchWeatherDao::class, CatchWeatherDaoImpl.getRequiredConverters())
        typeConvertersMap.put(CatchMarineWeatherDao::class, CatchMarineWeatherDaoImpl.getRequiredConverters())
        typeConvertersMap.put(CatchTidesDaoContract::class, CatchTidesDao.getRequiredConverters())
        return typeConvertersMap
    }

    /**
     * Returns an empty set, so Room asks the builder for no auto-migration spec instances. Each
     * migration listed in createAutoMigrations is built without one.
     */
    override fun getRequiredAutoMigrationSpecClasses(): MutableSet<KClass<out AutoMigrationSpec>> {
        val _autoMigrationSpecsSet: MutableSet<KClass<out AutoMigrationSpec>> = LinkedHashSet<KClass<out AutoMigrationSpec>>()
        return _autoMigrationSpecsSet
    }

    /**
     * Returns the ForecastLocationDaoImpl that sits behind the RecordDao interface. It is built on
     * the first call and then reused.
     */
    public override fun getRecordDao(): RecordDao {
        return _forecastLocationDao.value
    }

    public override fun weatherDao(): WeatherDataDao {
        return _weatherDao.value
    }

    public override fun tideDao(): TideDataDao {
        return _tideDao.value
    }

    public override fun marineDao(): MarineDataDao {
        return _marineDao.value
    }

    /**
     * Returns the instance from _trollingRecordDao, which is a different object from the one
     * getTrollingDao returns.
     */
    public override fun getTrollingRecordDao(): TrollingRecordDao {
        return _trollingRecordDao.value
    }

    /**
     * Backed by _coordinateDao. It returns a PointDao separate from the one getPointDao returns.
     */
    public override fun getMeasurementSource(): MeasurementSource {
        return _coordinateDao.value
    }

    /**
     * Backed by _pointDao, which is a separate lazy from _coordinateDao even though both build a
     * PointDao.
     */
    public override fun getPointDao(): MeasurementSource {
        return _pointDao.value
    }

    /**
     * Returns the NoteDaoImpl from _navigationNoteDao. It is distinct from the object
     * getTrotlineDao returns.
     */
    public override fun getNavigationNoteDao(): NoteDao {
        return _navigationNoteDao.value
    }

    public override fun getTrollingDao(): TrollingRecordDao {
        return _trollingDao.value
    }

    /**
     * Returns the NoteDaoImpl held by _trotlineDao, which has the same type as the navigation note
     * DAO but is a separate instance.
     */
    public override fun getTrotlineDao(): NoteDao {
        return _trotlineDao.value
    }

    public override fun getLocationDao(): FishingPointDao {
        return _locationDao.value
    }

    /**
     * Returns the CatchDao2 instance typed as CatchDao.
     */
    public override fun getCatchDao(): CatchDao {
        return _catchDao.value
    }

    public override fun getCatchWeatherDao(): CatchWeatherDao {
        return _catchWeatherDao.value
    }

    public override fun getCatchMarineWeatherDao(): CatchMarineWeatherDao {
        return _catchMarineWeatherDao.value
    }

    /**
     * Returns the CatchTidesDao instance typed as CatchTidesDaoContract, built on first call.
     */
    public override fun getCatchTidesDao(): CatchTidesDaoContract {
        return _catchTidesDao.value
    }

    companion object {
        @JvmField
        val BASE_VALUE: Int = AppDatabase.BASE_VALUE
    }
}
