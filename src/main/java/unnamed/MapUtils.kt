/*
 * Measures a LatLngBounds2 by its southwest-to-northeast diagonal in metres, using Android
 * Location.distanceTo. The geometry companion uses that measure to pad or replace bounds, test
 * size and enclosure, average points on the sphere and format distances through a UnitFormatter.
 * None of these helpers keep state between calls. MarkerIconCache builds one BitmapDescriptor per
 * Poi.PoiType code and keeps it in an LruCache, so repeated markers reuse the same icon.
 */
package unnamed

import android.content.Context
import android.location.Location
import android.util.LruCache
import com.google.android.gms.maps.model.BitmapDescriptor
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.LatLng
import com.melvenix.fishingpoints.poi.json.JSON_PoiMapElementData
import kotlin.math.atan2
import kotlin.math.cos
import kotlin.math.sin
import kotlin.math.sqrt

abstract class MapUtils {


    class PoiMarkerData(val markerType: Poi.PoiType, val elementData: JSON_PoiMapElementData) {
        fun getTitle(): String = elementData.title
    }

    companion object geometry {
        /**
         * This is 300,000 m, the default largest diagonal that isWithin accepts.
         */
        private const val DEFAULT_RADIUS = 3.0 * 100 * 1000
        private const val PADDING_FACTOR = 1.1 // multiplier applied to the diagonal when expanding bounds
        private const val NEARBY_DISTANCE = 50 * 1000.0 // Nearby distance in meters

        fun getDefaultRadius(): Double = DEFAULT_RADIUS
        fun getPaddingFactor(): Double = PADDING_FACTOR
        fun getNearbyDistance(): Double = NEARBY_DISTANCE

        /**
         * The distance from the southwest corner to the northeast corner is used as the one size
         * measure for bounds; a null corner throws.
         */
        fun diagonalLength(bp: LatLngBounds2): Double {
            val l1 = Location("l1")
            val l2 = Location("l2")

            l1.latitude = bp.southwest()!!.latitude
            l1.longitude = bp.southwest()!!.longitude

            l2.latitude = bp.northeast()!!.latitude
            l2.longitude = bp.northeast()!!.longitude

            return l1.distanceTo(l2).toDouble()
        }

        /**
         * Small bounds are replaced by a fixed nearby box, so the expanded area is never smaller
         * than roughly NEARBY_DISTANCE across.
         */
        fun expandBounds(bp: LatLngBounds2): LatLngBounds2 {
            val diagLength = diagonalLength(bp)
            val newLength = PADDING_FACTOR * diagLength

            return if (newLength > NEARBY_DISTANCE) {
                // For a 100 km diagonal, the padded length is 110 km, so each corner moves 10 km
                // outward.
                val additionalLength = newLength - diagLength

                // The corners move along bearings 225 (away to the southwest) and 45 (away to the
                // northeast), so the box grows along its own diagonal.
                val sw = SphericalGeo.destinationPoint(bp.southwest()!!, additionalLength, 225.0)
                val ne = SphericalGeo.destinationPoint(bp.northeast()!!, additionalLength, 45.0)

                LatLngBounds2(sw, ne)
            } else {
                // For a 30 km diagonal, the padded length of 33 km is not above 50 km, so the
                // result is a box whose corners lie 25 km from the center.
                val center = bp.center()
                val sw = SphericalGeo.destinationPoint(center, NEARBY_DISTANCE / 2.0, 225.0)
                val ne = SphericalGeo.destinationPoint(center, NEARBY_DISTANCE / 2.0, 45.0)

                LatLngBounds2(sw, ne)
            }
        }

        fun bothValid(bp1: LatLngBounds2?, bp2: LatLngBounds2?): Boolean = bp1 != null && bp1.isValid() && bp2 != null && bp2.isValid()

        /**
         * Doubles are compared exactly, so bounds that differ by any rounding are unequal.
         */
        fun boundsEqual(bp1: LatLngBounds2, bp2: LatLngBounds2): Boolean = bp1.southwest()!!.latitude == bp2.southwest()!!.latitude && bp1.southwest()!!.longitude == bp2.southwest()!!.longitude &&
                bp1.northeast()!!.latitude == bp2.northeast()!!.latitude && bp1.northeast()!!.longitude == bp2.northeast()!!.longitude

        fun isWithin(bp: LatLngBounds2, distance: Double = DEFAULT_RADIUS): Boolean = diagonalLength(bp) <= distance

        /** The area is small enough to count its POIs and stations in. */
        fun isAreaSmallEnough(bounds: MapBounds): Boolean = isWithin(bounds.toBounds())

        fun contains(location: LatLng, bp: LatLngBounds2): Boolean = bp.contains(location)

        // False when bp1 is invalid, true when only bp2 is invalid; otherwise true unless bp1 strictly encloses bp2
        fun isDisjoint(bp1: LatLngBounds2?, bp2: LatLngBounds2?): Boolean {
            if (bp1 == null || !bp1.isValid()) return false
            if (bp2 == null || !bp2.isValid()) return true

            // All four comparisons are strict, so a bp2 that shares an edge with bp1 counts as not
            // enclosed and gives true.
            return !(bp1.southwest()!!.latitude < bp2.southwest()!!.latitude &&
                    bp1.southwest()!!.longitude < bp2.southwest()!!.longitude &&
                    bp1.northeast()!!.latitude > bp2.northeast()!!.latitude &&
                    bp1.northeast()!!.longitude > bp2.northeast()!!.longitude)
        }

        fun centroid(points: List<LatLng>): LatLng {
            // An empty list gives (0, 0), and a single point is returned unchanged.
            if (points.size <= 1) return points.firstOrNull() ?: LatLng(0.0, 0.0)

            var x = 0.0
            var y = 0.0
            var z = 0.0

            // Each point is turned into a unit vector, so longitudes 179 and -179 average to 180
            // and not to 0.
            for (point in points) {
                val lat = Math.toRadians(point.latitude)
                val lon = Math.toRadians(point.longitude)
                x += cos(lat) * cos(lon)
                y += cos(lat) * sin(lon)
                z += sin(lat)
            }

            x /= points.size
            y /= points.size
            z /= points.size

            val centralLon = atan2(y, x)
            val centralSquareRoot = sqrt(x * x + y * y)
            // Antipodal inputs cancel to a zero vector, and atan2(0, 0) then yields (0, 0).
            val centralLat = atan2(z, centralSquareRoot)

            return LatLng(Math.toDegrees(centralLat), Math.toDegrees(centralLon))
        }

        fun distanceBetween(l1: LatLng?, l2: LatLng?): Double {
            // A null end gives a distance of 0.0, so formatDistance checks for null itself and
            // shows "/" in that case.
            if (l1 == null || l2 == null) return 0.0

            val location1 = Location("l1")
            val location2 = Location("l2")

            location1.latitude = l1.latitude
            location1.longitude = l1.longitude

            location2.latitude = l2.latitude
            location2.longitude = l2.longitude

            return location1.distanceTo(location2).toDouble()
        }

        fun formatDistance(l1: LatLng?, l2: LatLng?, uf: UnitFormatter): String = if (l1 == null || l2 == null) "/" else uf.formatDistanceValue(distanceBetween(l1, l2))
    }

