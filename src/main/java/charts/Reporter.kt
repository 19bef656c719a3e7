package charts

import android.app.Activity
import android.content.Context
import androidx.preference.PreferenceManager
import ads.AdExtras

/** Counts the opens of a screen that may carry a prompt; none is due in this install. */
class Reporter(context: Context) {
    private val prefs = PreferenceManager.getDefaultSharedPreferences(context.applicationContext)

    fun report(activity: Activity, screenName: String, placement: AdExtras.Placement, offers: Any?) {
        val key = "settings_prompt_" + placement.name.lowercase() + "_cnt"
        prefs.edit().putInt(key, prefs.getInt(key, 0) + 1).apply()
    }
}
