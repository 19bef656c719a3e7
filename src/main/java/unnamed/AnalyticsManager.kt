package unnamed

import analytics.Analytics
import org.json.JSONObject
import tracking.ForecastEventType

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

    fun setProperty(name: String, value: Any?) = setUserProperty(name, value)

    fun setUserProperty(name: String, value: Any?) {
        Analytics.setUserProperty(name, value)
    }

    fun setUserFlag(name: String, value: Boolean) = setUserProperty(name, value)

    fun logFlag(name: String, value: Boolean) = setUserProperty(name, value)

    fun clearUserProperty(name: String) = setUserProperty(name, null)

    fun setUserId(userId: String?) = setUserProperty("user_id", userId)
}