    class MarkerIconCache(private val context: Context) {

        /**
         * Every icon is weighed as 16 units against the budget. With a 256 MiB heap, the budget is
         * 32,768 KiB, which holds 2,048 icons.
         */
        class MarkerIconCacheSizer(maxSize: Int) : LruCache<String, BitmapDescriptor>(maxSize) {
            override fun sizeOf(key: String, value: BitmapDescriptor): Int = 16
        }

        private var iconCache: LruCache<String, BitmapDescriptor>? = null

        init {
            if (iconCache == null) {
                // The heap limit in KiB is divided by eight to give the cache budget.
                val maxMemory = (Runtime.getRuntime().maxMemory() / 1024).toInt()
                val cacheSize = maxMemory / 8
                iconCache = MarkerIconCacheSizer(cacheSize)
            }
        }

        private fun cacheIcon(key: String, icon: BitmapDescriptor) {
            // An existing entry is kept, so the first descriptor made for a code stays in the
            // cache.
            if (getCachedIcon(key) == null) iconCache!!.put(key, icon)
        }

        private fun getCachedIcon(key: String): BitmapDescriptor? = iconCache!!.get(key)

        fun getIcon(mt: Poi.PoiType): BitmapDescriptor {
            var icon = getCachedIcon(mt.getCode())

            if (icon == null) {
                // A type with no icon resource uses OTHER's icon. If OTHER has none either, the !!
                // throws.
                val res = mt.getIconResForSize(false) ?: Poi.PoiType.OTHER.getIconResForSize(false)
                icon = BitmapDescriptorFactory.fromResource(res!!)
                cacheIcon(mt.getCode(), icon)
            }

            return icon
        }
    }
}
