/*
 * Reports each opening of a forecast screen to analytics, both as a screen view and as a
 * per-screen counter.
 */
package helpers

import android.app.Activity
import android.content.Context
import analytics.Analytics

/** Logs the opening of a forecast screen. */
class TrackingHelper(private val context: Context) {
    fun trackScreenOpen(activity: Activity, screenName: String, screen: Any?, source: Any?) {
        Analytics.sendScreenView(screenName)
        // The counter is named by the screen name plus " view count", so each screen keeps its own
        // count.
        Analytics.incrementCount("$screenName view count")
    }
}
