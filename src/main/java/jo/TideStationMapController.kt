package jo

import android.content.Context
import android.location.Location
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.VisibleRegion
import com.melvenix.fishingpoints.forecasts.tides.json.JSON_TideStation
import fe.TideStationMapManager
import unnamed.TideStationMarker

/**
 * The tide stations of a forecast location screen under the names that screen uses: the app's
 * station list and its markers (fe.TideStationMapManager does the work). The screen moves its own
 * GPS button and camera with its suggestions, and hears when the station list is there.
 */
class TideStationMapController(context: Context, private val listener: TideStationMapListener?) {

    interface TideStationMapListener {
        fun onStationsLoaded()
    }

    private val manager = TideStationMapManager(context, object : TideStationMapManager.TideStationMapListener {
        override fun showGpsButton() {}
        override fun hideGpsButtonAndFit() {}
        override fun onTideStationsLoaded() {
            listener?.onStationsLoaded()
        }
    })

    fun initialize() = manager.init()

    fun onMapReady() = manager.onMapReady()

    fun setUserLocation(location: Location) = manager.setCurrentLocation(location)

    fun findStationsNear(center: LatLng): List<JSON_TideStation> = manager.getStationsNear(center)

    fun findStationsIn(region: VisibleRegion): List<JSON_TideStation> = manager.getStationsInRegion(region)

    fun showStationMarkers(stations: List<JSON_TideStation>, map: GoogleMap) = manager.showStations(stations, map)

    fun clearMarkers() = manager.clearStations()

    fun markerFor(marker: Marker): TideStationMarker? = manager.findMarker(marker)

    /** The station has a marker among those shown. */
    fun isStationSelected(id: String?): Boolean = manager.isStationInView(id)

    fun showTideStationMarker(station: JSON_TideStation, map: GoogleMap) = manager.highlightStation(station, map)

    /** A saved station with the place it was picked for. */
    fun selectStation(location: Location, station: JSON_TideStation, map: GoogleMap) {
        manager.setCurrentLocation(location)
        manager.showSelectedStation(station, map)
    }

    fun clearSelection() = manager.clearSelection()

    fun onVisibleRegion(region: VisibleRegion, map: GoogleMap) = manager.refreshRegion(region, map)

    fun updateVisibleStations(region: VisibleRegion, zoom: Float) = manager.updateZoom(region, zoom)

    /** The bounds of the shown stations and the place; null while there is nothing to bound. */
    fun currentBounds(): LatLngBounds? = try {
        manager.currentBounds
    } catch (e: IllegalStateException) {
        null
    }

    companion object {
        fun boundsOf(stations: List<JSON_TideStation>, center: LatLng?): LatLngBounds =
            TideStationMapManager.TideStationBounds.fromStations(stations, center)
    }
}
