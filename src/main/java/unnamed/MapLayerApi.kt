package unnamed

import com.haroldadmin.cnradapter.NetworkResponse
import com.melvenix.fishingpoints.map.geo.dto.MapLayerDataDTO
import com.melvenix.fishingpoints.utils.api.ErrorResponse
import retrofit2.http.GET
import retrofit2.http.Query

/** The layer data server: the layers offered at a location and their tile URLs. */
interface MapLayerApi {
    @GET("v1/geo/layers")
    suspend fun fetchLayers(@Query("lat") latitude: Double, @Query("lon") longitude: Double): NetworkResponse<MapLayerDataDTO, ErrorResponse>
}
