/*
 * Keeps the map's overlay layers and their load status, publishing the layer set, the remote layer
 * data, and the loading, error and no-connection flags as StateFlows. Layer data is read from the
 * repository, or fetched from the API for a location. A fetched response is merged with the
 * current data, saved, read back, and then turned into layers by rebuildLayers. Visibility and
 * opacity changes are written to the repository first and then applied to copies in the published
 * set. The init block, clearLayers and resetLayerSelection launch on a fresh scope, so callers
 * return before that work finishes.
 */
package unnamed

import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import com.google.android.gms.maps.model.LatLng
import com.melvenix.fishingpoints.map.geo.dto.MapLayerDataDTO
import com.haroldadmin.cnradapter.NetworkResponse
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import unnamed.GeoLayers.BaseGeoLayer
import unnamed.GeoLayers.GeoLayer
import unnamed.GeoLayers.LayerSource
import unnamed.GeoLayers.LayerType

class MapLayerViewModel(
    private val locationProvider: LocationProvider,
    private val dataSource: MapLayerRepository,
    private val api: MapLayerApi,
    private val networkMonitor: NetworkMonitor,
    private val settings: LoggingRepository,
    private val fishingPointStore: DateFormatter,
    private val preferenceStore: DataStore<Preferences>,
    private val analytics: AnalyticsManager
) : LayerRepository {

    /**
     * Plain field written by updateSaltwaterFlag and setSaltwater. rebuildLayers reads it to push
     * LAKE_DEPTHS to sort index 2.
     */
    private var saltwater = false

    /**
     * Guards loadLayersForLocation against a second request while one is running. Every response
     * branch sets it back to false.
     */
    private val loadingState = MutableStateFlow(false)
    /**
     * Null means no error. It is cleared at the start of each permitted load.
     */
    private val errorState = MutableStateFlow<LayerLoadState?>(null)
    private val layersState = MutableStateFlow<Set<BaseGeoLayer>>(emptySet())
    /**
     * Holds the last DTO read back from the repository. It supplies the metadata and URLs that
     * rebuildLayers attaches to layers, and stays null until a DTO is loaded.
     */
    private val layerDataState = MutableStateFlow<MapLayerDataDTO?>(null)
    private val noConnectionState = MutableStateFlow(false)

    init {
        // Order matters here. Stored data must be loaded before rebuilding, or layers get no URLs
        // or metadata, and the saltwater flag must be set first so that LAKE_DEPTHS is sorted
        // correctly.
        CoroutineScope(Dispatchers2.dispatcher()).launch {
            loadStoredLayerData()
            getCurrentLocation()?.let { updateSaltwaterFlag(it) }
            rebuildLayers()
        }
    }

    /**
     * The DTO read on the next line is discarded. Emptying layersState makes rebuildLayers start
     * from an empty set instead of updating the old layer objects.
     */
    fun clearLayers() {
        CoroutineScope(Dispatchers2.dispatcher()).launch {
            dataSource.readMapLayerDto()
            layerDataState.value = null
            layersState.value = emptySet()
            loadStoredLayerData()
            rebuildLayers()
        }
    }

    fun isSaltwater(): Boolean = saltwater

    /**
     * The value overrides what updateSaltwaterFlag computed, until the next location load or init
     * computes it again.
     */
    fun setSaltwater(enabled: Boolean) {
        this.saltwater = enabled
    }

    suspend fun saveLayerData(dto: MapLayerDataDTO) {
        dataSource.saveMapLayerDto(dto)
    }

    override fun hasLocationPermission() = locationProvider.isAvailable()

    override fun layersFlow(): StateFlow<Set<BaseGeoLayer>> = layersState.asStateFlow()

    /**
     * Only asks the repository whether the type counts as cached. No network request is made.
     */
    override suspend fun fetchLayer(layerType: LayerType): Boolean = dataSource.isLayerCached(layerType)

    /**
     * Mapping the set and then calling toSet keeps the current sorted order, because toSet builds
     * an insertion-ordered set. Only the matching layer is replaced, by a copy.
     */
    override suspend fun setLayerOpacity(layerType: LayerType, opacity: Float) {
        dataSource.setLayerOpacity(layerType, opacity)
        val currentLayers = layersState.value.map { base ->
            when (base) {
                is GeoLayer -> if (base.getLayerType() == layerType) base.copy(opacity = opacity) else base
            }
        }.toSet()
        layersState.value = currentLayers
    }

    /**
     * Returns null when no layer data is loaded yet, or when getUrl has nothing for the source.
     */
    override fun getLayerValue(source: LayerSource): String? = layerDataState.value?.getUrl(source)

    override fun errorFlow(): StateFlow<LayerLoadState?> = errorState.asStateFlow()

    override fun noConnectionFlow(): StateFlow<Boolean> = noConnectionState.asStateFlow()

    /**
     * Persists the visibility first, then publishes a copy of the set with the matching layer
     * changed, then reports the change to analytics.
     */
    override suspend fun toggleLayer(layerType: LayerType, visible: Boolean, userAction: Boolean) {
        dataSource.setLayerVisible(layerType, visible)
        val updatedLayers = layersState.value.map { base ->
            when (base) {
                is GeoLayer -> if (base.getLayerType() == layerType) base.copy(enabled = visible) else base
            }
        }.toSet()
        layersState.value = updatedLayers

        // The user flag is only set when the type has an API name. For example, the name "x" gives
        // the key "map_layer_x".
        layerType.getApiName()?.let {
            val prefKey = "map_layer_" + it
            analytics.setUserFlag(prefKey, visible)
        }

        // This event is always logged, with type "unknown" when there is no API name. For example,
        // visible=false and userAction=true give action "off" and user action "true".
        analytics.logEventWithProperties(
            "map layer change",
            EventLogger.putValue(
                EventLogger.putValue(
                    EventLogger.createSingleObject("type", layerType.getApiName() ?: "unknown"),
                    "action",
                    if (visible) "on" else "off"
                ),
                "user action",
                userAction.toString()
            )
        )
    }

    override fun getCurrentLocation(): LatLng? = locationProvider.currentLocation

    override suspend fun loadLayerSettings(layerType: LayerType): Float = dataSource.getLayerOpacity(layerType)

    override fun isLocationEnabled() = locationProvider.isEnabled()

    override suspend fun loadLayersForLocation(location: LatLng) {
        // When the permission or location check fails, this returns without touching loadingState.
        if (!hasLocationPermission() || !isLocationEnabled()) {
            errorState.value = LayerLoadState.FeatureNotAvailable
            return
        }
        // A call that arrives during a running request is dropped silently, without any error
        // state.
        if (loadingState.value) return

        // Updated before the request, so the flag holds even if the request fails.
        updateSaltwaterFlag(location)

        loadingState.value = true
        errorState.value = null
        noConnectionState.value = false

        val response = api.fetchLayers(location.latitude, location.longitude)
        when (response) {
            is NetworkResponse.Success -> {
                val data = response.body
                mergeLayerData(data)
                // Cleared only after the merge, save, reload and rebuild finish, so loadingFlow
                // stays true for that whole time.
                loadingState.value = false
            }

            is NetworkResponse.ServerError -> {
                loadingState.value = false
                errorState.value = LayerLoadState.LoadingError
            }

            is NetworkResponse.NetworkError -> {
                // Connectivity is checked to tell the two failures apart. If still connected, this
                // is a LoadingError. If offline, it is NoInternet and the no-connection flag is
                // raised.
                if (!networkMonitor.isConnected()) {
                    noConnectionState.value = true
                }
                val errorState = if (networkMonitor.isConnected()) {
                    LayerLoadState.LoadingError
                } else {
                    LayerLoadState.NoInternet
                }
                loadingState.value = false
                this.errorState.value = errorState
            }

            is NetworkResponse.UnknownError -> {
                loadingState.value = false
                errorState.value = LayerLoadState.LoadingError
            }
        }
    }

    /**
     * Replaces the current data with whatever the repository returns, including null.
     */
    override suspend fun loadStoredLayerData() {
        val dto = dataSource.loadMapLayerDto()
        layerDataState.value = dto
    }

    override val loadingFlow = loadingState.asStateFlow()

    override val layerDataFlow = layerDataState.asStateFlow()

    /**
     * Only written through setMapReady and never read in this class.
     */
    private val mapReadyState = MutableStateFlow(false)

    override val mapReady: StateFlow<Boolean> = mapReadyState.asStateFlow()

    override fun setMapReady(ready: Boolean) {
        mapReadyState.value = ready
    }

    suspend fun isLayerEnabled(layerType: LayerType): Boolean {
        // True when the rebuilt set contains an enabled layer of this type.
        // It also publishes the rebuilt set.
        return rebuildLayers().any { it.getLayerType() == layerType && it.isEnabled() }
    }

    /**
     * Unlike clearLayers, this keeps layerDataState, so the rebuild still attaches the current
     * metadata and URLs.
     */
    fun resetLayerSelection() {
        CoroutineScope(Dispatchers2.dispatcher()).launch {
            dataSource.prefetchLayers()
            layersState.value = emptySet()
            rebuildLayers()
        }
    }

    /**
     * Runs in two passes. The first covers the types from filterCachedLayers. The second covers
     * the data entries that are complete, have a valid type and have a non-null layerType. Layers
     * whose type appears in neither pass stay as they are.
     */
    suspend fun rebuildLayers(): Set<BaseGeoLayer> {
        // Starts from the current set, and existing layer objects are changed in place. Those
        // objects are also in the set that is already published.
        val newSet = layersState.value.toMutableSet()

        val enabledTypes = dataSource.filterCachedLayers()
        for (type in enabledTypes) {
            val remote = layerDataState.value?.findLayer(type)
            val existing = newSet.find { it.getLayerType() == type }
            // When remote is null, getUrl is still called with a null source type.
            val url = layerDataState.value?.getUrl(remote?.sourceType)

            if (existing != null) {
                remote?.let { existing.setMetadata(it) }
                url?.let { existing.appendLayerParams(it) }
                // The sort index is 2 for LAKE_DEPTHS in saltwater mode, 1 for other cached types,
                // and reset otherwise. A cached LAKE_DEPTHS in saltwater mode therefore gets 2,
                // not 1.
                if (type == LayerType.LAKE_DEPTHS && isSaltwater()) {
                    existing.updateSortIndex(2)
                } else if (dataSource.isLayerCached(type)) {
                    existing.updateSortIndex(1)
                } else {
                    existing.resetSortIndex()
                }
            } else {
                val layer = GeoLayer(
                    layerType = type,
                    metadata = remote,
                    enabled = dataSource.isLayerCached(type),
                    opacity = dataSource.getLayerOpacity(type)
                )
                url?.let { layer.appendLayerParams(it) }
                if (type == LayerType.LAKE_DEPTHS && isSaltwater()) {
                    layer.updateSortIndex(2)
                } else if (dataSource.isLayerCached(type)) {
                    layer.updateSortIndex(1)
                } else {
                    layer.resetSortIndex()
                }
                newSet.add(layer)
            }
        }

        // In this pass, entries that fail any of the three checks are skipped, not removed.
        val layers = layerDataState.value?.getLayers()
        if (layerDataState.value != null && layers != null) {
            for (data in layers) {
                val name = data.layerType
                val url = layerDataState.value?.getUrl(data.sourceType)
                if (data.isComplete && data.hasValidLayerType && name != null) {
                    val existing = newSet.find { it.getLayerType() == name }
                    if (existing != null) {
                        existing.setMetadata(data)
                        url?.let { existing.appendLayerParams(it) }
                        if (name == LayerType.LAKE_DEPTHS && isSaltwater()) {
                            existing.updateSortIndex(2)
                        } else if (dataSource.isLayerCached(name)) {
                            existing.updateSortIndex(1)
                        } else {
                            existing.resetSortIndex()
                        }
                    } else {
                        val layer = GeoLayer(
                            layerType = name,
                            metadata = data,
                            enabled = dataSource.isLayerCached(name),
                            opacity = dataSource.getLayerOpacity(name)
                        )
                        url?.let { layer.appendLayerParams(it) }
                        if (name == LayerType.LAKE_DEPTHS && isSaltwater()) {
                            layer.updateSortIndex(2)
                        } else if (dataSource.isLayerCached(name)) {
                            layer.updateSortIndex(1)
                        } else {
                            layer.resetSortIndex()
                        }
                        newSet.add(layer)
                    }
                }
            }
        }

        // Sorts by ascending sort index. The sort is stable, so layers with equal indexes keep
        // their previous relative order.
        layersState.value = newSet.sortedWith(LayerPriorityComparator()).toSet()
        return layersState.value
    }

    private class LayerPriorityComparator : Comparator<BaseGeoLayer> {
        override fun compare(o1: BaseGeoLayer, o2: BaseGeoLayer): Int =
            compareValues(o1.getSortIndex(), o2.getSortIndex())
    }

    private suspend fun updateSaltwaterFlag(location: LatLng) {
        val fisherman = OnboardingRepository.loadOnboardingPages(preferenceStore, "ob_survey_fisherman_type")
        // True only when survey answers exist, none of them contains "saltwater" in any case, and
        // a nearest fishing point is found. For example, the answers ["Saltwater angler"] give
        // false, and missing answers give false.
        val isLake = fisherman?.none { it.contains("saltwater", ignoreCase = true) } == true &&
                FishingPointQueries.findNearest(fishingPointStore, location) != null
        setSaltwater(isLake)
    }

    private suspend fun mergeLayerData(newData: MapLayerDataDTO) {
        val current = layerDataState.value
        // Without current data, the new response is saved as it is.
        if (current != null) {
            dataSource.filterCachedLayers().forEach { layerType ->
                val existing = current.findLayer(layerType)
                val newLayer = newData.findLayer(layerType)
                // A type kept by filterCachedLayers that exists in the old data but not in the
                // response is copied into the response, so the response cannot drop it.
                if (existing != null && newLayer == null) {
                    newData.addLayer(existing)
                }
            }
        }
        saveLayerData(newData)
        // Reads the data back from storage, so layerDataState reflects what the repository returns
        // and not necessarily newData.
        loadStoredLayerData()
        rebuildLayers()
    }
}
