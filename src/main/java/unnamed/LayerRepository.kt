package unnamed

import com.google.android.gms.maps.model.LatLng
import com.melvenix.fishingpoints.map.geo.dto.MapLayerDataDTO
import kotlinx.coroutines.flow.StateFlow
import unnamed.GeoLayers.BaseGeoLayer
import unnamed.GeoLayers.LayerSource
import unnamed.GeoLayers.LayerType

/** The map layers: which exist for the map's location, their visibility and opacity, and the load state. */
interface LayerRepository {

    fun hasLocationPermission(): Boolean

    fun layersFlow(): StateFlow<Set<BaseGeoLayer>>

    suspend fun fetchLayer(layerType: LayerType): Boolean

    suspend fun setLayerOpacity(layerType: LayerType, opacity: Float)

    fun getLayerValue(source: LayerSource): String?

    fun errorFlow(): StateFlow<LayerLoadState?>

    fun noConnectionFlow(): StateFlow<Boolean>

    suspend fun toggleLayer(layerType: LayerType, visible: Boolean, userAction: Boolean)

    fun getCurrentLocation(): LatLng?

    suspend fun loadLayerSettings(layerType: LayerType): Float

    fun isLocationEnabled(): Boolean

    suspend fun loadLayersForLocation(location: LatLng)

    suspend fun loadStoredLayerData()

    val loadingFlow: StateFlow<Boolean>

    val layerDataFlow: StateFlow<MapLayerDataDTO?>

    /** True once the map the layers are drawn on is ready. */
    val mapReady: StateFlow<Boolean>

    fun setMapReady(ready: Boolean)

    /** The layers feature is offered and switched on. */
    fun isLayersEnabled(): Boolean = hasLocationPermission() && isLocationEnabled()
}
