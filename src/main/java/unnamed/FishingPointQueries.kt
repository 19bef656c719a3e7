package unnamed

import com.google.android.gms.maps.model.LatLng

/**
 * Which lake-depth coverage regions contain a point, from the regions' GeoJSON outlines (raw
 * resources read through DateFormatter). The app's res/raw holds no such outlines, so the table
 * below is empty and no region matches.
 */
object FishingPointQueries {

    /** Region name to the raw resource of its outline. */
    private val regions: Map<String, Int> = emptyMap()

    /** The first region whose outline contains [latLng], or null. */
    fun findNearest(dateFormatter: DateFormatter, latLng: LatLng): String? =
        regions.entries.firstOrNull { GeoLayers.containsPoint(dateFormatter, it.value, latLng) }?.key

    /** The names of the regions containing [latLng], comma separated; empty when none or no point. */
    fun findRegionNames(latLng: LatLng?, dateFormatter: DateFormatter): String {
        latLng ?: return ""
        return regions.filter { GeoLayers.containsPoint(dateFormatter, it.value, latLng) }.keys.joinToString(", ")
    }
}
