/*
 * Draws one trolling route on a GoogleMap as a start marker, an end marker, a clickable route
 * polyline, optional fish markers for catches, and a highlight polyline while selected. The
 * constructors build marker and polyline options, either from the companion helpers or from a
 * prepared TrollingOverlay, add them to the map, set visibility and dimming, and finish with
 * updateStyle. The start marker's tag holds either a saved FP_Trolling or an in-progress
 * FP_NewTrollingBuilder. taggedTrolling and taggedBuilder read that tag back, and addMarkers uses
 * it to choose which catches become fish markers. The tag must be set before addMarkers runs, and
 * updateStyle needs routeLine to exist.
 */
package unnamed

import android.content.Context
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.BitmapDescriptor
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions
import com.google.android.gms.maps.model.Polyline
import com.google.android.gms.maps.model.PolylineOptions
import com.melvenix.fishingpoints.R
import com.melvenix.fishingpoints.database.models.FP_BaseLocation
import com.melvenix.fishingpoints.database.models.FP_Coordinate
import com.melvenix.fishingpoints.database.models.FP_Trolling
import com.melvenix.fishingpoints.database.models.builders.FP_NewTrollingBuilder

/**
 * Keeps every map object it creates so that styling, visibility, highlighting and removal can be
 * applied to the whole route as one unit.
 */
class TrollingMarkers : MapMarkerRenderer {
    private var startMarker: Marker? = null
    private var endMarker: Marker? = null
    /**
     * Created lazily, then emptied and refilled each time addMarkers runs; it holds only the fish
     * markers, not the start and end markers.
     */
    private var catchMarkers: MutableList<Marker>? = null
    private var routeLine: Polyline? = null
    private var highlightLine: Polyline? = null
    /**
     * While true, addMarkers draws no catch markers at all.
     */
    private var suppressed = false
    private var inverted: Boolean
    /**
     * When non-null, these positions replace the catch coordinates as fish marker positions, and
     * fish markers are drawn even if there are no catches.
     */
    private var extraPoints: List<LatLng>? = null
    /**
     * Set to the trolling's locationId or to the builder's defaultName, and compared only by
     * matchesId.
     */
    private var locationId: String? = null

    /**
     * The three public convenience constructors forward a null icon, so one is built through
     * IconFactory, and they create visible, undimmed routes.
     */
    constructor(location: FP_NewTrollingBuilder, c: Context, pr: IconFactory, map: GoogleMap,
                isFiltered: Boolean, inverted: Boolean, zIndex: Float):
            this(location, null, c, pr, map, true, isFiltered, false, inverted, zIndex, null)

    constructor(trolling: FP_Trolling, c: Context, pr: IconFactory, map: GoogleMap,
                isFiltered: Boolean, inverted: Boolean, zIndex: Float):
            this(trolling, null, c, pr, map, true, isFiltered, false, inverted, zIndex, null)

    constructor(trolling: FP_Trolling, c: Context, pr: IconFactory, map: GoogleMap,
                isFiltered: Boolean, inverted: Boolean, zIndex: Float, points: List<LatLng>?):
            this(trolling, null, c, pr, map, true, isFiltered, false, inverted, zIndex, points)

    /**
     * Builder path: the route comes from an unsaved FP_NewTrollingBuilder, so its defaultName
     * stands in as the id.
     */
    private constructor(location: FP_NewTrollingBuilder, icon: BitmapDescriptor?, c: Context, pr: IconFactory, map: GoogleMap,
                        visibility: Boolean, isFiltered: Boolean, dimmed: Boolean, inverted: Boolean,
                        zIndex: Float, points: List<LatLng>?): super(CatchRequestFactory.LocationType.TROLLING) {
        this.inverted = inverted

        extraPoints = points
        isClustered = isFiltered
        val usedIcon = icon ?: pr.createDescriptor(location.legacyIconId, location.buildIconWithContext(c), location.hasCatches(), isClustered)

        locationId = location.defaultName

        val startOptions = markerOptions(usedIcon, location.getStartLatLng())
        val endOptions = markerOptions(usedIcon, location.getEndLatLng())
        // The builder must have coordinates; a null list throws here before anything is added to
        // the map.
        val routeOptions = polylineOptions(location.getCoordinates()!!, this.inverted)

        initFromBuilder(location, startOptions, endOptions, routeOptions, map)
        isVisible = visibility
        // initFromBuilder does not tag anything, so this tag is what lets addMarkers find the
        // builder; it has to come before addMarkers on the next line, and the end marker stays
        // untagged.
        startMarker?.tag = location
        addMarkers(map)

        startMarker?.isVisible = visibility
        endMarker?.isVisible = visibility
        routeLine?.isVisible = visibility
        // Dimmed routes get priority -1 and all others 0; updateStyle reads zIndex to pick
        // half-transparent markers for -1.
        setZIndex(if (dimmed) -1 else 0)
        updateStyle()
    }

