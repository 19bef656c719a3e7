package com.melvenix.fishingpoints.database

import android.content.Context
import androidx.room.Room
import androidx.room.RoomDatabase
import unnamed.CatchDao
import unnamed.CatchMarineWeatherDao
import unnamed.CatchTidesDaoContract
import unnamed.CatchWeatherDao
import unnamed.FishingPointDao
import unnamed.MarineDataDao
import unnamed.MeasurementSource
import unnamed.NoteDao
import unnamed.RecordDao
import unnamed.TideDataDao
import unnamed.TrollingRecordDao
import unnamed.WeatherDataDao

/**
 * The Room database of places, catches and forecasts (schema 5). [AppDatabase_Impl] holds the
 * schema and builds the DAOs; one instance serves the whole app.
 */
abstract class AppDatabase : RoomDatabase() {

    abstract fun getRecordDao(): RecordDao

    /** The weather, tide and marine forecasts kept for the forecast locations. */
    abstract fun weatherDao(): WeatherDataDao

    abstract fun tideDao(): TideDataDao

    abstract fun marineDao(): MarineDataDao

    abstract fun getTrollingRecordDao(): TrollingRecordDao

    abstract fun getMeasurementSource(): MeasurementSource

    abstract fun getPointDao(): MeasurementSource

    abstract fun getNavigationNoteDao(): NoteDao

    abstract fun getTrollingDao(): TrollingRecordDao

    abstract fun getTrotlineDao(): NoteDao

    abstract fun getLocationDao(): FishingPointDao

    abstract fun getCatchDao(): CatchDao

    abstract fun getCatchWeatherDao(): CatchWeatherDao

    abstract fun getCatchMarineWeatherDao(): CatchMarineWeatherDao

    abstract fun getCatchTidesDao(): CatchTidesDaoContract

    // The names the sync classes (DatabaseSyncHelper, CatchLocationSync, DataSyncer,
    // SpotSyncCollector) reach the place and catch tables by.
    fun locationDao(): FishingPointDao = getLocationDao()

    fun fishingPointDao(): FishingPointDao = getLocationDao()

    fun trotlineDao(): NoteDao = getTrotlineDao()

    fun noteDao(): NoteDao = getTrotlineDao()

    fun trollingDao(): TrollingRecordDao = getTrollingDao()

    fun trollingRecordDao(): TrollingRecordDao = getTrollingDao()

    fun catchDao(): CatchDao = getCatchDao()

    companion object {
        /** The schema version the database is built at (AppDatabase_Impl opens version 5). */
        const val BASE_VALUE: Int = 5

        const val DATABASE_NAME = "fishingpoints.db"

        @Volatile
        private var instance: AppDatabase? = null

        /**
         * Main-thread queries are allowed: the map screen and the place lists read the places
         * on the main thread when they look one up.
         */
        @Volatile
        private var instanceContext: Context? = null

        /** One database per application (a new application, as under tests, opens its own). */
        @JvmStatic
        fun getInstance(context: Context): AppDatabase = synchronized(this) {
            val app = context.applicationContext
            instance?.takeIf { instanceContext === app }
                ?: Room.databaseBuilder(app, AppDatabase::class.java, DATABASE_NAME)
                    .allowMainThreadQueries()
                    .build()
                    .also { instance = it; instanceContext = app }
        }
    }
}
