/*
 * Retrofit interface with one suspending GET of v2/tiles/weather sent with fixed Origin,
 * User-Agent and platform headers; the result wraps a RadarResponse on success or an optional
 * ErrorResponse.
 */
package unnamed

import com.melvenix.fishingpoints.utils.api.ErrorResponse
import com.melvenix.fishingpoints.forecasts.weather.radar.network.RadarResponse
import com.haroldadmin.cnradapter.NetworkResponse
import retrofit2.http.GET
import retrofit2.http.Headers

interface RadarTileApi {

    @GET("v2/tiles/weather")
    @Headers(
        "Origin: com.example.anglerapp",
        "User-Agent: com.example.anglerapp",
        "X-App-Platform: android",
    )
    suspend fun getWeatherTiles(): NetworkResponse<RadarResponse, ErrorResponse?>
}
