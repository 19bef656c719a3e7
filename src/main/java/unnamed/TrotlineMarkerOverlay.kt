/*
 * Draws one trotline on a Google map as two end markers joined by a single clickable two-point
 * line, and restyles them when selection, priority or visibility change. Each constructor picks
 * the tag object, icon and end points, then hands them to draw, which adds the shapes and applies
 * the current style. Later calls to setPriority, show, hide and setSelectedState keep the
 * isSelected, zIndex and isVisible state from the base class and apply it through updateStyle or
 * the visibility flags. Taps are matched back through containsMarker and containsPolyline, and
 * onLocationRendered swaps in newer data.
 */
package unnamed

import android.content.Context
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.BitmapDescriptor
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions
import com.google.android.gms.maps.model.Polyline
import com.google.android.gms.maps.model.PolylineOptions
import com.melvenix.fishingpoints.database.models.FP_BaseLocation
import com.melvenix.fishingpoints.database.models.FP_Trotline
import com.melvenix.fishingpoints.database.models.builders.FP_NewTrotlineBuilder

/**
 * Draws one trotline: a marker at each end and the line between them. Both markers carry the
 * backing FP_Trotline or FP_NewTrotlineBuilder as their tag; locationId holds the trotline's id, or
 * the builder's defaultName.
 */
class TrotlineMarkerOverlay : MapMarkerRenderer {
    private var startMarker: Marker? = null
    private var endMarker: Marker? = null
    private var line: Polyline? = null
    private var locationId: String? = null

    constructor(trotline: FP_Trotline, context: Context, iconFactory: IconFactory, map: GoogleMap,
                isSelected: Boolean, density: Float) : super(CatchRequestFactory.LocationType.TROTLINE) {
        val icon = iconFactory.createDescriptor(trotline.iconId, trotline.getIcon(context), trotline.hasCatches(), isClustered)
        locationId = trotline.locationId
        // isSelected has to be set before draw, because draw ends with updateStyle and reads it.
        this.isSelected = isSelected
        draw(trotline, trotline.startLatLng, trotline.endLatLng, icon, map)
    }

    constructor(builder: FP_NewTrotlineBuilder, context: Context, iconFactory: IconFactory, map: GoogleMap,
                isSelected: Boolean, density: Float) : super(CatchRequestFactory.LocationType.TROTLINE) {
        val icon = iconFactory.createDescriptor(builder.legacyIconId, builder.buildIconWithContext(context), builder.hasCatches(), isClustered)
        locationId = builder.defaultName
        this.isSelected = isSelected
        draw(builder, builder.getFirstLatLng(), builder.getSecondLatLng(), icon, map)
    }

    /** Draws a trotline the map's place loader prepared (MapOverlayFragment). */
    constructor(data: TrotlineOverlay, map: GoogleMap) : super(CatchRequestFactory.LocationType.TROTLINE) {
        locationId = data.trotline.locationId
        draw(data.trotline, data.trotline.startLatLng, data.trotline.endLatLng, data.icon, map)
    }

    /**
     * If addMarker returns null, the safe calls skip the tag, so a missing marker does not throw.
     */
    private fun draw(tag: Any, start: LatLng, end: LatLng, icon: BitmapDescriptor?, map: GoogleMap) {
        startMarker = addMarker(markerOptions(icon, start), map)
        endMarker = addMarker(markerOptions(icon, end), map)
        startMarker?.tag = tag
        endMarker?.tag = tag
        line = addPolyline(PolylineOptions()
            .add(start, end)
            .width(MapStyle.routeWidth())
            .color(MapStyle.routeColor())
            .zIndex(170f)
            .clickable(true), map)
        // New shapes always start visible. setSelectedState can hide them later.
        isVisible = true
        updateStyle()
    }

