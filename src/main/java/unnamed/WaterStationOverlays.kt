/*
 * Turns map bounds into a string map keyed by max and min latitude and longitude, and defines the
 * overlay kinds. Each kind maps to an API value, an icon, a storage key and a display name, and
 * UNDEFINED maps to null for all four.
 */
package unnamed

import android.content.Context
import com.melvenix.fishingpoints.R

abstract class WaterStationOverlays {
    companion object BoundsMapFactory {
        // Unset bounds give empty strings for every key
        fun boundsToMap(bp: LatLngBounds2): Map<String?, String?> {
            val maxLat: String?
            val maxLon: String?
            val minLat: String?
            val minLon: String?
            if (bp.isValid()) {
                // With valid bounds, northeast supplies the max values and southwest the min ones;
                // the !! makes a null corner throw.
                maxLat = bp.northeast()!!.latitude.toString()
                maxLon = bp.northeast()!!.longitude.toString()
                minLat = bp.southwest()!!.latitude.toString()
                minLon = bp.southwest()!!.longitude.toString()
            } else {
                minLon = ""
                // The chained assignment gives all four the same value.
                minLat = minLon
                maxLon = minLat
                maxLat = maxLon
            }
            // The map always holds exactly these four keys.
            return buildMap {
                put("max_lat", maxLat)
                put("max_lon", maxLon)
                put("min_lat", minLat)
                put("min_lon", minLon)
            }
        }
    }

    enum class OverlayKind(private val code: String) {
        WATER_STATION("WS"),
        /**
         * Its empty code is never read, because getStorageKey returns null for UNDEFINED before
         * using it.
         */
        UNDEFINED("");

        fun getApiValue(): String? {
            return when (this) {
                WATER_STATION -> "water_station"
                UNDEFINED -> null
            }
        }

        fun getIconRes(): Int? {
            return when (this) {
                WATER_STATION -> R.drawable.ws_icon
                UNDEFINED -> null
            }
        }

        fun getStorageKey(): String? {
            if (this == UNDEFINED) return null
            // For WATER_STATION this yields "water_WS".
            return "water_$code"
        }

        fun getDisplayName(context: Context): String? {
            return when (this) {
                // Needs a Context only to resolve the localized string resource.
                WATER_STATION -> context.getString(R.string.string_overlay_water_stations)
                UNDEFINED -> null
            }
        }
    }
}
