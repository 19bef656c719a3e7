/*
 * A singleton of four static forwards to Analytics: build a one-pair JSON object, add a pair to
 * one, log an event with properties, and bump a counter.
 */
package analytics

import org.json.JSONObject

/** JSON properties of events, tracked by the app's analytics. */
object JsonAnalytics {
    @JvmStatic fun create(key: String, value: Any?): JSONObject = Analytics.jsonOf(key, value)
    @JvmStatic fun put(json: JSONObject?, key: String, value: Any?): JSONObject = Analytics.withValue(json, key, value)
    @JvmStatic fun track(name: String, properties: JSONObject?) = Analytics.logEvent(name, properties)
    @JvmStatic fun increment(name: String) = Analytics.incrementCount(name)
}
