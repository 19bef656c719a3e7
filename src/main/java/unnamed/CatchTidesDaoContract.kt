package unnamed

/** catch_tides_data (CatchTidesDao is the implementation AppDatabase builds). */
interface CatchTidesDaoContract {
    suspend fun getFirstByLatLng(lat: Double, lng: Double): CatchTidesData?

    suspend fun getAllByLatLng(lat: Double, lng: Double): List<CatchTidesData>

    suspend fun insert(data: CatchTidesData): Long
}
