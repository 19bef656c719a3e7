/*
 * Suspend access to stored catch weather rows: insert one, list all at a coordinate pair, or fetch
 * one by place and calendar hour.
 */
package unnamed

/** catch_weather_data (CatchWeatherDaoImpl is the implementation AppDatabase builds). */
interface CatchWeatherDao {
    suspend fun insert(weather: CatchWeatherData): Long

    suspend fun findByLocation(latitude: Double, longitude: Double): List<CatchWeatherData>

    suspend fun findByLocationAndTime(latitude: Double, longitude: Double, hour: Int, day: Int, month: Int, year: Int): CatchWeatherData?
}
