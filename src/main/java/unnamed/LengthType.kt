package unnamed

import android.content.Context
import com.melvenix.fishingpoints.R
import java.util.Locale

/**
 * How a fish is measured for a size limit, as a regulation's length_units code names it: total
 * length (tl), fork length (fl) or lower jaw fork length (ljfl). Any other code is UNDEFINED.
 */
enum class LengthType {
    TOTAL_LENGTH, FORK_LENGTH, LOWER_JAW_FORK_LENGTH, UNDEFINED;

    fun label(context: Context): String = when (this) {
        TOTAL_LENGTH -> context.getString(R.string.string_species_length_type_tip_title_total)
        FORK_LENGTH -> context.getString(R.string.string_species_length_type_tip_title_fork)
        LOWER_JAW_FORK_LENGTH -> context.getString(R.string.string_species_length_type_tip_title_lj_fork)
        UNDEFINED -> ""
    }

    /** The type as analytics records it, whatever the device's language. */
    fun toAnalyticsValue(context: Context): String = name.lowercase(Locale.ROOT)

    companion object {
        fun fromCode(code: String?): LengthType = when (code?.lowercase(Locale.ROOT)) {
            "tl" -> TOTAL_LENGTH
            "fl" -> FORK_LENGTH
            "ljfl" -> LOWER_JAW_FORK_LENGTH
            else -> UNDEFINED
        }

        fun isDefined(type: LengthType): Boolean = type != UNDEFINED
    }
}
