/*
 * Classifies water as fresh, salt or mixed, giving each kind a display color and a localized name;
 * UNDEFINED has neither.
 */
package unnamed

import android.content.Context
import android.graphics.Color
import com.melvenix.fishingpoints.R

enum class WaterType {
    FRESHWATER,
    SALTWATER,
    MIXED,
    UNDEFINED;

    /**
     * Null for UNDEFINED; parseColor turns each six-digit hex string into an opaque ARGB int.
     */
    val color: Int?
        get() = when (this) {
            FRESHWATER -> Color.parseColor("#33BFFF")
            SALTWATER -> Color.parseColor("#266FF0")
            MIXED -> Color.parseColor("#1051C3")
            else -> null
        }

    fun getDisplayName(context: Context): String? = when (this) {
        FRESHWATER -> context.getString(R.string.string_species_water_fresh)
        SALTWATER -> context.getString(R.string.string_species_water_salt)
        MIXED -> context.getString(R.string.string_species_water_mixed)
        else -> null
    }

    companion object {
        /**
         * Matching ignores case and accepts full names or two-letter codes. For example, "SW"
         * gives SALTWATER, while null or unknown text gives UNDEFINED.
         */
        fun fromString(value: String?): WaterType = when (value?.lowercase()) {
            "freshwater", "fw" -> FRESHWATER
            "saltwater", "sw" -> SALTWATER
            "mixed", "mx" -> MIXED
            else -> UNDEFINED
        }
    }
}