    constructor(trolling: FP_Trolling, icon: BitmapDescriptor?, c: Context, pr: IconFactory, map: GoogleMap,
                visibility: Boolean, isFiltered: Boolean, dimmed: Boolean, inverted: Boolean,
                zIndex: Float, points: List<LatLng>?): super(CatchRequestFactory.LocationType.TROLLING) {
        this.inverted = inverted
        extraPoints = points

        isClustered = isFiltered
        val usedIcon = icon ?: pr.createDescriptor(trolling.iconId, trolling.getIcon(c), trolling.hasCatches(), isClustered)
        locationId = trolling.locationId

        // The same create helper used by external callers builds the start, end and route options,
        // so both paths get identical defaults.
        val vals = create(trolling, usedIcon, this.inverted, zIndex)
        val startOptions = vals.startOptions
        val endOptions = vals.endOptions
        val routeOptions = vals.routeOptions

        initFromTrolling(trolling, startOptions, endOptions, routeOptions, map)

        isVisible = visibility

        addMarkers(map)

        startMarker?.isVisible = visibility
        endMarker?.isVisible = visibility
        routeLine?.isVisible = visibility

        setZIndex(if (dimmed) -1 else 0)

        updateStyle()
    }

    /**
     * Reuses options prepared earlier by create. extraPoints stays null here, so any fish markers
     * come from the trolling's own catches.
     */
    constructor(data: TrollingOverlay, map: GoogleMap, visibility: Boolean, isFiltered: Boolean, dimmed: Boolean, inv: Boolean):
            super(CatchRequestFactory.LocationType.TROLLING) {
        inverted = inv
        initFromTrolling(data.trolling, data.startOptions, data.endOptions, data.routeOptions, map)
        isVisible = visibility
        addMarkers(map)
        locationId = data.trolling.locationId
        isClustered = isFiltered
        startMarker?.isVisible = visibility
        endMarker?.isVisible = visibility
        routeLine?.isVisible = visibility
        setZIndex(if (dimmed) -1 else 0)
        updateStyle()
    }

    /**
     * Chooses the catch source from the start marker's tag, so it needs startMarker to exist,
     * which every constructor ensures by adding it first.
     */
    private fun addMarkers(map: GoogleMap?) {
        val builder = taggedBuilder
        if (builder != null)
            addMarkersForBuilder(map)
        else
            addMarkersForTrolling(map)
    }

