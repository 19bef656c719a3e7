/*
 * Turns season codes into an enum that supplies a display color and a localized label. Codes can
 * be the short or long form, and letter case is ignored. UNKNOWN covers null and unrecognised
 * codes and has neither a color nor a label.
 */
package unnamed

import android.content.Context
import android.graphics.Color
import com.melvenix.fishingpoints.R
import java.util.Locale

enum class SeasonStatus {
    OPEN, CLOSED, UNDETERMINED, PROHIBITED, UNKNOWN;

    fun getColor(): Int? {
        return when (this) {
            OPEN -> Color.parseColor("#289500")
            CLOSED -> Color.parseColor("#FB1D1D")
            UNDETERMINED -> Color.parseColor("#939393")
            PROHIBITED -> Color.parseColor("#811616")
            UNKNOWN -> null
        }
    }

    fun getLabel(context: Context): String? {
        return when (this) {
            OPEN -> context.getString(R.string.string_species_season_open)
            CLOSED -> context.getString(R.string.string_species_season_closed)
            UNDETERMINED -> context.getString(R.string.string_species_season_undetermined)
            PROHIBITED -> context.getString(R.string.string_species_season_prohibited)
            UNKNOWN -> null
        }
    }

    companion object {
        fun fromCode(code: String?): SeasonStatus {
            if (code == null) {
                return UNKNOWN
            }

            // Locale.ROOT keeps matching independent of the device locale. Under a Turkish locale,
            // for example, "PROHIBIT" would lowercase with dotless i's and fall through to
            // UNKNOWN. Note that "close" and "prohibit" are the accepted long forms, not "closed"
            // or "prohibited".
            return when (code.lowercase(Locale.ROOT)) {
                "op", "open" -> OPEN
                "cl", "close" -> CLOSED
                "un", "undetermined" -> UNDETERMINED
                "pr", "prohibit" -> PROHIBITED
                else -> UNKNOWN
            }
        }
    }
}
