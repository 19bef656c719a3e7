package managers

import android.content.Context
import androidx.preference.PreferenceManager

/**
 * The A/B experiment this install takes part in. An experiment named by a link ("exp" extra)
 * is stored with its group; without one, the install is put in group A or B once, at random.
 */
class ExperimentManager(context: Context) {
    private val prefs = PreferenceManager.getDefaultSharedPreferences(context.applicationContext)
    private var group = 0

    /** Joins [experiment] in [group]; a negative group is chosen at random. */
    fun setExperiment(experiment: String?, group: Int) {
        if (experiment.isNullOrEmpty()) return
        val chosen = if (group >= 0) group else (if (Math.random() < 0.5) 0 else 1)
        prefs.edit().putString(KEY_NAME, experiment).putInt(KEY_GROUP, chosen).apply()
        this.group = chosen
    }

    fun load() {
        if (!prefs.contains(KEY_GROUP)) {
            prefs.edit().putInt(KEY_GROUP, if (Math.random() < 0.5) 0 else 1).apply()
        }
        group = prefs.getInt(KEY_GROUP, 0)
    }

    fun init() = load()

    /** The install joined an experiment named by a link. */
    fun isActive(): Boolean = prefs.contains(KEY_NAME)

    fun isVariantA(): Boolean = group == 0
    fun isVariantB(): Boolean = group == 1
    fun isGroupOne(): Boolean = isVariantA()
    fun isGroupTwo(): Boolean = isVariantB()

    companion object {
        private const val KEY_NAME = "settings_exp_name"
        private const val KEY_GROUP = "settings_exp_group"
    }
}
