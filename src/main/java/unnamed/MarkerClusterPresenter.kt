package unnamed

import android.content.Context
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.BitmapDescriptor
import com.melvenix.fishingpoints.poi.json.JSON_PoiMapElementData
import com.melvenix.fishingpoints.poi.json.JSON_PoiMapElementsListByTypeData
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Keeps the map markers of one POI type in sync with the visible map area.
 *
 * Handles map camera changes, visibility toggles, and data load callbacks.
 */
class MarkerClusterPresenter(
    context: Context,
    loggingRepository: LoggingRepository,
    tokenManager: TokenManager,
    apiConfig: ApiConfig,
    poiController: PoiController,
    private val markerType: Poi.PoiType,
    private var map: GoogleMap,
    private var enabled: Boolean,
    bounds: LatLngBounds2?,
    zoom: Float?
) : PoiMapLoader.PoiMapCallback {

    private val clusterManager: PoiMapLoader
    private val visibleMarkers: MutableMap<String, MarkerWrapper> = mutableMapOf()
    private val hiddenMarkers: MutableMap<String, MarkerWrapper> = mutableMapOf()

    private var inBounds = false
    private var lastBounds: LatLngBounds2? = null
    private var lastZoom: Float? = null
    private var pendingBounds: LatLngBounds2? = null
    private var loading = false
    private var requestCount = 0

    private val scope = CoroutineScope(Dispatchers2.main())
    private var zoomThreshold: Double = MapUtils.geometry.getDefaultRadius()
    private val icon: BitmapDescriptor

    /**
     * With lastZoom still null here, updateViewport skips the threshold check, so a non-null
     * initial bounds leaves inBounds true. A null bounds leaves it false until the first camera
     * change.
     */
    init {
        updateViewport(bounds)
        clusterManager = PoiMapLoader(context, loggingRepository, poiController, tokenManager, apiConfig, this)
        // The icon comes from the loader, so this must run after clusterManager is assigned.
        icon = clusterManager.progressNotifier.getIcon(markerType)
    }

    /**
     * Reuses a hidden marker for the element or creates a new one.
     */
    private fun addOrUpdateMarker(
        type: Poi.PoiType,
        data: JSON_PoiMapElementData,
        map: GoogleMap,
        enabled: Boolean
    ) {
        // Reusing the hidden marker keeps one map marker per id, so an element that scrolls back
        // into view is not drawn twice.
        val id = data.getId() ?: return
        val existing = getHiddenMarker(id)
        if (existing != null) {
            existing.setVisible(enabled)
            visibleMarkers[id] = existing
            hiddenMarkers.remove(id)
            return
        }
        val marker = MarkerWrapper.create(type, data, icon, map, enabled)
        // A null result from create leaves the element untracked, so it is tried again on the next
        // load.
        if (marker != null) {
            visibleMarkers[id] = marker
        }
    }

    /**
     * Updates the current viewport state from map bounds.
     */
    private fun updateViewport(bounds: LatLngBounds2?) {
        if (bounds == null) {
            return
        }
        lastBounds = bounds
        val expanded = if (lastZoom != null) MapUtils.geometry.expandBounds(bounds) else null
        // All visible markers are toggled only when inBounds changes, not on every camera move.
        if (expanded != null && expanded.isValid() && !MapUtils.geometry.isWithin(expanded, zoomThreshold)) {
            if (enabled && inBounds) {
                setAllMarkersEnabled(false)
            }
            inBounds = false
        } else {
            if (enabled && !inBounds) {
                setAllMarkersEnabled(true)
            }
            inBounds = true
        }
        updateMarkerVisibility(lastBounds)
    }

    /**
     * Hides visible markers outside the given bounds and moves them to the hidden set.
     */
    private fun updateMarkerVisibility(bounds: LatLngBounds2?) {
        if (bounds == null) {
            return
        }
        val toHide = mutableSetOf<String>()
        for (marker in visibleMarkers.values) {
            val position = marker.getMarker().position
            val inside = MapUtils.geometry.contains(position, bounds)
            if (inside) {
                if (!marker.isVisible) {
                    marker.setVisible(enabled && inBounds)
                }
            } else {
                marker.setVisible(false)
                toHide.add(marker.getId())
            }
        }
        // Ids are moved in a second pass, because removing from visibleMarkers while iterating its
        // values would throw ConcurrentModificationException.
        for (id in toHide) {
            val marker = visibleMarkers.remove(id)
            if (marker != null) {
                hiddenMarkers[id] = marker
            }
        }
    }

    /**
     * Returns true if a marker id is in the visible set.
     */
    private fun isVisibleMarker(id: String): Boolean {
        return visibleMarkers.containsKey(id)
    }

    /**
     * Returns a hidden marker by id.
     */
    private fun getHiddenMarker(id: String): MarkerWrapper? {
        return hiddenMarkers[id]
    }

    /**
     * Shows hidden markers that fall inside the given bounds.
     */
    private fun showHiddenMarkersInBounds(bounds: LatLngBounds2) {
        if (!enabled || !inBounds) {
            return
        }
        val pending = pendingBounds
        // Nothing is revealed when the last loaded bounds equal the current viewport.
        if (pending != null) {
            if (MapUtils.geometry.bothValid(lastBounds, pending) && MapUtils.geometry.boundsEqual(lastBounds!!, pendingBounds!!)) {
                return
            }
        }

        // Revealed ids are removed after the loop, for the same iteration reason as in
        // updateMarkerVisibility.
        val displayed = mutableListOf<String>()
        for (marker in hiddenMarkers.values) {
            val position = marker.getMarker().position
            if (MapUtils.geometry.contains(position, bounds)) {
                marker.setVisible(enabled)
                visibleMarkers[marker.getId()] = marker
                displayed.add(marker.getId())
            }
        }
        for (id in displayed) {
            hiddenMarkers.remove(id)
        }
    }

    /**
     * Applies enabled flag to all visible markers.
     */
    private fun setAllMarkersEnabled(enabled: Boolean) {
        for (marker in visibleMarkers.values) {
            marker.setVisible(enabled)
        }
    }

    /**
     * Handles marker data received from map loader.
     */
    override fun onElements(list: List<JSON_PoiMapElementsListByTypeData>, bounds: LatLngBounds2) {
        // Loading is cleared before parsing, so the flag is reset even when no matching data is
        // present.
        loading = false
        pendingBounds = bounds
        // Only the first valid entry for this presenter's type is used, and any later entries for
        // the same type are ignored.
        val data = list.firstOrNull { it.hasKnownType() && it.getType() == markerType }
        if (data != null && data.hasElements()) {
            val elements: List<JSON_PoiMapElementData> = data.getElements()
            loadMarkers(elements)
        }
    }

    /**
     * Clears the loading flag.
     */
    override fun onError(retryable: Boolean) {
        loading = false
    }

    /**
     * Clears the loading flag.
     */
    override fun onUnauthorized() {
        loading = false
    }

    /**
     * Sets the loading flag.
     */
    override fun onLoadStart() {
        loading = true
    }

    /**
     * Adds markers for the supplied elements.
     */
    suspend fun addMarkers(type: Poi.PoiType, list: List<JSON_PoiMapElementData>?) {
        if (list == null) {
            return
        }
        for (element in list) {
            // Elements without an id are skipped, and an id that is already visible is not added
            // again, including a repeat within the same list.
            val id = element.getId()
            if (id != null) {
                // Map objects are made on the main thread (the Maps SDK refuses others).
                withContext(Dispatchers2.main()) {
                    if (!isVisibleMarker(id)) {
                        addOrUpdateMarker(type, element, map, isEnabled() && isInBounds())
                    }
                }
            }
        }
    }

    /**
     * Updates state from camera movement and triggers data load if required.
     */
    fun onCameraChanged(bounds: LatLngBounds2?, zoom: Float?) {
        if (bounds == null || zoom == null) {
            return
        }
        // lastZoom has to be set before updateViewport, because updateViewport applies the zoom
        // threshold only once lastZoom is non-null.
        lastBounds = bounds
        lastZoom = zoom
        updateViewport(bounds)
        if (!enabled || !bounds.isValid()) {
            return
        }

        val current = lastBounds
        val expanded = if (current != null) MapUtils.geometry.expandBounds(current) else null
        // A viewport whose expanded bounds exceed zoomThreshold neither fetches nor reveals
        // markers.
        if (expanded == null || (expanded.isValid() && !MapUtils.geometry.isWithin(expanded, zoomThreshold))) {
            return
        }
        val pending = pendingBounds
        // A fetch runs only when nothing has loaded yet or the new bounds share no area with the
        // last loaded bounds. Overlapping moves reuse hidden markers instead of fetching again.
        if (pending == null || MapUtils.geometry.isDisjoint(bounds, pending)) {
            clusterManager.loadElements(listOf(markerType), expanded)
        } else {
            showHiddenMarkersInBounds(expanded)
        }
    }

    /**
     * Returns the marker type handled by this presenter.
     */
    fun getMarkerType(): Poi.PoiType {
        return markerType
    }

    /**
     * Returns how many element lists have been passed to [loadMarkers].
     */
    fun getRequestCount(): Int {
        return requestCount
    }

    /**
     * Returns true if the layer is enabled.
     */
    fun isEnabled(): Boolean {
        return enabled
    }

    /**
     * Returns true if the current viewport is within threshold.
     */
    fun isInBounds(): Boolean {
        return inBounds
    }

    /**
     * Enables or disables all visible markers for this type.
     */
    fun setEnabled(enabled: Boolean) {
        this.enabled = enabled
        // Markers are shown only when the layer is enabled and the viewport is within the
        // threshold.
        setAllMarkersEnabled(enabled && inBounds)
    }

    /**
     * Loads the provided marker elements onto the map.
     */
    fun loadMarkers(elements: List<JSON_PoiMapElementData>?) {
        if (elements == null) {
            return
        }
        // The counter is incremented before launch, so it counts calls rather than completed
        // loads.
        requestCount += 1
        scope.launch {
            val requestNumber = getRequestCount()
            val startTime = System.currentTimeMillis()
            val size = visibleMarkers.size
            val type = getMarkerType()
            addMarkers(type, elements)
        }
    }
}
