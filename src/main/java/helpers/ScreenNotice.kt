package helpers

import android.app.Activity
import android.content.Context
import androidx.preference.PreferenceManager
import prompts.PromptScheduler

/** Counts the opens of a screen that may carry a notice; no notice is due in this install. */
class ScreenNotice(context: Context) {
    private val prefs = PreferenceManager.getDefaultSharedPreferences(context.applicationContext)

    fun show(activity: Activity, screenName: String, screen: PromptScheduler.Screen, launcher: Any?) {
        val key = "settings_notice_" + screen.name.lowercase() + "_cnt"
        prefs.edit().putInt(key, prefs.getInt(key, 0) + 1).apply()
    }
}
