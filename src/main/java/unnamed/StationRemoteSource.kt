/*
 * Wraps a Retrofit interface for the water station endpoints: each wrapper method forwards its
 * arguments unchanged to one endpoint, and each request passes through an interceptor that adds
 * the account's bearer token when one is available. details and measurements return
 * NetworkResponse, so their server and network errors come back as values for the caller to
 * inspect.
 */
package unnamed

import android.content.Context
import com.haroldadmin.cnradapter.NetworkResponse
import com.haroldadmin.cnradapter.NetworkResponseAdapterFactory
import com.melvenix.fishingpoints.R
import com.melvenix.fishingpoints.water.data.model.WaterStationDto
import com.melvenix.fishingpoints.water.data.model.WaterStationPage
import com.melvenix.fishingpoints.water.json.JSON_WaterStationDetailsData
import com.melvenix.fishingpoints.water.json.JSON_WaterStationMeasurementsData
import okhttp3.Interceptor
import okhttp3.ResponseBody
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * The water stations of the app's water station server (the water_server_url setting; empty: the
 * server's own address), asked with the account's backend token. Calls without a NetworkResponse
 * throw when the server refuses them or can't be reached.
 */
class StationRemoteSource(context: Context, private val tokenManager: TokenManager) {

    interface WaterStationApi {
        @GET("v1/water/stations")
        suspend fun stations(
            @Query("query") query: String?,
            @Query("lat") latitude: Double?,
            @Query("lon") longitude: Double?,
            @Query("page") page: Int,
            @Query("favourites") favouritesOnly: Boolean
        ): WaterStationPage

        /**
         * Same path as details below; this variant decodes straight into WaterStationDto, whereas
         * details wraps its body in NetworkResponse.
         */
        @GET("v1/water/stations/{id}")
        suspend fun station(@Path("id") id: String): WaterStationDto

        @GET("v1/water/stations/{id}")
        suspend fun details(@Path("id") id: String): NetworkResponse<JSON_WaterStationDetailsData, ResponseBody>

        @GET("v1/water/stations/{id}/measurements")
        suspend fun measurements(
            @Path("id") id: String,
            @Query("type") type: String,
            @Query("hours") hours: Int,
            @Query("resolution") resolution: String
        ): NetworkResponse<JSON_WaterStationMeasurementsData, ResponseBody>

        @PUT("v1/water/stations/{id}/favourite")
        suspend fun addFavourite(@Path("id") id: String): ResponseBody

        @DELETE("v1/water/stations/{id}/favourite")
        suspend fun removeFavourite(@Path("id") id: String): ResponseBody

        @POST("v1/reports/water-stations")
        suspend fun report(@Body report: Map<String, @JvmSuppressWildcards Any?>): ResponseBody
    }

    /**
     * An empty water_server_url resource falls back to RequestLoader.DEFAULT_URL. newBuilder
     * starts from the configured client's settings, so the token interceptor is added on top of
     * them for this API, and NetworkResponseAdapterFactory lets Retrofit return NetworkResponse
     * types.
     */
    private val api: WaterStationApi = ApiFactory.createRetrofit(
        context.getString(R.string.water_server_url).ifEmpty { RequestLoader.DEFAULT_URL },
        ApiFactory.createClient(ApiConfig(context)).newBuilder()
            .addInterceptor(Interceptor { chain ->
                val jwt = tokenManager.getToken()?.getJwt()
                // The token is read on every request rather than once, so a newer token is used
                // without rebuilding the client; with no token the request goes out without an
                // Authorization header.
                val request = chain.request().newBuilder()
                if (jwt != null) request.header("Authorization", "Bearer $jwt")
                chain.proceed(request.build())
            })
            .build(),
        NetworkResponseAdapterFactory()
    ).create(WaterStationApi::class.java)

    /**
     * Retrofit leaves out query parameters whose value is null, so a null query or null
     * coordinates are simply absent from the URL.
     */
    suspend fun load(query: String?, latitude: Double?, longitude: Double?, page: Int, favouritesOnly: Boolean) =
        api.stations(query, latitude, longitude, page, favouritesOnly)

    suspend fun loadStationDetails(id: String) = api.station(id)

    suspend fun fetchStationDetails(id: String) = api.details(id)

    suspend fun fetchStationMeasurements(id: String, type: String, hours: Int, resolution: String) =
        api.measurements(id, type, hours, resolution)

    /**
     * The response body is discarded; only a thrown failure tells the caller that the change did
     * not happen.
     */
    suspend fun addFavourite(id: String) {
        api.addFavourite(id)
    }

    suspend fun removeFavourite(id: String) {
        api.removeFavourite(id)
    }

    /** The user's report of the water at a station; true once the server took it. */
    suspend fun submitWaterStationReport(
        id: String?, type: String?, description: String, date: String, lat: Double?, lon: Double?,
        waterColor: String, weather: String, depth: Int, rating: Int?, size: Double?, bBitmaps: Boolean
    ): Boolean {
        api.report(
            mapOf(
                "station_id" to id, "type" to type, "message" to description, "date" to date,
                "lat" to lat, "lon" to lon, "water_color" to waterColor, "weather" to weather,
                "depth" to depth, "rating" to rating, "size" to size, "has_photos" to bBitmaps
            )
        )
        // Reached only when report returns without throwing, so this method never returns false; a
        // refused report surfaces as an exception instead.
        return true
    }
}
