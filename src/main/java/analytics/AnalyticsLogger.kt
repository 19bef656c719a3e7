package analytics

import android.app.Activity
import android.content.Context

/** Logs the views of the forecast screens. */
class AnalyticsLogger(private val context: Context) {

    fun logScreen(activity: Activity, screenName: String, pageType: Any?, extra: Any?) {
        Analytics.sendScreenView(screenName)
        Analytics.incrementCount("$screenName view count")
    }

    fun logScreenView(activity: Activity, screenName: String, pageType: Any?, extra: Any?) = logScreen(activity, screenName, pageType, extra)

    companion object {
        /** A user property set once something was seen or done. */
        @JvmStatic
        fun logEvent(name: String, value: Any?) = Analytics.setUserProperty(name, value)
    }
}
