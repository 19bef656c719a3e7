package helpers

import android.app.Activity
import android.content.Context
import androidx.preference.PreferenceManager

/** Counts the opens of a screen that may carry a prompt; none is due in this install. */
class ScreenReporter(context: Context) {
    private val prefs = PreferenceManager.getDefaultSharedPreferences(context.applicationContext)

    fun report(activity: Activity, screenName: String, placement: Any?, extra: Any?) {
        val key = "settings_prompt_" + screenName.lowercase().replace(' ', '_') + "_cnt"
        prefs.edit().putInt(key, prefs.getInt(key, 0) + 1).apply()
    }
}
