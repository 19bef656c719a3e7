/*
 * Static forwards to Analytics for counting, for building and extending JSON properties, and for
 * logging an event. The private constructor leaves the companion as the only entry point.
 */
package analytics

import org.json.JSONObject

/** Tracks events with JSON properties and counts. */
class EventTracker private constructor() {
    companion object {
        @JvmStatic fun increment(name: String) = Analytics.incrementCount(name)
        @JvmStatic fun createProperties(key: String, value: Any?): JSONObject = Analytics.jsonOf(key, value)
        @JvmStatic fun addProperty(json: JSONObject?, key: String, value: Any?): JSONObject = Analytics.withValue(json, key, value)
        @JvmStatic fun trackEvent(name: String, properties: JSONObject?) = Analytics.logEvent(name, properties)
    }
}
