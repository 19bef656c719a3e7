package analytics

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.util.Pair
import org.json.JSONObject

/** Sends the app's events, screens and user properties to its analytics. */
class AnalyticsTracker @JvmOverloads constructor(private val context: Context? = null) {

    private var label: String? = null

    fun logEvent(name: String, properties: JSONObject?) = Analytics.logEvent(name, properties)
    fun sendEvent(name: String, properties: JSONObject?) = Analytics.logEvent(name, properties)
    fun sendEvent(name: String, params: Bundle?) = Analytics.logEvent(name, params)

    /** An event with its properties (the offer screens'). */
    fun trackEvent(name: String, properties: JSONObject?) = Analytics.logEvent(name, properties)

    fun trackBundleEvent(name: String, params: Bundle?) = Analytics.logEvent(name, params)

    // The later purchase screen's names for the same events, counters and attribution.
    fun logEvent(name: String, params: Bundle?) = Analytics.logEvent(name, params)
    fun recordEvent(name: String, params: Bundle?) = Analytics.logEvent(name, params)
    fun incrementCounter(name: String) = Analytics.incrementCount(name)
    fun setCounter(name: String, value: Int) = Analytics.setCounter(context, name, value)
    fun trackEventPairs(event: AnalyticsEvent, vararg pairs: Pair<*, *>) = logEventPairs(event, *pairs)
    fun trackEventProperties(event: AnalyticsEvent, params: Map<String, *>?) = logEventMap(event, params)

    /** An attribution event, by its token (Adjust). */
    fun trackToken(token: String) = com.adjust.sdk.Adjust.trackEvent(com.adjust.sdk.AdjustEvent(token))

    /** An event with one property named like the event. */
    fun trackEvent(name: String, value: Any?) = Analytics.logEvent(name, Analytics.jsonOf("value", value))

    fun logEventMap(event: AnalyticsEvent, params: Map<String, *>?) =
        Analytics.logEvent(event.eventName, JSONObject(params ?: emptyMap<String, Any?>()))

    fun logEventPairs(event: AnalyticsEvent, vararg pairs: Pair<*, *>) {
        val json = JSONObject()
        for (p in pairs) json.put(p.first.toString(), p.second ?: JSONObject.NULL)
        Analytics.logEvent(event.eventName, json)
    }

    /** The label that goes with the next purchase events (the store's conversion label). */
    fun setLabel(label: String?) {
        this.label = label
    }

    fun setProperty(name: String, value: Any?) = Analytics.setSuperProperty(name, value)
    fun registerSuperProperty(name: String, value: Any?) = Analytics.setSuperProperty(name, value)
    fun setUserProperty(name: String, value: Any?) = Analytics.setUserProperty(name, value)
    fun trackUserProperty(name: String, value: Any?) = Analytics.setUserProperty(name, value)
    fun incrementCount(name: String) = Analytics.incrementCount(name)
    fun setCount(name: String, value: Int) = Analytics.setCounter(context, name, value)
    fun countEvent(name: String) = Analytics.incrementCount(name)
    fun logCount(name: String, value: Int) = Analytics.setCounter(context, name, value)

    /** A forecast screen was shown; [pageType] and [extra] describe it. */
    fun trackScreen(activity: Activity, screenName: String, pageType: Any?, extra: Any?) {
        Analytics.sendScreenView(screenName)
        Analytics.incrementCount("$screenName view count")
    }

    fun logScreen(activity: Activity, screenName: String, pageType: Any?, extra: Any?) = trackScreen(activity, screenName, pageType, extra)
}
