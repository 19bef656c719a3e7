package unnamed

import android.content.Context
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import com.melvenix.fishingpoints.R

/** Where the lake depths map layer has data (lakes in the USA), by region. */
object LakeDepthsCoverage {

    enum class Region(private val bounds: LatLngBounds, private val title: Int, private val message: Int) {
        FLORIDA(
            LatLngBounds(LatLng(24.4, -87.7), LatLng(31.1, -79.9)),
            R.string.string_whats_new_lake_depths_florida_title,
            R.string.string_whats_new_lake_depths_florida_msg,
        );

        fun whatsNewTitle(context: Context): String = context.getString(title)

        fun whatsNewMessage(context: Context): String = context.getString(message)

        fun analyticsName(): String = name.lowercase()

        companion object {
            /** The region that holds the place, or null outside them all (or with no place). */
            fun of(latLng: LatLng?): Region? = latLng?.let { point -> entries.firstOrNull { it.bounds.contains(point) } }
        }
    }
}
