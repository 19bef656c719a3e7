package unnamed

import com.haroldadmin.cnradapter.NetworkResponse
import com.melvenix.fishingpoints.species.dto.SpeciesDetailsDataDTO
import com.melvenix.fishingpoints.species.dto.SpeciesListDTO
import com.melvenix.fishingpoints.species.dto.SpeciesRegionDataDTO
import com.melvenix.fishingpoints.species.dto.SpeciesRegulationsListDTO
import okhttp3.ResponseBody
import retrofit2.http.DELETE
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * The species server (base URL: the species_server_url setting): the species of a regulation
 * region, a species' details and its regulations in a region, and regions by id; it takes the users'
 * reports of a missing species or an incorrect regulation. The list and the details tell whether the
 * species is a favourite of the account whose backend token the request carries.
 */
interface SpeciesRegionApi {
    @GET("v1/species")
    suspend fun getSpeciesList(@Query("region_id") regionId: String): NetworkResponse<List<SpeciesListDTO>, Any?>

    /** The details at a point: its detection regions are the regions the species is regulated in. */
    @GET("v1/species/{id}")
    suspend fun getSpeciesDetails(
        @Path("id") speciesId: String?,
        @Query("lat") lat: Double?,
        @Query("lon") lon: Double?,
        @Query("lang") language: String,
    ): NetworkResponse<SpeciesDetailsDataDTO, Any?>

    /** A species by its slug (as a shared link names it). */
    @GET("v1/species/{id}")
    suspend fun getSpeciesDetails(@Path("id") slug: String): NetworkResponse<SpeciesDetailsDataDTO, Any?>

    @GET("v1/species/{id}/regulations")
    suspend fun getRegulations(
        @Path("id") speciesId: String?,
        @Query("region_id") regionId: String?,
        @Query("lat") lat: Double?,
        @Query("lon") lon: Double?,
    ): NetworkResponse<SpeciesRegulationsListDTO, Any?>

    @GET("v1/species/regions")
    suspend fun getSpeciesRegions(@Query("ids") regionIds: List<String>): NetworkResponse<List<SpeciesRegionDataDTO>, Any?>

    /** Keeps the species as a favourite of the request's account. */
    @PUT("v1/species/{id}/favourite")
    suspend fun addFavourite(@Path("id") speciesId: String): NetworkResponse<ResponseBody, Any?>

    @DELETE("v1/species/{id}/favourite")
    suspend fun removeFavourite(@Path("id") speciesId: String): NetworkResponse<ResponseBody, Any?>

    /** A missing-species or incorrect-regulation report (SpeciesReportViewModel's form fields). */
    @FormUrlEncoded
    @POST("v1/species/reports")
    suspend fun sendReport(@FieldMap fields: Map<String, String>): NetworkResponse<ResponseBody, Any?>
}
