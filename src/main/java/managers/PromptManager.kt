package managers

import android.app.Activity
import android.content.Context
import androidx.preference.PreferenceManager
import ads.AdPlacements

/** Counts the opens of forecast screens, which the rating and offer prompts are timed by. */
class PromptManager(context: Context) {
    private val prefs = PreferenceManager.getDefaultSharedPreferences(context.applicationContext)

    fun onScreenOpened(activity: Activity, screenName: String, screen: AdPlacements.Screen, purchases: Any?) {
        val key = "settings_prompt_" + screen.name.lowercase() + "_cnt"
        prefs.edit().putInt(key, prefs.getInt(key, 0) + 1).apply()
    }
}
