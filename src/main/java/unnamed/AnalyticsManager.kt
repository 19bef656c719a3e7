package unnamed

import analytics.Analytics
import analytics.AnalyticsEvent
import android.os.Bundle
import org.json.JSONObject
import com.adjust.sdk.Adjust
import com.adjust.sdk.AdjustEvent
import tracking.AnalyticsProperty
import tracking.ForecastEventType
import tracking.TrackingEvent
import tracking.TrackingProperty
import android.util.Pair

/**
 * The injected face of the app's analytics (analytics.Analytics): events with JSON properties and
 * user properties.
 */
class AnalyticsManager {

    fun logEvent(name: String, properties: JSONObject? = null) {
        Analytics.logEvent(name, properties)
    }

    /** Counts one of the app events that the screens report (a location's details shown, a navigation...). */
    fun log(type: ForecastEventType) {
        Analytics.incrementCount(type.eventName)
        Analytics.logEvent(type.eventName, null as JSONObject?)
    }

    /** A screen's view event with its properties. */
    fun logScreenEvent(screen: String, properties: JSONObject?) = logEvent("$screen view", properties)

    /** Logs a screen view under the screen's event label. */
    fun trackScreen(screen: AnalyticsEvent2) = logEvent(screen.label)

    /** An event with its parameters as a Bundle (the form Firebase events take). */
    fun logBundle(name: String, params: Bundle?) = Analytics.logEvent(name, params)

    fun logBundleSimple(name: String, params: Bundle?) = Analytics.logEvent(name, params)

    /** One of the tracked events with its properties as (property, value) pairs. */
    fun logPairs(event: TrackingEvent, vararg pairs: Pair<TrackingProperty, *>) {
        val json = JSONObject()
        for (pair in pairs) json.put(pair.first.key, pair.second ?: JSONObject.NULL)
        Analytics.logEvent(event.eventName, json)
    }

    /** Counts one more of the named event. */
    fun logCount(name: String) = Analytics.incrementCount(name)
    fun logCount(name: String, count: Int) = Analytics.setCounter(null, name, count)

    /** An event with its one value (the sort sheet's choices). */
    fun logEventValue(name: String, value: String) = logEvent(name, JSONObject().put("value", value))

    fun logValue(name: String, value: Any?) = setUserProperty(name, value)

    /** Marks the user with the given analytics label. */
    fun setDimension(label: String) = Analytics.setSuperProperty("label", label)

    /** A property sent along with every later event. */
    fun setSuperProperty(name: String, value: Any?) = Analytics.setSuperProperty(name, value)
    fun logType(type: ForecastEventType) = log(type)

    fun setProperty(name: String, value: Any?) = setUserProperty(name, value)

    fun setUserProperty(name: String, value: Any?) {
        Analytics.setUserProperty(name, value)
    }

    fun setUserFlag(name: String, value: Boolean) = setUserProperty(name, value)

    /** A property of the user's profile (people) in the analytics: the same user property. */
    fun setPeopleProperty(name: String, value: Any?) = setUserProperty(name, value)

    /** A key reported with crashes: kept as a user property. */
    fun setCustomKey(name: String, value: Any?) = setUserProperty(name, value)

    fun logFlag(name: String, value: Boolean) = setUserProperty(name, value)

    fun clearUserProperty(name: String) = setUserProperty(name, null)

    fun setUserId(userId: String?) = setUserProperty("user_id", userId)

    fun logEventWithProperties(name: String, properties: JSONObject?) = logEvent(name, properties)

    /** An event with its parameters as a Bundle. */
    fun logEventWithBundle(name: String, params: Bundle?) {
        Analytics.logEvent(name, params)
    }

    fun trackEvent(name: String) = logEvent(name)

    fun trackEvent(name: String, properties: JSONObject?) = logEvent(name, properties)

    /** One of the named events, with its parameters as a Bundle (the form Firebase events take). */
    fun logFirebaseEvent(event: AnalyticsEvent, properties: HashMap<String, String>?) {
        val params = Bundle()
        properties?.forEach { (key, value) -> params.putString(key, value) }
        Analytics.logEvent(event.eventName, params)
    }

    // The purchase sheet's names for the same events and properties.
    fun logBundleEvent(name: String, params: Bundle?) = Analytics.logEvent(name, params)

    fun logEventWithMap(event: AnalyticsEvent, params: Map<String?, String?>) {
        val properties = HashMap<String, String>()
        params.forEach { (key, value) -> if (key != null && value != null) properties[key] = value }
        logFirebaseEvent(event, properties)
    }

    /** One of the named events with its properties as (property, value) pairs. */
    fun logEvent(event: AnalyticsEvent, vararg pairs: Pair<AnalyticsProperty, *>) {
        val json = JSONObject()
        for (pair in pairs) json.put(pair.first.key, pair.second ?: JSONObject.NULL)
        Analytics.logEvent(event.eventName, json)
    }

    fun setIntProperty(name: String, value: Int) = setUserProperty(name, value)

    /** The count the property holds now (a counter that only grows). */
    fun incrementIntProperty(name: String, value: Int) = Analytics.setCounter(null, name, value)

    /** An attribution event, by its token (Adjust). */
    fun logEventId(token: String) = Adjust.trackEvent(AdjustEvent(token))
}
