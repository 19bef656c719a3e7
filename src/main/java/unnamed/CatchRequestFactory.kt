package unnamed

import com.google.android.gms.maps.model.LatLng

/**
 * The kind of a saved place (stored as FP_BaseLocation.type: 0 location, 1 trotline, 2 trolling)
 * and the request for forecast data kept for a time and a place.
 */
class CatchRequestFactory {

    enum class LocationType(val code: Int) {
        LOCATION(0),
        TROTLINE(1),
        TROLLING(2),
        UNKNOWN(-1);

        fun toInt(): Int = code

        companion object {
            /** Any code other than 0, 1 or 2 gives UNKNOWN. */
            fun fromId(id: Int): LocationType = values().firstOrNull { it.code == id } ?: UNKNOWN

            fun fromType(type: Int): LocationType = fromId(type)

            fun fromValue(value: Int): LocationType = fromId(value)
        }
    }

    /** Forecast data asked for at a time (milliseconds) and a place. */
    class CatchRequest(val time: Long, val latLng: LatLng)
}
