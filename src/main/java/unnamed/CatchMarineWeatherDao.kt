/*
 * Suspend access to stored marine weather records: insert one, look one up by place and calendar
 * hour, or list all at a place.
 */
package unnamed

/** catch_marine_weather_data (CatchMarineWeatherDaoImpl is the implementation AppDatabase builds). */
interface CatchMarineWeatherDao {
    suspend fun insert(marineWeatherRecord: MarineWeatherRecord): Long

    suspend fun findOneRecord(lat: Double, lng: Double, hour: Int, day: Int, month: Int, year: Int): MarineWeatherRecord?

    suspend fun findRecords(lat: Double, lng: Double): List<MarineWeatherRecord>
}
