/*
 * Keeps a set of Google Maps markers in step with a list of tide stations and highlights the one
 * whose id is selected. Icons are loaded at construction, before any marker is added. addMarker
 * picks the selected or default icon, setSelectedId re-icons every existing marker, and
 * updateStations adds markers for new station ids and drops those no longer listed. A single
 * dashed polyline between two points is created on first use, reused afterwards, and removed by
 * clearMarkers or removePolyline. Id comparisons ignore case throughout.
 */
package unnamed

import android.graphics.Color
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.BitmapDescriptor
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.Dash
import com.google.android.gms.maps.model.Gap
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.PatternItem
import com.google.android.gms.maps.model.Polyline
import com.google.android.gms.maps.model.PolylineOptions
import com.melvenix.fishingpoints.R
import com.melvenix.fishingpoints.forecasts.tides.json.JSON_TideStation

/**
 * strokeScale multiplies the dash and gap lengths and the width of the polyline.
 * selectedIconProvider, when it returns a descriptor, replaces the built-in selected drawable.
 */
class TideStationMarkers(
    private val strokeScale: Float = 1f,
    private val selectedIconProvider: (() -> BitmapDescriptor?)? = null
) {

    private var map: GoogleMap? = null
    private var defaultIcon: BitmapDescriptor? = null
    private var selectedIcon: BitmapDescriptor? = null

    private var dashedLine: Polyline? = null
    private var selectedId: String? = null
    private var stations: List<JSON_TideStation> = listOf()
    private val markers: MutableList<TideStationMarker> = mutableListOf()

    init {
        loadIcons()
    }

    /**
     * A NullPointerException while loading is caught, leaving the icon fields as they were,
     * possibly null.
     */
    private fun loadIcons() {
        try {
            defaultIcon = BitmapDescriptorFactory.fromResource(R.drawable.ic_buoy_blue_outline)
            selectedIcon = selectedIconProvider?.invoke()
                ?: BitmapDescriptorFactory.fromResource(R.drawable.ic_buoy_blue_full)
        } catch (e: NullPointerException) {
        }
    }

    /**
     * Returns false when nothing is selected, and never selects a marker whose station or station
     * id is null.
     */
    private fun isSelected(stationMarker: TideStationMarker): Boolean {
        val selected = selectedId ?: return false
        return stationMarker.station?.id?.equals(selected, ignoreCase = true) == true
    }

    private fun updateIcons() {
        for (stationMarker in markers) {
            if (isSelected(stationMarker)) {
                stationMarker.marker?.setIcon(selectedIcon)
            } else {
                stationMarker.marker?.setIcon(defaultIcon)
            }
        }
    }

    fun addMarker(station: JSON_TideStation, map: GoogleMap) {
        // Applies the same test as isSelected before the wrapper exists, so a station added while
        // it is selected appears highlighted straight away.
        val icon = if (selectedId != null && station.id?.equals(selectedId, ignoreCase = true) == true) {
            selectedIcon
        } else {
            defaultIcon
        }
        markers.add(TideStationMarker(station, map, icon))
    }

    fun getMarkers(): MutableList<TideStationMarker> = markers

    fun detachMap() {
        map = null
    }

    /**
     * Returns -1 when no wrapper holds the marker, which findMarker turns into null.
     */
    fun indexOfMarker(marker: Marker): Int {
        for ((index, stationMarker) in markers.withIndex()) {
            if (stationMarker.hasMarker(marker)) {
                return index
            }
        }
        return -1
    }

    fun findMarker(marker: Marker): TideStationMarker? {
        val index = indexOfMarker(marker)
        return if (index in markers.indices) markers[index] else null
    }

    /**
     * Only replaces the descriptors; existing markers keep their old icons until setSelectedId is
     * called.
     */
    fun reloadIcons() {
        loadIcons()
    }

    fun clearMarkers() {
        for (stationMarker in markers) {
            stationMarker.clearMap()
        }
        markers.clear()
        removePolyline()
    }

    fun removePolyline() {
        dashedLine?.remove()
        dashedLine = null
    }

    fun attachMap(map: GoogleMap) {
        this.map = map
    }

    fun setSelectedId(id: String?) {
        selectedId = id
        updateIcons()
    }

    /**
     * The map argument is used only when the line is first created; later calls just move the
     * existing line. With a strokeScale of 1.5, dashes and gaps are 3 long and the width is 3.
     */
    fun drawDashedLine(start: LatLng, end: LatLng, map: GoogleMap) {
        if (dashedLine == null) {
            val polyLineOption = PolylineOptions()
            val pattern = mutableListOf<PatternItem>(Dash(strokeScale * 2f), Gap(strokeScale * 2f))
            polyLineOption.color(Color.DKGRAY)
            polyLineOption.width(2f * strokeScale)
            polyLineOption.pattern(pattern)
            dashedLine = map.addPolyline(polyLineOption)
        }

        val points: MutableList<LatLng> = mutableListOf(start, end)
        dashedLine!!.points = points
    }

    /**
     * Markers for stations A and B with data B and C: C is added, A is removed and B is kept. An
     * empty list removes every marker.
     */
    fun updateStations(poiData: List<JSON_TideStation>, map: GoogleMap) {
        for (stationData in poiData) {
            var exists = false
            if (markers.isNotEmpty()) {
                for (m in markers) {
                    if (m.matchesId(stationData.id)) {
                        exists = true
                        break
                    }
                }
            }

            if (!exists) {
                addMarker(stationData, map)
            }
        }

        markers.removeAll { discardUnlisted(poiData, it) }
    }

    companion object {

        // Clears the marker from the map when its station is no longer in the list.
        fun discardUnlisted(list: List<JSON_TideStation>, stationMarker: TideStationMarker): Boolean {
            if (!list.isEmpty()) {
                for (station in list) {
                    // A station with a null id never keeps a marker alive.
                    if (station.id != null && stationMarker.matchesId(station.id)) {
                        return false
                    }
                }
            }
            stationMarker.clearMap()
            return true
        }
    }
}
