/*
 * Finds tide stations within the 25,000 m search radius of a location and builds map bounds that
 * enclose stations. Distances come from Location.distanceTo, which is in metres. Stations without
 * coordinates are skipped in both functions.
 */
package unnamed

import android.location.Location
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import com.melvenix.fishingpoints.forecasts.tides.json.JSON_TideStation

abstract class TideStationUtils {
    companion object {

        private val searchRadius = 25000f;

        private val nearRadius = 7000f;
        fun getRadius(): Float {
            return this.searchRadius
        }

        /**
         * A null location or null list gives an empty list. One Location object is reused for
         * every station. The check is inclusive: a station 25,000 m away is kept, and one 25,001 m
         * away is dropped.
         */
        fun filterStationsNear(location: LatLng?, stations: List<JSON_TideStation>?): List<JSON_TideStation> {
            if (location == null || stations == null) return emptyList()

            val allStations = ArrayList<JSON_TideStation>()
            val l = Location( "1")
            l.latitude = location.latitude
            l.longitude = location.longitude

            val st = Location("ts")

            for (station in stations) {
                if (!station.hasCoordinates()) continue

                st.latitude = station.lat!!
                st.longitude = station.lon!!
                if (st.distanceTo(l) <= TideStationUtils.getRadius()) allStations.add(station)

            }

            return allStations
        }

        /**
         * With a null center and no station that has coordinates, nothing is included, and
         * LatLngBounds.Builder.build() throws IllegalStateException.
         */
        fun boundsOf(stations: List<JSON_TideStation>, center: LatLng?): LatLngBounds {
            val builder = LatLngBounds.Builder()
            if (center != null) {
                builder.include(center)
            }
            for (i in stations.indices) {
                if (!stations[i].hasCoordinates()) continue;
                builder.include(stations[i].coordinates!!)
            }
            return builder.build()
        }
    }
}
