package Lb

import android.content.Context
import androidx.preference.PreferenceManager
import kotlin.random.Random

/**
 * A four-arm experiment: once assigned, the user stays in variant A, B, C or D (1..4), kept in the
 * default shared preferences under the experiment key.
 */
open class ExperimentFlags(context: Context, private val experimentKey: String = "exp_mi_20") {
    private val prefs = PreferenceManager.getDefaultSharedPreferences(context.applicationContext)

    fun getVariant(): Int = prefs.getInt(experimentKey, 0)

    fun needsVariantAssignment(): Boolean = getVariant() == 0

    fun assignVariant() {
        prefs.edit().putInt(experimentKey, Random.nextInt(1, 5)).apply()
    }

    fun isVariantA(): Boolean = getVariant() == 1
    fun isVariantB(): Boolean = getVariant() == 2
    fun isVariantC(): Boolean = getVariant() == 3
    fun isVariantD(): Boolean = getVariant() == 4

    /** "A".."D", or "/" before assignment. */
    fun getGroup(): String = when (getVariant()) {
        1 -> "A"
        2 -> "B"
        3 -> "C"
        4 -> "D"
        else -> "/"
    }
}
