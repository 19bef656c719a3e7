package helpers

import android.app.Activity
import android.content.Context
import androidx.preference.PreferenceManager
import ads.AdExtras

/** Counts the opens of a screen with an ad placement; ads show nothing here. */
class Logger(context: Context) {
    private val prefs = PreferenceManager.getDefaultSharedPreferences(context.applicationContext)

    fun log(activity: Activity, screenName: String, placement: AdExtras.Placement, offers: Any?) {
        val key = "settings_ad_screen_" + placement.name.lowercase() + "_cnt"
        prefs.edit().putInt(key, prefs.getInt(key, 0) + 1).apply()
    }
}
