/*
 * Retrofit interface for reverse geocoding: a suspending GET on the reverse path with a fixed JSON
 * format and address details, query values for coordinates, zoom and language, and the response
 * parsed into JSON_Geocoder.
 */
package unnamed

import com.melvenix.fishingpoints.forecasts.utils.geocoder.JSON_Geocoder
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.Query

interface GeocoderService {

    @GET("reverse?format=json&addressdetails=1")
    @Headers("User-Agent: com.example.anglerapp (support@anglerapp.example)")
    suspend fun reverseGeocode(
        @Query("lat") latitude: String,
        @Query("lon") longitude: String,
        @Query("zoom") zoom: Int,
        @Query("accept-language") language: String
    ): JSON_Geocoder
}
