/*
 * Keeps a running launch count in the default shared preferences and reports each launch to
 * Analytics, with that count and any deep link the activity was opened with.
 */
package events

import android.app.Activity
import android.content.Context
import androidx.preference.PreferenceManager
import analytics.Analytics

/** Counts app launches and logs each one with its number. */
class LaunchEvents(private val context: Context) {
    fun logLaunch(activity: Activity) {
        val prefs = PreferenceManager.getDefaultSharedPreferences(context)
        // A missing key reads as 0, so the very first launch is counted and logged as 1.
        val count = prefs.getInt(KEY_LAUNCH_COUNT, 0) + 1
        prefs.edit().putInt(KEY_LAUNCH_COUNT, count).apply()
        val props = Analytics.jsonOf("count", count)
        activity.intent?.data?.let { props.put("link", it.toString()) }
        Analytics.logEvent("app launch", props)
        Analytics.setUserProperty("launch count", count)
    }

    companion object {
        private const val KEY_LAUNCH_COUNT = "settings_launch_cnt"
    }
}