    private fun addMarkersForBuilder(map: GoogleMap?) {
        clearCatchMarkers()
        if (catchMarkers == null) catchMarkers = ArrayList()
        if (map != null && taggedBuilder != null) {
            val builder = taggedBuilder!!
            // Fish markers are drawn only when there is something to place (catches or
            // extraPoints) and drawing is not suppressed.
            if ((builder.hasCatches() || extraPoints != null) && !suppressed) {
                val start = taggedBuilder!!.getStartLatLng()
                val end = taggedBuilder!!.getEndLatLng()
                // One options object is shared by every fish marker and only its position changes;
                // z 800 puts fish above normal route markers (700) and below selected ones (950).
                val mo = MarkerOptions().anchor(.5f, .5f).icon(BitmapDescriptorFactory.fromResource(R.drawable.catch_marker_fish)).zIndex(800f)
                if (extraPoints == null) {
                    val data = taggedBuilder!!
                    val catches = data.catches
                    val n = catches.size
                    for (i in 0 until n) {
                        val catchBuilder = catches[i]
                        if (catchBuilder.hasCoordinates()) {
                            val p = catchBuilder.latLng!!
                            // Catches that sit exactly on the start or end point are skipped
                            // because those points already carry a marker; LatLng equality needs
                            // an exact coordinate match, so a catch even slightly off the start
                            // still gets a fish.
                            if (p != start && p != end) {
                                mo.position(p)
                                val added = addMarker(mo, map)
                                if (added != null) {
                                    // New fish markers follow the route's current visibility, so a
                                    // hidden route does not show stray fish.
                                    added.isVisible = isVisible
                                    catchMarkers!!.add(added)
                                }
                            }
                        }
                    }
                } else {
                    for (p in extraPoints!!) {
                        if (p != start && p != end) {
                            mo.position(p)
                            val added = addMarker(mo, map)
                            if (added != null) {
                                added.isVisible = isVisible
                                catchMarkers!!.add(added)
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Mirrors addMarkersForBuilder, but reads the start, end and catches from a saved FP_Trolling.
     */
    private fun addMarkersForTrolling(map: GoogleMap?) {
        clearCatchMarkers()
        if (catchMarkers == null) catchMarkers = ArrayList()
        if (map != null && taggedTrolling != null) {
            val data = taggedTrolling!!
            if ((data.hasCatches() || extraPoints != null) && !suppressed) {
                val start = taggedTrolling!!.startLatLng
                val end = taggedTrolling!!.endLatLng
                val mo = MarkerOptions().anchor(.5f, .5f).icon(BitmapDescriptorFactory.fromResource(R.drawable.catch_marker_fish)).zIndex(800f)
                if (extraPoints == null) {
                    val catches = taggedTrolling!!.catches
                    val n = catches.size
                    for (i in 0 until n) {
                        val fishCatch = catches[i]
                        if (fishCatch.hasCoordinates()) {
                            val p = fishCatch.latLng!!
                            if (p != start && p != end) {
                                mo.position(p)
                                val added = addMarker(mo, map)
                                if (added != null) {
                                    added.isVisible = isVisible
                                    catchMarkers!!.add(added)
                                }
                            }
                        }
                    }
                } else {
                    for (p in extraPoints!!) {
                        if (p != start && p != end) {
                            mo.position(p)
                            val added = addMarker(mo, map)
                            if (added != null) {
                                added.isVisible = isVisible
                                catchMarkers!!.add(added)
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Removes each fish marker from the map and then empties the list, so the same list can be
     * refilled.
     */
    private fun clearCatchMarkers() {
        val markers = catchMarkers
        if (markers == null || markers.size == 0) {
            return
        }
        val n = markers.size
        for (i in 0 until n) markers[i].remove()
        markers.clear()
    }

    private fun setMarkerAlpha(alpha: Float) {
        startMarker?.alpha = (alpha)
        endMarker?.alpha = (alpha)
    }

    private fun setMarkerZIndex(zIndex: Float) {
        startMarker?.zIndex=(zIndex)
        endMarker?.zIndex=(zIndex)
    }

    /**
     * Both markers are tagged with the trolling so that a click on either end can be traced back
     * to it; the !! calls require addMarker to return markers.
     */
    private fun initFromTrolling(data: FP_Trolling, startOptions: MarkerOptions, endOptions: MarkerOptions, routeOptions: PolylineOptions, map: GoogleMap) {
        startMarker = addMarker(startOptions, map)
        endMarker = addMarker(endOptions, map)
        routeLine = addPolyline(routeOptions, map)
        startMarker!!.tag = data
        endMarker!!.tag = data
    }

    private fun initFromBuilder(data: FP_NewTrollingBuilder, startOptions: MarkerOptions, endOptions: MarkerOptions, routeOptions: PolylineOptions, map: GoogleMap) {
        startMarker = addMarker(startOptions, map)
        endMarker = addMarker(endOptions, map)
        routeLine = addPolyline(routeOptions, map)
    }

    /**
     * Picks one of four looks. Selected routes sit at z 400, focused routes (zIndex 1) at 249, and
     * normal or dimmed routes at 170; markers go to 950 when selected or focused and to 700
     * otherwise. Only the dimmed case (zIndex -1) halves marker alpha, and only normal and dimmed
     * routes honour inverted.
     */
    fun updateStyle() {
        if (isSelected) { // selected
            routeLine!!.width = MapStyle.selectedRouteWidth()
            routeLine!!.color = MapStyle.routeColor()
            routeLine!!.zIndex = 400f
            setMarkerAlpha(1f)
            setMarkerZIndex(950f)
        } else if (zIndex == 1) {
            routeLine!!.width = MapStyle.focusedRouteWidth()
            routeLine!!.color = MapStyle.focusedRouteColor()
            routeLine!!.zIndex = 249f
            setMarkerAlpha(1f)
            setMarkerZIndex(950f)
        } else if (zIndex == -1) { // dimmed: half-transparent markers
            routeLine!!.width = MapStyle.routeWidth()
            routeLine!!.color = if (inverted) MapStyle.dimmedInvertedRouteColor() else MapStyle.dimmedRouteColor()
            routeLine!!.zIndex = 170f
            setMarkerAlpha(0.5f)
            setMarkerZIndex(700f)
        } else {
            routeLine!!.width = MapStyle.routeWidth()
            routeLine!!.color = if (inverted) MapStyle.invertedRouteColor() else MapStyle.routeColor()
            routeLine!!.zIndex = 170f
            setMarkerAlpha(1f)
            setMarkerZIndex(700f)
        }
    }

    /**
     * Unlike containsMarker, this also matches the end marker.
     */
    fun containsStartOrEndMarker(marker: Marker): Boolean {
        if (startMarker != null && startMarker == marker) {
            return true
        }
        return endMarker != null && endMarker == marker
    }

    fun containsPolyline(polyline: Polyline): Boolean {
        return routeLine != null && routeLine == polyline
    }

    /**
     * Matches by locationId on the tagged trolling; both ids must be non-null or the !! throws.
     */
    fun matchesTrolling(data: FP_Trolling): Boolean {
        return if (startMarker != null && startMarker!!.tag != null) {
            val tag = startMarker!!.tag as FP_Trolling?
            if (tag != null) tag.locationId!! == data.locationId!! else false
        } else false
    }

    /**
     * Builders have no saved id, so the match uses defaultName, and both names must be non-null.
     */
    fun matchesBuilder(location: FP_NewTrollingBuilder): Boolean {
        if (startMarker != null && startMarker!!.tag != null) {
            val tag = startMarker!!.tag
            if (tag is FP_NewTrollingBuilder) {
                return tag.defaultName!! == location.defaultName!!
            }
        }
        return false
    }

    fun matchesId(id: String): Boolean {
        return if (locationId != null && locationId == id) true else false
    }

    /**
     * Returns null when the tag is an FP_Trolling or is missing; startMarker itself must not be
     * null.
     */
    val taggedBuilder: FP_NewTrollingBuilder?
    get() {
        val tag = startMarker!!.tag
        if (tag is FP_NewTrollingBuilder) {
            return tag
        }
        return null
    }

    val taggedTrolling: FP_Trolling?
    get() {
        val tag = startMarker!!.tag
        if (tag is FP_Trolling) {
            return tag
        }
        return null
    }

    /**
     * Gives null instead of throwing when the requested marker was never created.
     */
    override fun getPosition(start: Boolean): LatLng? {
        return if (start) {
            if (startMarker != null) {
                startMarker!!.position
            } else null
        } else {
            if (endMarker != null) {
                endMarker!!.position
            } else null
        }
    }

    /**
     * Unlike getPosition, this throws if the requested marker is missing.
     */
    fun getMarker(start: Boolean): Marker {
        return if (start) {
            startMarker!!
        } else {
            endMarker!!
        }
    }

    /**
     * Matches only the start marker. containsStartOrEndMarker also matches the end marker.
     */
    override fun containsMarker(marker: Marker): Boolean {
        return startMarker != null && startMarker == marker
    }

    fun getRoutePoints(): List<LatLng>? = if (routeLine != null) routeLine!!.points else null

    /**
     * Marks the route as selected and restyles it first, then replaces any earlier highlight so
     * repeated calls do not stack lines. The highlight at z 401 sits just above the selected route
     * at 400 and is not clickable, so clicks still reach the route. It needs route points to
     * exist.
     */
    fun showHighlight(map: GoogleMap?) {
        isSelected = true
        updateStyle()
        highlightLine?.remove()

        if (map != null) {
            val highlightOptions = PolylineOptions()
                .width(MapStyle.highlightWidth())
                .color(MapStyle.highlightColor())
                .addAll(getRoutePoints()!!)
                .clickable(false)
                .zIndex(401f)
            highlightLine = map.addPolyline(highlightOptions)
        }
    }

    /**
     * Clearing isSelected before updateStyle lets the route fall back to its focused, dimmed or
     * normal look.
     */
    fun hideHighlight() {
        isSelected = false
        updateStyle()
        highlightLine?.remove()
        highlightLine = null
    }

    /**
     * Takes every object this instance added off the map: both markers, the route, all fish
     * markers and the highlight.
     */
    override fun remove() {
        startMarker?.remove()
        endMarker?.remove()
        routeLine?.remove()
        routeLine?.remove()
        if (catchMarkers != null) {
            val n = catchMarkers!!.size
            for (i in 0 until n) catchMarkers!![i].remove()
        }
        highlightLine?.remove()
    }

    /**
     * Only the start and end markers change; fish markers keep their fixed catch icon.
     */
    override fun setIcon(icon: BitmapDescriptor?) {
        startMarker?.setIcon(icon)
        endMarker?.setIcon(icon)
    }

    /**
     * updateStyle runs straight after setZIndex so the look follows the new zIndex value, for
     * example 1 gives the focused style.
     */
    override fun setPriority(zIndex: Int) {
        setZIndex(zIndex)
        updateStyle()
    }

    /**
     * When the trolling matches, both markers are retagged with the fresh data and the fish
     * markers are rebuilt from its catches.
     */
    fun refresh(trolling: FP_Trolling, map: GoogleMap) {
        if (matchesTrolling(trolling)) {
            onLocationRendered(trolling)
            addMarkers(map)
        }
    }

    /**
     * Nothing changes if the value is the same or there is no route to recolour.
     */
    fun setInverted(inverted: Boolean) {
        if (this.inverted == inverted) return
        if (routeLine == null) return
        this.inverted = inverted
        updateStyle()
    }

    /**
     * Only a location whose id matches locationId is used, and it is cast to FP_Trolling; its
     * locationId must be non-null.
     */
    override fun onLocationRendered(location: FP_BaseLocation) {
        if (matchesId(location.locationId!!)) {
            val trolling = location as FP_Trolling
            startMarker!!.tag = trolling
            endMarker!!.tag = trolling
        }
    }

    /**
     * Focused (zIndex 1) or selected routes stay visible whatever is asked. Fish markers take the
     * raw argument instead of that forced value.
     */
    override fun setSelectedState(visible: Boolean) {
        isVisible = visible
        if (zIndex == 1 || isSelected) {
            isVisible = true
        }
        startMarker?.isVisible = isVisible
        endMarker?.isVisible = isVisible
        routeLine?.isVisible = isVisible

        if (catchMarkers != null) {
            for (m in catchMarkers!!) {
                m.isVisible = visible
            }
        }
    }

    companion object {
        @JvmStatic
        fun create(trolling: FP_Trolling, icon: BitmapDescriptor?,
                   inverted: Boolean, zIndex: Float): TrollingOverlay {
            val startOptions = markerOptions(icon, trolling.startLatLng)
            val endOptions = markerOptions(icon, trolling.endLatLng)
            val routeOptions = polylineOptions(trolling.coordinates, inverted)
            return TrollingOverlay(trolling, startOptions, endOptions, routeOptions)
        }

        /**
         * A centered anchor places the icon's middle on the point, and z 700 matches the normal
         * marker level used by updateStyle.
         */
        fun markerOptions(icon: BitmapDescriptor?, position: LatLng): MarkerOptions {
            val options = MarkerOptions()
            options.anchor(.5f, .5f)
            options.zIndex(700f)
            options.icon(icon)
            options.position(position)
            return options
        }

        /**
         * Starts in the normal or inverted unselected style at z 170, the same values updateStyle
         * uses for that case. clickable(true) lets the map report clicks on the route line, and
         * the points are added in list order.
         */
        fun polylineOptions(points: List<FP_Coordinate>, inverted: Boolean): PolylineOptions {
            val options = PolylineOptions()
            options.zIndex(170f)
            options.color(if (inverted) MapStyle.invertedRouteColor() else MapStyle.routeColor())
            options.width(MapStyle.routeWidth())
            options.clickable(true)
            for (c in points) {
                options.add(c.toLatLng())
            }
            return options
        }
    }
}
