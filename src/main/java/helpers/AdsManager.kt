package helpers

import android.app.Activity
import android.content.Context
import androidx.preference.PreferenceManager
import ads.AdPlacements

/**
 * Counts the views of screens that carry interstitial ads. Ads show nothing here, so no ad is
 * shown on any view.
 */
class AdsManager(context: Context) {
    private val prefs = PreferenceManager.getDefaultSharedPreferences(context.applicationContext)

    fun trackScreen(activity: Activity, screenName: String, screen: AdPlacements.Screen, purchases: Any?) {
        val key = "settings_ad_screen_" + screen.name.lowercase() + "_cnt"
        prefs.edit().putInt(key, prefs.getInt(key, 0) + 1).apply()
    }
}
