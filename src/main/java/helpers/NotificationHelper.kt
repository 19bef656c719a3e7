package helpers

import android.content.Context
import managers.ExperimentManager

/** The fish-activity notification text experiment: variant A or B of this install. */
class NotificationHelper(context: Context) {
    private val experiments = ExperimentManager(context).apply { load() }

    fun isVariantA(): Boolean = experiments.isVariantA()
}
