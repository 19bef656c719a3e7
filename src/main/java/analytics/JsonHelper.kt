/*
 * Builds JSON event properties that keep a null value as JSONObject.NULL instead of dropping its
 * key. A nested tracker object reuses those builders and passes counter and super-property calls
 * to Analytics.
 */
package analytics

import org.json.JSONObject

/** JSON properties for analytics events, and a tracker for counts and super properties. */
class JsonHelper private constructor() {

    /** Counts and properties that go to the app's analytics. */
    object AnalyticsTracker {
        @JvmStatic fun create(key: String, value: Any?): JSONObject = createSingleObject(key, value)
        @JvmStatic fun put(json: JSONObject?, key: String, value: Any?): JSONObject = putValue(json, key, value)
        /**
         * Passes a null context on to Analytics.setCounter.
         */
        @JvmStatic fun logCount(name: String, count: Int) = Analytics.setCounter(null, name, count)
        @JvmStatic fun setProperty(name: String, value: Any?) = Analytics.setSuperProperty(name, value)
    }

    companion object {
        @JvmField
        val tracker = AnalyticsTracker

        @JvmStatic
        fun createSingleObject(key: String, value: Any?): JSONObject = JSONObject().put(key, value ?: JSONObject.NULL)

        @JvmStatic
        fun createObject(fieldNames: Array<String>, fieldValues: Array<out Any?>): JSONObject = Analytics.jsonFromArrays(fieldNames, fieldValues)

        @JvmStatic
        fun toJson(fieldNames: Array<String>, fieldValues: Array<out Any?>): JSONObject = createObject(fieldNames, fieldValues)

        /**
         * Follows the same null rule as createSingleObject. A null json starts a new object;
         * otherwise the given object is changed and returned.
         */
        @JvmStatic
        fun putValue(json: JSONObject?, key: String, value: Any?): JSONObject = (json ?: JSONObject()).put(key, value ?: JSONObject.NULL)
    }
}
