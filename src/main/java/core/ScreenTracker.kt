/*
 * Each track call sends a screen-view event under the given name and increments a counter named
 * after it; for a screen named "Map" the counter is "Map view count".
 */
package core

import android.app.Activity
import android.content.Context
import analytics.Analytics

/** Logs the view of a forecast screen. */
class ScreenTracker(private val context: Context) {
    fun track(activity: Activity, screenName: String, placement: Any?, extra: Any?) {
        Analytics.sendScreenView(screenName)
        Analytics.incrementCount("$screenName view count")
    }
}
