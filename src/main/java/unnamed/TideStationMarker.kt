package unnamed

import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.BitmapDescriptor
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions
import com.melvenix.fishingpoints.forecasts.tides.json.JSON_TideStation

/**
 * One tide station on the map: the marker placed at the station's coordinates, with the given
 * icon. A station without coordinates gets no marker.
 */
class TideStationMarker(
    val station: JSON_TideStation?,
    map: GoogleMap,
    icon: BitmapDescriptor?
) {

    var marker: Marker? = null
        private set

    init {
        val position = station?.coordinates
        if (position != null) {
            val options = MarkerOptions().position(position)
            if (icon != null) options.icon(icon)
            marker = map.addMarker(options)
        }
    }

    fun hasMarker(other: Marker): Boolean = marker != null && marker == other

    /** Ids are compared ignoring case; a null id matches nothing. */
    fun matchesId(id: String?): Boolean {
        if (id == null) return false
        return station?.id?.equals(id, ignoreCase = true) == true
    }

    fun clearMap() {
        marker?.remove()
        marker = null
    }
}
