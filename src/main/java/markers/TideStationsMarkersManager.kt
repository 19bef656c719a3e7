package markers

import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.Marker
import com.melvenix.fishingpoints.forecasts.tides.json.JSON_TideStation
import unnamed.TideStationMarker
import unnamed.TideStationMarkers

/**
 * The tide station markers of a forecast location screen under the names that screen uses (the
 * work is unnamed.TideStationMarkers'): one marker per station, the selected one marked, and a
 * line from the picked place to the selected station.
 */
class TideStationsMarkersManager(density: Float) {

    private val markerSet = TideStationMarkers(density)
    private var map: GoogleMap? = null

    val markers: List<TideStationMarker>
        get() = markerSet.getMarkers()

    fun setMap(map: GoogleMap) {
        this.map = map
        markerSet.attachMap(map)
    }

    /** The icons, once the map is there. */
    fun init() = markerSet.reloadIcons()

    fun destroy() = markerSet.detachMap()

    fun setSelectedStationId(id: String?) = markerSet.setSelectedId(id)

    fun addStationMarker(station: JSON_TideStation, map: GoogleMap) = markerSet.addMarker(station, map)

    fun showStations(stations: List<JSON_TideStation>, map: GoogleMap) = markerSet.updateStations(stations, map)

    fun clearStations() = markerSet.clearMarkers()

    fun drawConnectionLine(from: LatLng, to: LatLng, map: GoogleMap) = markerSet.drawDashedLine(from, to, map)

    fun removeConnectionLine() = markerSet.removePolyline()

    fun findMarker(marker: Marker): TideStationMarker? = markerSet.findMarker(marker)
}

/** The station a marker stands for. */
val TideStationMarker.tideStation: JSON_TideStation?
    get() = station
