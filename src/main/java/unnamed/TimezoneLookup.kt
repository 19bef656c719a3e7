/*
 * Maps a point to a timezone id by testing it against bundled raw-resource boundary layers; the
 * first layer containing the point wins, and a point outside every layer yields null.
 */
package unnamed

import com.google.android.gms.maps.model.LatLng
import com.melvenix.fishingpoints.R
import com.melvenix.fishingpoints.forecasts.utils.timezone.json.JSON_FP_Timezone

abstract class TimezoneLookup {

    companion object {
        fun findTimezone(geoProvider: DateFormatter, latLng: LatLng): JSON_FP_Timezone? {
            val geoLayers = mapOf("Europe/Istanbul" to R.raw.tz_turkey_west)
            for ((timezoneId, rawResId) in geoLayers) {
                if (GeoLayers.containsPoint(geoProvider, rawResId, latLng)) {
                    // The query point is stored as floats, not doubles.
                    return JSON_FP_Timezone(
                        latLng.latitude.toFloat(),
                        latLng.longitude.toFloat(),
                        timezoneId
                    )
                }
            }

            return null
        }
    }
}
