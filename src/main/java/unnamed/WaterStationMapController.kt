/*
 * Keeps water-station markers on a GoogleMap in step with the camera. updateCamera passes each new
 * region to updateRegion, which decides whether the view is small enough to show markers
 * (isInView) and moves markers between visibleMarkers and hiddenMarkers by whether their position
 * lies inside the region. When the expanded region no longer overlaps the last loaded region, or a
 * refresh forces it, markerLoader is asked to load; its onDataReady callback records the loaded
 * bounds and processStations creates or updates markers on the main thread. A collector on
 * dataSource's event flow keeps favourite flags current, and destroy cancels the loader, the
 * collector and the scope.
 */
package unnamed

import android.content.Context
import com.google.android.gms.maps.GoogleMap
import com.melvenix.fishingpoints.water.json.JSON_WaterStationMapElementData
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * A marker is normally in only one of the two maps, keyed by station id when upsertStation stores
 * it and by marker name when hide and reveal move it.
 */
class WaterStationMapController(
    context: Context,
    loggingRepository: LoggingRepository,
    tokenManager: TokenManager,
    apiConfig: ApiConfig,
    private val settings: WaterStationController,
    private val dataSource: StationSource?,
    val type: WaterStationOverlays.OverlayKind,
    private var map: GoogleMap,
    enabled: Boolean,
    bounds: LatLngBounds2?,
    zoom: Float?
) : MarkerLoader.Listener {

    /**
     * Only markers in visibleMarkers are shown or hidden here; markers in hiddenMarkers stay
     * hidden.
     */
    var isEnabled = enabled
        set(value) {
            field = value
            setMarkersVisible(value && isInView)
        }

    /**
     * isInView only changes in updateRegion; it is true whenever no zoom is known yet.
     */
    var isInView = false
        private set
    private var currentRegion: LatLngBounds2? = null
    private var zoomLevel: Float? = null
    /**
     * Bounds of the last data delivered by onDataReady; updateCamera compares new regions against
     * it to choose between loading again and revealing markers it already has.
     */
    private var pendingRegion: LatLngBounds2? = null
    private var loading = false

    // Markers that left the current region, kept so they can be shown again
    private val hiddenMarkers = mutableMapOf<String, MarkerItem>()
    private val visibleMarkers = mutableMapOf<String, MarkerItem>()

    /**
     * The expanded camera region must fit within this radius for markers to be shown or loaded.
     */
    private val defaultRadius = MapUtils.geometry.getDefaultRadius()

    /**
     * Work here runs on IO; every marker change switches to Main through withContext.
     */
    private val scope = CoroutineScope(Dispatchers.IO)
    private var job: Job? = null

    private val markerLoader = MarkerLoader(context, loggingRepository, settings, tokenManager, apiConfig, this)
    private var selectedId: String? = null

    var requestCount = 0
        private set

    /**
     * zoomLevel is still null at this point, so updateRegion always starts the controller with
     * isInView true; the zoom argument is not stored.
     */
    init {
        updateRegion(bounds)

        // Each successful station event sets the favourite flag on that station's marker,
        // whichever map holds it.
        job = scope.launch {
            dataSource?.eventFlow?.collect { result ->
                if (result is StationResult.Success)
                    withContext(Dispatchers.Main) {
                        setStationFlag(result.stationId, result.isFavourite)
                    }
            }
        }
    }

    private fun revealMarkersIn(bounds: LatLngBounds2) {
        if (!isEnabled || !isInView) return

        // Nothing is revealed when the current region is the same as the last loaded region.
        pendingRegion?.let { pending ->
            if (MapUtils.geometry.bothValid(currentRegion, pending) && MapUtils.geometry.boundsEqual(currentRegion!!, pending)) return
        }

        val toBeRevealed = mutableListOf<String>()

        for (marker in hiddenMarkers.values) {
            val location = marker.marker.position
            if (MapUtils.geometry.contains(location, bounds)) {
                marker.visible = isEnabled
                visibleMarkers[marker.name] = marker
                toBeRevealed.add(marker.name)
            }
        }

        // Removal waits until after the loop, because removing entries while iterating
        // hiddenMarkers.values would throw ConcurrentModificationException.
        toBeRevealed.forEach { hiddenMarkers.remove(it) }
    }

    private fun setMarkersVisible(visible: Boolean) {
        visibleMarkers.values.forEach { it.visible = visible }
    }

    /**
     * Only water-station data is applied, and only when the marker's canUpdate accepts it; a
     * station found in neither map is ignored.
     */
    private fun updateStation(type: WaterStationOverlays.OverlayKind, data: JSON_WaterStationMapElementData) {
        if (type == WaterStationOverlays.OverlayKind.WATER_STATION) {
            data.stationId?.let { id ->
                val visible = getStation(id) as? WaterStationItem
                if (visible != null) {
                    if (visible.canUpdate(data)) visible.update(data)
                } else {
                    val hidden = findHiddenStation(id) as? WaterStationItem
                    if (hidden != null && hidden.canUpdate(data)) hidden.update(data)
                }
            }
        }
    }

    private fun setStationFlag(id: String, flag: Boolean) {
        (getStation(id) as? WaterStationItem)?.setFlag(flag)
        (findHiddenStation(id) as? WaterStationItem)?.setFlag(flag)
    }

    private fun upsertStation(
        type: WaterStationOverlays.OverlayKind,
        data: JSON_WaterStationMapElementData,
        map: GoogleMap,
        visible: Boolean
    ) {
        if (type == WaterStationOverlays.OverlayKind.WATER_STATION) {
            // processStations only calls this for data with a non-null stationId.
            data.stationId!!.let { id ->
                val hidden = findHiddenStation(id)
                // A hidden marker for this id is reused and moved back to visibleMarkers instead
                // of creating a second one.
                if (hidden != null) {
                    hidden.visible = visible
                    visibleMarkers[id] = hidden
                    hiddenMarkers.remove(id)

                    if (hidden.name == selectedId)
                        hidden.elevated = true
                } else {

                    // create may return null, in which case nothing is stored for this id.
                    val newMarker = WaterStationItem.create(
                        data,
                        map,
                        visible,
                        data.favourite,
                        markerLoader.icons
                    )
                    if (newMarker != null) {
                        visibleMarkers[id] = newMarker
                        if (newMarker.name == selectedId) newMarker.elevated = true
                    }
                }
            }
        }
    }

    private fun updateRegion(bounds: LatLngBounds2?) {
        bounds ?: return

        currentRegion = bounds

        // The region is only expanded once updateCamera has supplied a zoom.
        val largeBounds = if (zoomLevel != null)
            MapUtils.geometry.expandBounds(bounds)
        else
            null

        // Markers are hidden while the expanded region exceeds the default radius
        if (largeBounds != null &&
            largeBounds.isValid() &&
            !MapUtils.geometry.isWithin(largeBounds, defaultRadius)
        ) {
            if (isEnabled && isInView) setMarkersVisible(false)
            isInView = false
        } else {
            if (isEnabled && !isInView) setMarkersVisible(true)
            isInView = true
        }

        // Hiding is tested against the unexpanded region, while loading and revealing in
        // updateCamera use the expanded one.
        hideMarkersOutside(currentRegion)
    }

    private fun hideMarkersOutside(bounds: LatLngBounds2?) {
        bounds ?: return

        val toBeMovedMarkers = mutableSetOf<String>()

        for (marker in visibleMarkers.values) {
            val location = marker.marker.position
            if (MapUtils.geometry.contains(location, bounds)) {
                // A marker already showing inside the region is left as it is.
                if (!marker.visible)
                    marker.visible = isEnabled && isInView
            } else {
                marker.visible = false
                toBeMovedMarkers += marker.name
            }
        }

        toBeMovedMarkers.forEach { name ->
            visibleMarkers.remove(name)?.let {
                hiddenMarkers[name] = it
            }
        }
    }

    private fun hasVisibleStation(id: String): Boolean =
        visibleMarkers.containsKey(id)

    fun setSelectedStation(id: String?) {
        // selectedId is also read by upsertStation, so a marker created or revealed later is
        // elevated if it matches.
        selectedId = id
        // Visible and hidden markers are both changed here, so a hidden marker is revealed with
        // the current elevation.
        visibleMarkers.values.forEach { marker ->
            marker.elevated = (marker.name == id)
        }
        hiddenMarkers.values.forEach { marker ->
            marker.elevated = (marker.name == id)
        }
    }

    /**
     * Each non-null list increments requestCount, then its stations are processed on the IO scope.
     */
    fun loadStations(list: List<JSON_WaterStationMapElementData>?) {
        if (list != null) {
            ++requestCount
            scope.launch {
                val requestId = requestCount
                val start = System.currentTimeMillis()
                val markerCount = visibleMarkers.size

                processStations(type, list)
            }
        }
    }

    private fun findHiddenStation(id: String): MarkerItem? = hiddenMarkers[id]

    fun getStation(id: String): MarkerItem? = visibleMarkers[id]

    override fun onLoadStart() {
        loading = true
    }

    override fun onLoadEnd(success: Boolean) {
        loading = false
    }

    /**
     * Stations with a null id are skipped; one not in visibleMarkers is upserted, which may reveal
     * a hidden marker, otherwise its visible marker is updated.
     */
    suspend fun processStations(
        type: WaterStationOverlays.OverlayKind,
        list: List<JSON_WaterStationMapElementData>?
    ) {
        list ?: return
        for (station in list) {
            station.stationId?.let {
                withContext(Dispatchers.Main) {
                    if (!hasVisibleStation(it))
                        upsertStation(type, station, map, isEnabled && isInView)
                    else
                        updateStation(type, station)
                }
            }
        }
    }

    /**
     * pendingRegion is recorded even for an empty list, so a later camera move inside it reveals
     * rather than reloads.
     */
    override fun onDataReady(list: List<JSON_WaterStationMapElementData>, bounds: LatLngBounds2) {
        loading = false

        pendingRegion = bounds
        if (list.isNotEmpty()) loadStations(list)
    }

    override fun onLoadCancel() {
        loading = false
    }

    /**
     * For example, the first call finds pendingRegion null, so isDisjoint is true and a load
     * starts; after onDataReady stores the loaded bounds, a small pan whose bounds still overlap
     * them makes isDisjoint false and only calls revealMarkersIn.
     */
    fun updateCamera(
        bounds: LatLngBounds2?,
        zoom: Float?,
        force: Boolean = false
    ) {
        if (bounds == null || zoom == null) return

        currentRegion = bounds
        zoomLevel = zoom

        updateRegion(bounds)

        // The region is still recorded and markers hidden or shown above before this early return.
        if (!isEnabled || bounds.isValid().not()) return

        val expanded = currentRegion?.let { MapUtils.geometry.expandBounds(it) }

        // When the expanded region exceeds defaultRadius, nothing is loaded or revealed.
        if (expanded != null && expanded.isValid() && !MapUtils.geometry.isWithin(expanded, defaultRadius))
            return

        val isDisjoint = if (expanded != null)
            // The unexpanded bounds are compared with pendingRegion; with no loaded region yet the
            // result is true.
            pendingRegion?.let { MapUtils.geometry.isDisjoint(bounds, it) } ?: true
        else
            false

        if (force || isDisjoint)
            markerLoader.load(expanded!!)
        else
            expanded?.let { revealMarkersIn(it) }
    }

    /**
     * Loads again with the last camera values; nothing happens while either the region or the zoom
     * is still null.
     */
    fun refresh() {
        updateCamera(currentRegion, zoomLevel, true)
    }

    /**
     * The loader is cancelled first, then the event collector and finally the scope, which also
     * ends any station processing still running.
     */
    fun destroy() {
        markerLoader.cancel()
        job?.cancel()
        scope.cancel()
    }
}
