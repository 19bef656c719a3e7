/*
 * Places one location pin on a GoogleMap and keeps its opacity, draw order and visibility in step
 * with the selection, priority and visibility state held by the MapMarkerRenderer base. Each
 * constructor gets MarkerOptions, either directly or through the companion helpers, reusing a
 * supplied descriptor or asking IconFactory for one. It then adds the marker, records an id for
 * matchesId, and sets visibility, priority and selection before calling updateMarkerStyle. The
 * marker's tag holds either an FP_Location or an FP_NewLocationBuilder, and the match methods
 * compare against whichever type is there.
 */
package unnamed

import android.content.Context
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.BitmapDescriptor
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions
import com.melvenix.fishingpoints.database.models.FP_BaseLocation
import com.melvenix.fishingpoints.database.models.FP_Location
import com.melvenix.fishingpoints.database.models.builders.FP_NewLocationBuilder

class LocationMarker : MapMarkerRenderer {

    var marker: Marker? = null
        private set

    private var locationId: String? = null

    constructor(
        location: FP_Location,
        preBuiltDescriptor: BitmapDescriptor?,
        context: Context,
        iconFactory: IconFactory,
        map: GoogleMap,
        markerVisible: Boolean,
        isSelected: Boolean,
        isPriority: Boolean
    ) : super(CatchRequestFactory.LocationType.LOCATION) {
        // A supplied descriptor skips icon creation; otherwise IconFactory builds one from the
        // location's icon, whether it has catches, and the clustered flag of the base class.
        val descriptor = preBuiltDescriptor ?: iconFactory.createDescriptor(location.iconId, location.getIcon(context), location.hasCatches(), isClustered)
        // The id kept here is what matchesId and onLocationRendered compare against.
        locationId = location.locationId
        setClustered(isClustered)
        attachMarker(location, createMarkerData(location, descriptor).options, map)
        isVisible = markerVisible
        marker?.isVisible = markerVisible
        // Priority maps to zIndex -1, which updateMarkerStyle draws at half opacity; any other
        // case starts at 0.
        zIndex = if (isPriority) -1 else 0
        this.isSelected = isSelected
        // Runs last so the style reflects both the selection flag and the zIndex set above.
        updateMarkerStyle()
    }

    constructor(
        builder: FP_NewLocationBuilder,
        preBuiltDescriptor: BitmapDescriptor?,
        context: Context,
        iconFactory: IconFactory,
        map: GoogleMap,
        markerVisible: Boolean,
        isSelected: Boolean,
        isPriority: Boolean
    ) : super(CatchRequestFactory.LocationType.LOCATION) {
        val descriptor = preBuiltDescriptor ?: iconFactory.createDescriptor(builder.legacyIconId, builder.buildIconWithContext(context), builder.hasCatches(), isClustered)
        // The builder's defaultName is used as the id, so matchesId and matchesBuilder both key on
        // the same name.
        locationId = builder.defaultName
        attachBuilderMarker(builder, createMarkerOptions(builder, descriptor), map)
        isVisible = markerVisible
        marker?.let {
            it.isVisible = markerVisible
            // Tagging with the builder makes matchesBuilder succeed and matchesLocation fail until
            // onLocationRendered, given a location whose id equals that name, replaces the tag.
            it.tag = builder
        }
        zIndex = if (isPriority) -1 else 0
        this.isSelected = isSelected
        updateMarkerStyle()
    }

    /**
     * Shorthand for a visible, non-priority marker whose icon is built on the spot.
     */
    constructor(
        location: FP_Location,
        context: Context,
        iconFactory: IconFactory,
        map: GoogleMap,
        isSelected: Boolean
    ) : this(location, null, context, iconFactory, map, true, isSelected, false)

    constructor(
        builder: FP_NewLocationBuilder,
        context: Context,
        iconFactory: IconFactory,
        map: GoogleMap,
        isSelected: Boolean
    ) : this(builder, null, context, iconFactory, map, true, isSelected, false)

    /**
     * Reuses options already prepared by createMarkerData, so no icon work happens here.
     */
    constructor(
        fa: PointOverlay,
        map: GoogleMap,
        markerVisible: Boolean,
        isSelected: Boolean,
        isPriority: Boolean
    ) : super(CatchRequestFactory.LocationType.LOCATION) {
        attachMarker(fa.location, fa.options, map)
        locationId = fa.location.locationId
        isVisible = markerVisible
        marker?.isVisible = markerVisible
        this.isSelected = isSelected
        zIndex = if (isPriority) -1 else 0
        updateMarkerStyle()
    }

