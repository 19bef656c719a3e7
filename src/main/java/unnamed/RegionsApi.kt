package unnamed

import com.haroldadmin.cnradapter.NetworkResponse
import com.melvenix.fishingpoints.species.dto.SpeciesRegionDataDTO
import retrofit2.http.GET
import retrofit2.http.Query

/**
 * The species server's regulation regions: the regions at a point, and regions by id. Its base
 * URL is the species_server_url setting.
 */
interface RegionsApi {
    @GET("v1/species/regions")
    suspend fun getRegions(
        @Query("lat") lat: Double,
        @Query("lon") lon: Double,
    ): NetworkResponse<List<SpeciesRegionDataDTO>, Any?>

    @GET("v1/species/regions")
    // Retrofit takes no wildcard parameter types: List<*> would reach it as List<?>.
    suspend fun fetchRegions(@Query("ids") ids: @JvmSuppressWildcards List<Any?>): NetworkResponse<List<SpeciesRegionDataDTO>, Any?>
}
