package unnamed

import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.BitmapDescriptor
import com.google.android.gms.maps.model.MarkerOptions
import com.melvenix.fishingpoints.water.json.JSON_WaterStationMapElementData

/**
 * A water station's marker: its icon shows the state and trend of the station's level, with a
 * badge while the user keeps it as a favourite. The marker's tag is the station.
 */
class WaterStationItem private constructor(
    private var data: JSON_WaterStationMapElementData,
    private val iconCache: WaterMeasurement.MarkerIconCache,
    icon: BitmapDescriptor,
    map: GoogleMap,
    visible: Boolean,
) : MarkerItem(WaterStationOverlays.OverlayKind.WATER_STATION, data.stationId!!, icon, map, visible, false) {

    init {
        marker = map.addMarker(
            MarkerOptions()
                .position(data.latLng!!)
                .icon(icon)
                .visible(visible)
                .zIndex(600f)
        )!!
        marker.tag = data
    }

    /** The server's data of the station differs from what the marker shows. */
    fun canUpdate(newData: JSON_WaterStationMapElementData): Boolean =
        newData.status != data.status || newData.trend != data.trend ||
            newData.isFavourite != data.isFavourite

    fun update(newData: JSON_WaterStationMapElementData) {
        data = newData
        marker.tag = newData
        marker.setIcon(iconFor(newData, iconCache))
    }

    /** Shows or hides the favourite badge. */
    fun setFlag(favourite: Boolean) {
        if (data.isFavourite == favourite) return
        data.isFavourite = favourite
        marker.setIcon(iconFor(data, iconCache))
    }

    companion object {
        private fun iconFor(data: JSON_WaterStationMapElementData, iconCache: WaterMeasurement.MarkerIconCache) =
            iconCache.getDescriptor(
                WaterMeasurement.WaterTrend.fromKey(data.trend),
                WaterMeasurement.WaterState.fromKey(data.status),
                data.isFavourite,
                false
            )

        /** The station's marker on the map, or null for a station without an id or place. */
        fun create(
            spots: JSON_WaterStationMapElementData,
            map: GoogleMap,
            needAddSpot: Boolean,
            isFavorite: Boolean,
            iconCache: WaterMeasurement.MarkerIconCache,
        ): WaterStationItem? {
            if (spots.stationId == null || spots.latLng == null) return null
            spots.isFavourite = isFavorite
            return WaterStationItem(spots, iconCache, iconFor(spots, iconCache), map, needAddSpot)
        }
    }
}
