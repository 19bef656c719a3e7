package unnamed

import com.haroldadmin.cnradapter.NetworkResponse
import com.melvenix.fishingpoints.map.geo.dto.MapLayerDataDTO
import com.melvenix.fishingpoints.utils.api.ErrorResponse

/** The layer data server: the layers offered at a location and their tile URLs. */
interface MapLayerApi {
    suspend fun fetchLayers(latitude: Double, longitude: Double): NetworkResponse<MapLayerDataDTO, ErrorResponse>
}
