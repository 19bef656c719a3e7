/*
 * Wraps the Analytics class in static helpers for three kinds of record: JSON objects built from
 * key and value arrays, counters raised by reading the stored count for an event name and writing
 * back the sum, and user properties that skip null values. Tracker forwards Bundle building and
 * Bundle events. Most functions near the end are alternate names that forward to putValues,
 * setObject, setString or Analytics.setUserProperty, so a change to one of those reaches every
 * alias that uses it. The only value held here is the shared tracker.
 */
package unnamed

import analytics.Analytics
import android.content.Context
import android.os.Bundle
import com.google.gson.Gson
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * Has no instance members; callers use the companion object.
 */
public abstract class EventLogger {
    /** Bundle event parameters and Bundle events, under the names the recorders use. */
    class Tracker internal constructor() {
        fun createBundle(key: String, value: String?): Bundle = Analytics.createBundle(key, value)
        fun putParam(bundle: Bundle?, key: String, value: String?): Bundle = Analytics.addParam(bundle, key, value)
        fun logEvent(context: Context?, name: String, params: Bundle?) = Analytics.logEvent(context, name, params)
    }

    companion object {
        @JvmField
        val tracker = Tracker()

        /**
         * Writes each non-null value under the key at the same index into start, or into a new
         * object when start is null, and returns that object, so a passed start is changed in
         * place. Arrays of different length write nothing: two keys with one value return start
         * untouched.
         */
        private fun putValues(start: JSONObject?, keys: Array<String>, values: Array<Any?>): JSONObject {
            val result = start ?: JSONObject()
            if (keys.size == values.size) {
                for (i in values.indices) {
                    if (values[i] != null) {
                        try {
                            // A put that throws, such as for a NaN or infinite Double, is skipped
                            // and the loop goes on to the next pair.
                            result.put(keys[i], values[i])
                        } catch (e:JSONException) {
                            // error in setting value
                        }

                    }
                }
            }
            return result
        }

        fun putValue(start:JSONObject?, key: String, value: Any?) = putValues(start, arrayOf(key), arrayOf(value))

        fun addAttribute(start: JSONObject?, key: String, value: Any?) = putValue(start, key, value)

        fun createObject(keys: Array<String>, values: Array<Any?>) = putValues(null, keys, values)

        fun createSingleObject(key: String, value: Any?) = putValues(null, arrayOf(key), arrayOf(value))

        fun logEvent(eventName: String) {
            // Records one occurrence, as logEventCount does with a count of 1.
            Analytics.setCounter(null, eventName, Analytics.getCount(eventName) + 1)
        }

        fun logEventOnce(eventName: String) = logEventCount(eventName, 1)

        /**
         * A count of zero or less is ignored, so the stored count never goes down here; e.g. a
         * stored 3 and a count of 2 write 5.
         */
        fun logEventCount(eventName: String, count: Int) {
            if (count > 0)
                Analytics.setCounter(null, eventName, Analytics.getCount(eventName) + count)
        }

        /**
         * The cast picks the JSONObject overload of Analytics.logEvent and sends it no object.
         */
        fun removeParam(param_name: String) {
            Analytics.logEvent(param_name, null as JSONObject?)
        }

        fun setObject(param_name: String, jsonObject: JSONObject?) {
            Analytics.logEvent(param_name, jsonObject)
        }

        fun setObjectPersistent(param_name: String, jsonObject: JSONObject?) {
            Analytics.logEvent(param_name, jsonObject)
        }

        /**
         * A null value makes no call at all, so these typed setters never clear a property;
         * setNull and the setUserProperty aliases do pass null on.
         */
        fun setBoolean(param_name: String, param_value: Boolean?) {
            if (param_value != null)
                Analytics.setUserProperty(param_name, param_value)
        }

        fun setDouble(param_name: String, param_value: Double?) {
            if (param_value != null)
                Analytics.setUserProperty(param_name, param_value)
        }

        fun setInteger(param_name: String, param_value: Int?) {
            if (param_value != null)
                Analytics.setUserProperty(param_name, param_value)
        }

        fun setLong(param_name: String, param_value: Long?) {
            if (param_value != null)
                Analytics.setUserProperty(param_name, param_value)
        }

        fun setString(param_name: String, param_value: String?) {
            if (param_value != null)
                Analytics.setUserProperty(param_name, param_value)
        }

        fun setArray(param_name: String, jsonArray: JSONArray?) {
            if (jsonArray != null)
                Analytics.setUserProperty(param_name, jsonArray)
        }

        /**
         * Serializes the list to text with Gson and parses it back with org.json; e.g. listOf("a",
         * "b") becomes the array ["a","b"].
         */
        fun toJsonArray(strings: List<*>): JSONArray {
            val json = Gson().toJson(strings)
            return JSONArray(json)
        }

        fun setNull(param_name: String) {
            Analytics.setUserProperty(param_name, null)
        }

        // The older purchase screens' names for the same events, properties and JSON helpers.
        @JvmStatic fun createJson(keys: Array<String>, values: Array<Any?>) = createObject(keys, values)
        @JvmStatic fun createJson(key: String, value: Any?) = createSingleObject(key, value)
        @JvmStatic fun jsonFromArrays(keys: Array<String>, values: Array<Any?>) = createObject(keys, values)
        @JvmStatic fun jsonOf(key: String, value: Any?) = createSingleObject(key, value)
        @JvmStatic fun createParams(keys: Array<String>, values: Array<Any?>) = createObject(keys, values)
        @JvmStatic fun createParam(key: String, value: Any?) = createSingleObject(key, value)
        @JvmStatic fun addToJson(json: JSONObject?, key: String, value: Any?) = putValue(json, key, value)
        @JvmStatic fun withValue(json: JSONObject?, key: String, value: Any?) = putValue(json, key, value)
        @JvmStatic fun addParam(json: JSONObject?, key: String, value: Any?) = putValue(json, key, value)
        /**
         * The JSONObject overload of logEvent goes through setObject, while the String overload
         * below becomes a user property through setString, so the argument type decides which
         * record is made.
         */
        @JvmStatic fun logEvent(eventName: String, properties: JSONObject?) = setObject(eventName, properties)
        @JvmStatic fun track(eventName: String, properties: JSONObject?) = setObject(eventName, properties)
        @JvmStatic fun logEvent(name: String, value: String?) = setString(name, value)
        @JvmStatic fun setUserProperty(name: String, value: Any?) = Analytics.setUserProperty(name, value)
        @JvmStatic fun setUserProperty(context: Context?, name: String, value: Any?) = Analytics.setUserProperty(context, name, value)
        @JvmStatic fun setAnalyticsProperty(context: Context?, name: String, value: Any?) = Analytics.setUserProperty(context, name, value)
        /**
         * These three count functions set a user property to the number; they don't touch the
         * counters that logEventCount raises.
         */
        @JvmStatic fun setUserCount(name: String, value: Int) = Analytics.setUserProperty(name, value)
        @JvmStatic fun logParam(name: String, value: Int) = Analytics.setUserProperty(name, value)
        @JvmStatic fun setAnalyticsCount(context: Context?, name: String, value: Int) = Analytics.setUserProperty(context, name, value)

    }


}