    /**
     * Selected or focused (zIndex 1) draws the markers opaque above the others and the line wider;
     * dimmed (-1) draws them half transparent.
     */
    private fun updateStyle() {
        val raised = isSelected || zIndex == 1
        // Example: zIndex -1 and not selected gives alpha 0.5, marker z 700, normal width, dimmed
        // colour and line z 170. The same zIndex while selected gives alpha 1, z 950, the selected
        // width and line z 400.
        val alpha = if (zIndex == -1 && !isSelected) 0.5f else 1f
        for (m in listOfNotNull(startMarker, endMarker)) {
            m.alpha = alpha
            m.zIndex = if (raised) 950f else 700f
        }
        line?.width = if (raised) MapStyle.selectedRouteWidth() else MapStyle.routeWidth()
        line?.color = if (zIndex == -1 && !isSelected) MapStyle.dimmedRouteColor() else MapStyle.routeColor()
        line?.zIndex = if (raised) 400f else 170f
    }

    /** The two ends, or null when the line was not drawn. */
    fun getRoutePoints(): List<LatLng>? = line?.points

    fun matchesTrotline(trotline: FP_Trotline): Boolean {
        // The safe cast returns false when the tag is missing or is a builder.
        val tag = startMarker?.tag as? FP_Trotline ?: return false
        return tag.locationId == trotline.locationId
    }

    fun matchesBuilder(builder: FP_NewTrotlineBuilder): Boolean {
        val tag = startMarker?.tag as? FP_NewTrotlineBuilder ?: return false
        return tag.defaultName == builder.defaultName
    }

    fun matchesId(id: String): Boolean = locationId != null && locationId == id

    fun containsPolyline(polyline: Polyline): Boolean = line != null && line == polyline

    /**
     * Only the style changes here; isVisible is left as it is.
     */
    fun show(map: GoogleMap?) {
        isSelected = true
        updateStyle()
    }

    fun hide() {
        isSelected = false
        updateStyle()
    }

    /**
     * Either end counts as a hit.
     */
    override fun containsMarker(marker: Marker): Boolean = marker == startMarker || marker == endMarker

    /**
     * true returns the start position and false the end; each is null if that marker was not
     * created.
     */
    override fun getPosition(includeFlippedCoords: Boolean): LatLng? =
        if (includeFlippedCoords) startMarker?.position else endMarker?.position

    override fun remove() {
        startMarker?.remove()
        endMarker?.remove()
        line?.remove()
    }

    override fun setIcon(icon: BitmapDescriptor?) {
        startMarker?.setIcon(icon)
        endMarker?.setIcon(icon)
    }

    override fun setPriority(priority: Int) {
        // Only 1 (focused) and -1 (dimmed) change the look. Any other value draws the normal
        // style.
        zIndex = priority
        updateStyle()
    }

    /** The freshly rendered trotline replaces the tag when the ids match. */
    override fun onLocationRendered(location: FP_BaseLocation) {
        if (matchesId(location.locationId)) {
            startMarker?.tag = location
            endMarker?.tag = location
        }
    }

    /** A selected or focused trotline stays shown whatever is asked. */
    override fun setSelectedState(value: Boolean) {
        // Example: value false with zIndex 1 still leaves all three shapes visible.
        isVisible = value || isSelected || zIndex == 1
        startMarker?.isVisible = isVisible
        endMarker?.isVisible = isVisible
        line?.isVisible = isVisible
    }

    companion object {
        /**
         * A centre anchor keeps the icon on the end point. The base z of 700 matches the unraised
         * style.
         */
        private fun markerOptions(icon: BitmapDescriptor?, position: LatLng): MarkerOptions =
            MarkerOptions().anchor(.5f, .5f).zIndex(700f).icon(icon).position(position)

        /** A trotline's marker icon, prepared off the main thread for drawing later. */
        @JvmStatic
        fun create(trotline: FP_Trotline, icon: BitmapDescriptor?, scale: Float): TrotlineOverlay = TrotlineOverlay(trotline, icon, scale)
    }
}
