package unnamed

import android.content.Context
import Lb.ExperimentFlags

/**
 * The premium offer's colour experiment: once assigned, the user sees the yellow (A, C) or the
 * blue (B, D) styling.
 */
class PremiumThemeChecker(context: Context?) : ExperimentFlags(requireNotNull(context), "exp_p_theme") {

    /** Assigns the user a variant on the first offer. */
    fun loadVariant() {
        if (needsVariantAssignment()) assignVariant()
    }
}
