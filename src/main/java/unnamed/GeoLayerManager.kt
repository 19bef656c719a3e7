/*
 * Keeps one tile overlay per layer type on a Google map, showing or removing each as the user's
 * selections, the premium state and the location checks allow. addLayer builds overlays with a
 * shared disk-cached OkHttpClient and stores them in layerJobs, and removeLayer detaches and drops
 * them. updateLayers re-reads each layer's enabled flag and reconciles it with layerJobs; it runs
 * on every premium emission and on setMap. A per-type counter in selections lets setLayerSelected
 * win over an update whose read was still in flight. Stored layer data is loaded once at
 * construction and copied onto the layers by applyLayerData.
 */
package unnamed

import android.content.Context
import com.google.android.gms.maps.GoogleMap
import com.melvenix.fishingpoints.map.geo.dto.MapLayerDataDTO
import com.melvenix.fishingpoints.purchase.PurchaseManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import okhttp3.OkHttpClient
import java.util.LinkedHashMap
import unnamed.GeoLayers.BaseGeoLayer
import unnamed.GeoLayers.GeoLayer
import unnamed.GeoLayers.LayerSource
import unnamed.GeoLayers.LayerType

class GeoLayerManager(
    private val context: Context,
    val layerRepository: LayerRepository,
    private val mapConfig: TokenManager,
    val layerStorage: FpJwtManager,
    private val locationProvider: AuthLock,
    val purchaseState: PurchaseManager,
    private val networkSettings: LoggingRepository,
    private val mapDataLoader: TokenAuthenticator,
    private val appListener: ClientInfo.AppListener
) {
    /**
     * Shared by every overlay, so all tile requests go through one client and one disk cache.
     */
    private val httpClient: OkHttpClient
    /**
     * At most one overlay per layer type; insertion order is kept, so cancelAllLayers visits
     * overlays in the order they were added.
     */
    private val layerJobs: MutableMap<LayerType, TileOverlayController>
    /**
     * Backed by a SupervisorJob, so one failing layer coroutine does not cancel the others or the
     * premium collector.
     */
    private val scope: CoroutineScope
    private var map: GoogleMap? = null
    /** The user's selections of each layer: a refresh that read the saved selection before one skips it. */
    private val selections = HashMap<LayerType, Int>()

    /**
     * All fields are assigned before collectMapLayers and loadInitialLayers run, because both
     * launch on scope and their work reads httpClient and layerJobs.
     */
    init {
        // 350L * 1024 * 1024 gives a 367,001,600-byte cache.
        val cache = ApiFactory.holder.createCache(
            CacheDirectory.directoryFor(
                context
            ), 350L * 1024 * 1024
        )
        httpClient = ApiConfig.HttpClientFactory.create(
            context,
            networkSettings, mapDataLoader, appListener, 4L.toLong(), cache
        )
        layerJobs = LinkedHashMap<LayerType, TileOverlayController>()
        scope = CoroutineScope(Dispatchers2.main().plus(SupervisorJob()))
        collectMapLayers()
        loadInitialLayers()
    }

    /**
     * Read fresh on each access, so the guard below and the value handed to the overlay can differ
     * if the purchase state changes in between.
     */
    private val isPremium: Boolean
        get() = purchaseState.premiumFlow().value as Boolean

    private fun addLayer(geoLayer: GeoLayer) {
        if ((layerRepository.hasLocationPermission()
                    && layerRepository.isLocationEnabled()
                    && isPremium
                    && layerJobs.get(geoLayer.getLayerType()) == null)
        ) {
            scope.launch {
                val isPremiumUser = isPremium
                // Suspends here, which is why layerJobs is checked again before inserting.
                val progress = layerRepository.loadLayerSettings(geoLayer.getLayerType())
                // Another add may have got there while the settings were read: one overlay a layer.
                if (layerJobs.get(geoLayer.getLayerType()) != null) return@launch
                val job = MapLayerState(
                    layerStorage,
                    geoLayer,
                    isPremiumUser,
                    progress,
                    httpClient
                )
                // Attached before being stored, using whatever map setMap last set, possibly null.
                job.attachToMap(true, map)
                layerJobs.put(geoLayer.getLayerType(), job)
            }
        }
    }

    private fun removeLayer(geoLayer: GeoLayer) {
        val job: TileOverlayController? = layerJobs.get(geoLayer.getLayerType())
        if (job != null) {
            // Detached from the map before being dropped, so no overlay stays drawn after it
            // leaves layerJobs.
            job.attachToMap(false, null)
            layerJobs.remove(geoLayer.getLayerType())
        }
    }

    // Shows, refreshes or removes each layer's overlay according to its selection and the premium state.
    private fun updateLayers(list: Set<BaseGeoLayer?>?) {
        if ((layerRepository.hasLocationPermission() != true
                    || layerRepository.isLocationEnabled() != true)
        )
            return

        // Captured once before launching, so every layer in this pass uses the same premium value.
        val premium: Boolean = isPremium

        scope.launch {
            val iterator: Iterator<*> = list!!.iterator()
            while (iterator.hasNext()) {
                val geoLayer: BaseGeoLayer = iterator.next() as BaseGeoLayer
                // Example: selections[X] is 2 here; if the user toggles X during fetchLayer it
                // becomes 3, the check below fails and the user's choice stands. Never-selected
                // types compare null with null and pass.
                val seen = selections[geoLayer.getLayerType()]
                val enabled =
                    layerRepository.fetchLayer(geoLayer.getLayerType())
                // On the main thread, as every other change of layerJobs.
                if (seen == selections[geoLayer.getLayerType()]) {
                    val job: TileOverlayController? = layerJobs.get(geoLayer.getLayerType())
                    if (job != null) {
                        // An existing overlay is either re-attached to the current map or removed;
                        // it is never left as it was.
                        job.setFadeIn(premium)
                        if (enabled && premium) {
                            job.attachToMap(true, map)
                        } else {
                            removeLayer(geoLayer as GeoLayer)
                        }
                    } else if (enabled && premium) {
                        // addLayer checks premium, location and layerJobs again, and loads
                        // settings before attaching.
                        addLayer(geoLayer as GeoLayer)
                    } else {
                        // With no overlay, removeLayer finds nothing and returns.
                        removeLayer(geoLayer as GeoLayer)
                    }
                }
            }
        }
    }

    private fun loadInitialLayers() {
        scope.launch {
            layerRepository.loadStoredLayerData()
            // applyLayerData runs only after the stored data has loaded.
            withContext(Dispatchers2.main()) { applyLayerData() }
        }
    }

    private fun collectMapLayers() {
        scope.launch {
            // The emitted value is ignored; each emission re-runs the whole reconcile, which reads
            // isPremium itself.
            purchaseState.premiumFlow()
                .collect { value: Boolean ->
                    refreshSelectedLayers()
                }
        }
    }

    // Copies the remote layer metadata and the GEO base url onto every known layer.
    private fun applyLayerData() {
        val apiBase = layerRepository.getLayerValue(LayerSource.GEO)
        // Without a GEO base url nothing is applied and layers keep their current metadata.
        if (apiBase == null) return
        val layers: Set<BaseGeoLayer> =
            layerRepository.layersFlow().value
        val iterator: Iterator<*> = layers.iterator()
        while (iterator.hasNext()) {
            val layer: BaseGeoLayer = iterator.next() as BaseGeoLayer
            val data: MapLayerDataDTO? = layerRepository.layerDataFlow.value
            // Layers missing from the remote data are left unchanged.
            val remote = data?.findLayer(layer.getLayerType())
            if (remote != null) {
                layer.setMetadata(remote)
                layer.appendLayerParams(apiBase)
                val job: TileOverlayController? = layerJobs.get(layer.getLayerType())
                // An existing overlay's cache is cleared once its layer gets new metadata and
                // params.
                job?.clearCache()
            }
        }
    }

    fun cancelScope() {
        // After this, coroutines launched by the add, update and collect paths are cancelled at
        // once.
        scope.cancel()
    }

    fun refreshSelectedLayers() {
        updateLayers(layerRepository.layersFlow().value)
    }

    fun setLayerSelected(layer: BaseGeoLayer, selected: Boolean) {
        // Bumped before acting, so any update that read the old count skips this type.
        selections[layer.getLayerType()] = (selections[layer.getLayerType()] ?: 0) + 1
        if (layer is GeoLayer) {
            if (selected) {
                addLayer(layer)
                return
            }
            removeLayer(layer)
            return
        }
        // Only GeoLayer instances are accepted; any other BaseGeoLayer fails here.
        Assertions.fail()
    }

    fun setLayerProgress(layerType: LayerType, transparency: Float) {
        val overlay: TileOverlayController? = layerJobs[layerType]
        // Types without an overlay ignore the value; it is not kept for a later add.
        overlay?.setTransparency(transparency)
    }

    fun setMap(googleMap: GoogleMap?) {
        map = googleMap
        // A null map still triggers a refresh, so overlays kept in layerJobs are then attached
        // with a null map.
        layerRepository.setMapReady(googleMap != null)
        refreshSelectedLayers()
    }

    fun cancelAllLayers() {
        for (state in layerJobs.values) {
            // Only caches are cleared; overlays stay attached and remain in layerJobs.
            state.clearCache()
        }
    }
}
