package unnamed

import com.google.android.gms.maps.model.LatLng
import kotlin.math.asin
import kotlin.math.atan2
import kotlin.math.cos
import kotlin.math.sin

/** Great-circle steps on the earth's sphere (radius 6,371,009 m). */
object SphericalGeo {
    private const val EARTH_RADIUS = 6371009.0

    /** The point reached going [distance] metres from [from] on the initial [heading] (degrees clockwise from north). */
    fun destinationPoint(from: LatLng, distance: Double, heading: Double): LatLng {
        val d = distance / EARTH_RADIUS
        val h = Math.toRadians(heading)
        val lat1 = Math.toRadians(from.latitude)
        val lon1 = Math.toRadians(from.longitude)
        val lat2 = asin(sin(lat1) * cos(d) + cos(lat1) * sin(d) * cos(h))
        val lon2 = lon1 + atan2(sin(h) * sin(d) * cos(lat1), cos(d) - sin(lat1) * sin(lat2))
        return LatLng(Math.toDegrees(lat2), Math.toDegrees(lon2))
    }
}
