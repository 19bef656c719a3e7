package unnamed

import android.content.Context
import com.melvenix.fishingpoints.R

/**
 * What a possession limit means, for a regulation of a known region: the most fish of a species a
 * person may hold at any one time, on the water or ashore, against the daily bag limit, which
 * counts the fish kept in one day.
 */
class PossessionLimitInfo(val title: String, val text: String) {
    companion object {
        /** Null when the regulation's region is unknown. */
        fun find(regionCode: String?, waterBodyCode: String?, context: Context): PossessionLimitInfo? =
            if (regionCode.isNullOrEmpty()) null
            else PossessionLimitInfo(
                context.getString(R.string.string_species_regs_poss_limit),
                context.getString(R.string.string_species_regs_poss_limit_meaning)
            )
    }
}
