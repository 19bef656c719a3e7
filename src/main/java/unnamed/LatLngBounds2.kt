package unnamed

import com.google.android.gms.maps.model.LatLng
import java.util.Locale

/**
 * A map area between a south-west and a north-east corner (either may be missing: the area is then
 * not valid). Longitudes run east from the south-west corner, also across the antimeridian.
 */
class LatLngBounds2(private val sw: LatLng?, private val ne: LatLng?) {

    fun southwest(): LatLng? = sw

    fun northeast(): LatLng? = ne

    fun isValid(): Boolean = sw != null && ne != null && sw.latitude <= ne.latitude

    fun center(): LatLng {
        val lon = if (sw!!.longitude <= ne!!.longitude) (sw.longitude + ne.longitude) / 2
        else ((sw.longitude + ne.longitude + 360) / 2).let { if (it > 180) it - 360 else it }
        return LatLng((sw.latitude + ne.latitude) / 2, lon)
    }

    fun contains(point: LatLng): Boolean {
        if (!isValid()) return false
        if (point.latitude < sw!!.latitude || point.latitude > ne!!.latitude) return false
        return if (sw.longitude <= ne.longitude) point.longitude in sw.longitude..ne.longitude
        else point.longitude >= sw.longitude || point.longitude <= ne.longitude
    }

    /** "west,south,east,north", as the POI server takes an area. */
    fun toBboxString(): String =
        String.format(Locale.ROOT, "%.6f,%.6f,%.6f,%.6f", sw!!.longitude, sw.latitude, ne!!.longitude, ne.latitude)
}

/** The map's visible area as the overlays sheet is given it: its north-east and south-west corners. */
class MapBounds(val northeast: LatLng, val southwest: LatLng) {
    fun isValid(): Boolean = southwest.latitude <= northeast.latitude

    fun toBounds(): LatLngBounds2 = LatLngBounds2(southwest, northeast)
}
