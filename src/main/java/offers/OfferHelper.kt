package offers

import android.app.Activity
import android.content.Context
import androidx.preference.PreferenceManager

/**
 * Counts the opens of a forecast screen that may carry an offer. No offer is due in this install,
 * so none is shown.
 */
class OfferHelper(context: Context) {
    private val prefs = PreferenceManager.getDefaultSharedPreferences(context.applicationContext)

    fun showOfferIfNeeded(activity: Activity, screenName: String, screen: Any?, source: Any?) {
        val key = "settings_offer_" + screenName.lowercase().replace(' ', '_') + "_cnt"
        prefs.edit().putInt(key, prefs.getInt(key, 0) + 1).apply()
    }
}
