package unnamed

import com.google.android.gms.maps.model.BitmapDescriptor
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.GoogleMap
import com.melvenix.fishingpoints.database.models.FP_Location
import com.melvenix.fishingpoints.database.models.FP_Trolling
import com.melvenix.fishingpoints.database.models.FP_Trotline

/** A trotline with the marker icon it is drawn with (TrotlineMarkerOverlay.create). */
class TrotlineOverlay(val trotline: FP_Trotline, val icon: BitmapDescriptor?, val scale: Float)

/**
 * The spots the map's place loader prepared (MapOverlayFragment), in load order. A place inserted
 * later gets the default marker until the next load draws its icon.
 */
class LocationResults : ArrayList<PointOverlay>() {
    fun addResult(location: FP_Location, icons: IconFactory, highlight: Boolean) {
        icons.setHighlightSelected(highlight)
        add(LocationMarker.createMarkerData(location, icons.createDescriptor(location)))
    }

    fun insert(location: FP_Location) {
        removeAll { it.location.locationId == location.locationId }
        add(LocationMarker.createMarkerData(location, null))
    }
}

/** The trotlines the map's place loader prepared. */
class TrotlineResults : ArrayList<TrotlineOverlay>() {
    fun addResult(trotline: FP_Trotline, icons: IconFactory, highlight: Boolean) {
        icons.setHighlightSelected(highlight)
        add(TrotlineOverlay(trotline, icons.createDescriptor(trotline), 1f))
    }

    fun insert(trotline: FP_Trotline) {
        removeAll { it.trotline.locationId == trotline.locationId }
        add(TrotlineOverlay(trotline, null, 1f))
    }
}

/** The trolling paths the map's place loader prepared; selected paths are drawn inverted. */
class TrollingResults : ArrayList<TrollingOverlay>() {
    private var selected = false

    fun addResult(trolling: FP_Trolling, icons: IconFactory, highlight: Boolean) {
        icons.setHighlightSelected(highlight)
        add(TrollingMarkers.create(trolling, icons.createDescriptor(trolling), selected, 0f))
    }

    fun insert(trolling: FP_Trolling) {
        removeAll { it.trolling.locationId == trolling.locationId }
        add(TrollingMarkers.create(trolling, null, selected, 0f))
    }

    fun setSelected(selected: Boolean) {
        this.selected = selected
        replaceAll { TrollingOverlay(it.trolling, it.startOptions, it.endOptions, TrollingMarkers.polylineOptions(it.trolling.coordinates, selected)) }
    }
}

/** A catch's marker on a route: its place, its icon's name, its id and its draw priority. */
class CatchMarkerItem(val position: LatLng, val icon: String?, val id: Int, val priority: Int) {
    var marker: Marker? = null
        private set

    fun addTo(map: GoogleMap): Marker? {
        marker = map.addMarker(
            com.google.android.gms.maps.model.MarkerOptions().position(position)
                .icon(BitmapDescriptorFactory.fromResource(com.melvenix.fishingpoints.R.drawable.ic_location_marker)).zIndex(800f + priority)
        )
        return marker
    }
}

/** Posted after the map's place loader refreshed its places (the count of places dropped: 0). */
class CacheRefreshedEvent(val count: Int)

/** Posted after the map's place loader checked its places (the count of places changed: 0). */
class CacheCheckedEvent(val count: Int)