    private fun attachMarker(location: FP_Location, options: MarkerOptions, map: GoogleMap) {
        marker = addMarker(options, map)
        // The tag lets matchesLocation read the location back from the marker; the !! relies on
        // addMarker having produced a marker.
        marker!!.tag = location
    }

    private fun attachBuilderMarker(builder: FP_NewLocationBuilder, options: MarkerOptions, map: GoogleMap) {
        marker = addMarker(options, map)
    }

    /**
     * Chooses alpha and map z-order from state, and the first matching case wins. Selected or
     * zIndex 1 gives opacity 1 at 950, zIndex -1 gives 0.5 at 700, and anything else gives 1 at
     * 700. For example, a priority pin (zIndex -1) that becomes selected jumps from 0.5 at 700 to
     * 1 at 950. Throws if no marker was added.
     */
    fun updateMarkerStyle() {
        when {
            isSelected -> {
                marker!!.alpha = 1f
                marker!!.zIndex = 950f
            }
            zIndex == 1 -> {
                marker!!.alpha = 1f
                marker!!.zIndex = 950f
            }
            zIndex == -1 -> {
                marker!!.alpha = 0.5f
                marker!!.zIndex = 700f
            }
            else -> {
                marker!!.alpha = 1f
                marker!!.zIndex = 700f
            }
        }
    }

    fun isMarker(marker: Marker): Boolean {
        // Without a marker nothing can match; otherwise equality of the Marker objects decides.
        val m = this.marker ?: return false
        return m == marker
    }

    fun matchesLocation(location: FP_Location): Boolean {
        // The safe cast returns false when the tag is a builder or missing, so only saved
        // locations compare by locationId.
        val tag = marker?.tag as? FP_Location ?: return false
        return tag.locationId == location.locationId
    }

    fun matchesBuilder(builder: FP_NewLocationBuilder): Boolean {
        val tag = marker?.tag as? FP_NewLocationBuilder ?: return false
        return tag.defaultName == builder.defaultName
    }

    fun matchesId(id: String): Boolean = locationId == id

    /**
     * The map argument is not used; showing only marks the pin selected and restyles it.
     */
    fun show(map: GoogleMap?) {
        isSelected = true
        updateMarkerStyle()
    }

    fun hide() {
        isSelected = false
        updateMarkerStyle()
    }

    override fun getPosition(withOffset: Boolean): LatLng? {
        return marker?.position
    }

    override fun containsMarker(marker: Marker): Boolean {
        return true
    }

    override fun remove() {
        marker?.remove()
    }

    override fun setIcon(icon: BitmapDescriptor?) {
        marker?.setIcon(icon)
    }

    /**
     * Any int is accepted, but only 1 and -1 change the style; 1 raises the pin to 950 like a
     * selected one.
     */
    override fun setPriority(priority: Int) {
        zIndex = priority
        updateMarkerStyle()
    }

    /**
     * When the id matches, the tag is replaced with the rendered location; the cast throws if that
     * location is not an FP_Location.
     */
    override fun onLocationRendered(location: FP_BaseLocation) {
        if (matchesId(location.locationId)) {
            marker!!.tag = location as FP_Location
        }
    }

    /**
     * The argument drives visibility rather than isSelected: the pin shows when it is true, and
     * stays shown whenever it is selected or has zIndex 1.
     */
    override fun setSelectedState(isSelected: Boolean) {
        isVisible = isSelected
        if (zIndex == 1 || this.isSelected) {
            isVisible = true
        }
        marker?.isVisible = isVisible
    }

    companion object {
        @JvmStatic
        fun createMarkerData(
            location: FP_Location,
            descriptor: BitmapDescriptor?
        ): PointOverlay {
            // Both helpers centre the icon on the point and start at z 700, the unselected level
            // used by updateMarkerStyle.
            val options = MarkerOptions()
                .zIndex(700f)
                .anchor(0.5f, 0.5f)
                .position(location.latLng)
                .icon(descriptor)
            return PointOverlay(location, options)
        }

        fun createMarkerOptions(
            builder: FP_NewLocationBuilder,
            descriptor: BitmapDescriptor?
        ): MarkerOptions {
            return MarkerOptions()
                .zIndex(700f)
                .anchor(0.5f, 0.5f)
                .position(builder.getLatLng())
                .icon(descriptor)
        }
    }
}
