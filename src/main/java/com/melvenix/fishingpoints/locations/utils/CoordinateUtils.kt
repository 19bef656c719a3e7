package com.melvenix.fishingpoints.locations.utils

import android.location.Location
import com.google.android.gms.maps.model.LatLng
import com.melvenix.fishingpoints.database.models.FP_Coordinate

/**
 * Distances over the earth's surface in metres, and where a location change came from.
 */
object CoordinateUtils {

    @JvmField
    val converter = Converter()

    class Converter {
        fun distanceBetween(a: LatLng, b: LatLng): Float {
            val result = FloatArray(1)
            Location.distanceBetween(a.latitude, a.longitude, b.latitude, b.longitude, result)
            return result[0]
        }

        /** The length of a path through the coordinates in their order; 0 below two points. */
        fun pathLength(coordinates: List<FP_Coordinate>): Float {
            var length = 0f
            for (i in 1 until coordinates.size)
                length += distanceBetween(coordinates[i - 1].getLatLng(), coordinates[i].getLatLng())
            return length
        }
    }

    enum class SyncSource {
        /** Changes that arrived from the user's other devices. */
        SYNC;

        companion object {
            /** Whether the user is told that a shown location was updated. */
            fun shouldNotify(source: SyncSource?): Boolean = source == SYNC
        }
    }
}
