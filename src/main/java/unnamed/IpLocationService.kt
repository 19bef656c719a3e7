package unnamed

import com.melvenix.fishingpoints.map.data.IpLocationResponse
import retrofit2.Response
import retrofit2.http.GET

/** The app server's guess of the device's position from its IP address (LocationFallback). */
interface IpLocationService {
    @GET("v1/ip/location")
    suspend fun fetchIpLocation(): Response<IpLocationResponse>
}
