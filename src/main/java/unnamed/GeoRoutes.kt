/*
 * Geographic helpers for coordinate lists: summing path length, measuring between two map points,
 * thinning dense routes, renumbering indices and checking index order. Every distance comes from
 * android.location.Location.distanceTo in meters, with each call building its own Location
 * objects, so no state is shared between calls. A base location is reduced to one LatLng according
 * to its type. Two nested enums label sync triggers and change kinds, and a predicate marks which
 * change kinds count as sync changes.
 */
package unnamed

import android.location.Location
import com.google.android.gms.maps.model.LatLng
import com.melvenix.fishingpoints.database.models.FP_BaseLocation
import com.melvenix.fishingpoints.database.models.FP_Coordinate

abstract class GeoRoutes {

    companion object {

        /**
         * Adds distanceTo for each consecutive pair; for example, points 10 m then 20 m apart give
         * 30. Two Location objects are overwritten each step instead of allocated per pair.
         */
        fun pathLength(coordinates: List<FP_Coordinate>): Float {
            var length = 0f
            if (coordinates.size <= 1) return length
            if (coordinates.size > 1) {
                val source = Location("")
                val destination = Location("")
                val last = coordinates.size - 1
                for (i in 0 until last) {
                    source.latitude = coordinates[i].latitude
                    source.longitude = coordinates[i].longitude
                    destination.latitude = coordinates[i + 1].latitude
                    destination.longitude = coordinates[i + 1].longitude
                    length += source.distanceTo(destination)
                }
            }
            return length
        }

        fun distanceBetween(p1: LatLng, p2: LatLng): Float {
            val source = Location("Start")
            val destination = Location("End")
            source.latitude = p1.latitude
            source.longitude = p1.longitude
            destination.latitude = p2.latitude
            destination.longitude = p2.longitude
            return source.distanceTo(destination)
        }

        // Keeps the first and last points, plus a point each time the distance
        // accumulated since the last kept point exceeds the threshold.
        fun thinRoute(route: List<FP_Coordinate>, thinThresholdMeters: Double = 5.0): MutableList<FP_Coordinate> {
            val newRoute = mutableListOf<FP_Coordinate>()
            val source = Location("A")
            val destination = Location("B")

            val last = route.size - 1
            var distance = 0f

            // The list must hold at least one point, since the first element is read
            // unconditionally.
            newRoute.add(route[0])
            source.latitude = route[0].latitude
            source.longitude = route[0].longitude

            // The loop stops before the final index so the last point is appended exactly once
            // after it. With the default 5 m and points 3 m apart, the running sum goes 3 then 6,
            // so the second point is kept.
            for (i in 1 until last) {
                destination.latitude = route[i].latitude
                destination.longitude = route[i].longitude

                distance += source.distanceTo(destination)
                if (distance > thinThresholdMeters && i != route.size - 1) {
                    newRoute.add(route[i])
                    // Restarts accumulation from the point just kept.
                    distance = 0f
                }

                // Advancing the source each step makes the sum follow the path rather than the
                // straight line from the last kept point.
                source.latitude = destination.latitude
                source.longitude = destination.longitude
            }

            newRoute.add(route[route.size - 1])
            return newRoute
        }

        fun withIndices(route: List<FP_Coordinate>): List<FP_Coordinate> {
            val newRoute = mutableListOf<FP_Coordinate>()
            // Passes each coordinate with its zero-based position to FP_Coordinate.withIndex,
            // keeping list order.
            route.forEachIndexed { index, coordinate ->
                newRoute += FP_Coordinate.withIndex(coordinate, index)
            }
            return newRoute
        }

        fun toLatLng(baseLocation: FP_BaseLocation?): LatLng? {
            if (baseLocation == null) return null

            val type = baseLocation.type

            val typeConstants = FP_BaseLocation.Companion
            // Any type other than these three yields null. Trotlines and trollings give their first point.
            return when (type) {
                typeConstants.typeLocation -> baseLocation.asLocation().latLng
                typeConstants.typeTrotline -> baseLocation.asTrotline().startLatLng
                typeConstants.typeTrolling -> baseLocation.asTrolling().startLatLng
                else -> null
            }
        }

        // True when the coordinate indices are not strictly increasing.
        fun hasUnsortedOrder(coordinates: List<FP_Coordinate>): Boolean {
            val last = coordinates.size - 1
            for (i in 0 until last) {
                // Using >= means equal adjacent indices also count as unsorted; empty and
                // single-point lists return false.
                if (coordinates[i].index >= coordinates[i + 1].index) {
                    return true
                }
            }
            return false
        }
    }

    enum class SyncTrigger {
        USER,
        SYNC;

        companion object
    }

    enum class ChangeType {
        TIMEZONE, SYNC, NAVIGATION_COUNT;

        companion object {
            fun isSyncChange(changeType: ChangeType?): Boolean {
                // A null change type is treated as a sync change.
                if (changeType == null) return true
                // Among the values, only SYNC returns true; the when covers all three constants,
                // so it needs no else branch.
                return when (changeType) {
                    TIMEZONE -> false
                    SYNC -> true
                    NAVIGATION_COUNT -> false
                }
            }
        }
    }
}
