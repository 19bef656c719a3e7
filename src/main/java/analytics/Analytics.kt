/*
 * All state lives in the companion's three maps, each locked on itself while it is read or
 * written, so calls from any thread share one set of counts and properties. The many public
 * functions are aliases that funnel into a few workers: jsonOf, jsonFromArrays and withValue build
 * JSON, createBundle and addToBundle build Bundles, the logEvent overloads write the log,
 * incrementCount and setCounter keep counts, and setSuperProperty and setUserProperty keep
 * properties. Tracker and EventParams forward to those same workers. getDeviceId stays null until
 * startForDevice runs, and resetUser keeps that id while dropping the rest.
 */
package analytics

import android.content.Context
import android.os.Bundle
import android.util.Log
import org.json.JSONObject

/**
 * The app's product analytics: events with JSON or Bundle properties, counters, super and user
 * properties. Nothing is sent anywhere; events are written to the debug log and the counters and
 * properties are kept for the running process.
 */
class Analytics private constructor() {

    /** Property building and event tracking under the names the recorders use. */
    class Tracker internal constructor() {
        /**
         * Forwards to the companion, so counts and events from the tracker and from static calls
         * share one map and one log tag.
         */
        fun increment(name: String) = incrementCount(name)
        fun track(name: String, properties: JSONObject?) = logEvent(name, properties)
        fun createProperties(key: String, value: Any?): JSONObject = jsonOf(key, value)
        fun putProperty(json: JSONObject?, key: String, value: Any?): JSONObject = withValue(json, key, value)
    }

    /** JSON event parameters. */
    class EventParams internal constructor() {
        /**
         * Builds the same JSON as the companion's jsonOf and withValue, so parameters made here
         * and properties made elsewhere look alike.
         */
        fun createParam(key: String, value: Any?): JSONObject = jsonOf(key, value)
        fun addParam(json: JSONObject?, key: String, value: Any?): JSONObject = withValue(json, key, value)
    }

    companion object {
        private const val TAG = "Analytics"
        /**
         * Counts per name, in memory only. They start at zero in each process and are lost when it
         * ends.
         */
        private val counters = HashMap<String, Int>()
        /**
         * Written by setSuperProperty and its aliases, and emptied by resetUser.
         */
        private val superProperties = HashMap<String, Any?>()
        /**
         * Holds the ordinary user properties and also the "user_id" and "device_id" entries that
         * getUserId and getDeviceId read back.
         */
        private val userProperties = HashMap<String, Any?>()

        /**
         * Shared instances for Java callers; their constructors are internal, so other modules use
         * these.
         */
        @JvmField
        val tracker = Tracker()

        @JvmField
        val eventParams = EventParams()

        // ---- JSON properties ----

        @JvmStatic
        fun jsonOf(key: String, value: Any?): JSONObject = JSONObject().put(key, value ?: JSONObject.NULL)

        @JvmStatic
        fun jsonOf(keys: Array<String>, values: Array<out Any?>): JSONObject = jsonFromArrays(keys, values)

        @JvmStatic
        fun jsonFromArrays(keys: Array<String>, values: Array<out Any?>): JSONObject {
            val json = JSONObject()
            for (i in keys.indices) json.put(keys[i], if (i < values.size) values[i] ?: JSONObject.NULL else JSONObject.NULL)
            return json
        }

        /**
         * Puts into the given object in place and returns it, or into a new one when json is null.
         * A null value becomes JSONObject.NULL, because org.json's put with null would remove the
         * key instead.
         */
        @JvmStatic
        fun withValue(json: JSONObject?, key: String, value: Any?): JSONObject = (json ?: JSONObject()).put(key, value ?: JSONObject.NULL)

        /**
         * Aliases of jsonOf, jsonFromArrays and withValue under the names different callers use;
         * none adds behavior.
         */
        @JvmStatic fun singleJson(key: String, value: Any?): JSONObject = jsonOf(key, value)
        @JvmStatic fun createSingleJson(key: String, value: Any?): JSONObject = jsonOf(key, value)
        @JvmStatic fun createJson(key: String, value: Any?): JSONObject = jsonOf(key, value)
        @JvmStatic fun createJson(keys: Array<String>, values: Array<out Any?>): JSONObject = jsonFromArrays(keys, values)
        @JvmStatic fun create(key: String, value: Any?): JSONObject = jsonOf(key, value)
        @JvmStatic fun newJson(key: String, value: Any?): JSONObject = jsonOf(key, value)
        @JvmStatic fun paramsOf(key: String, value: Any?): JSONObject = jsonOf(key, value)
        @JvmStatic fun paramsFrom(keys: Array<String>, values: Array<out Any?>): JSONObject = jsonFromArrays(keys, values)
        @JvmStatic fun buildJson(keys: Array<String>, values: Array<out Any?>): JSONObject = jsonFromArrays(keys, values)
        @JvmStatic fun buildProperties(keys: Array<String>, values: Array<out Any?>): JSONObject = jsonFromArrays(keys, values)
        @JvmStatic fun createProperties(key: String, value: Any?): JSONObject = jsonOf(key, value)
        @JvmStatic fun createProperties(propertyNames: Array<String>, propertyValues: Array<out Any?>): JSONObject =
            jsonFromArrays(propertyNames, propertyValues)

        @JvmStatic fun addToJson(json: JSONObject?, key: String, value: Any?): JSONObject = withValue(json, key, value)
        @JvmStatic fun addJson(json: JSONObject?, key: String, value: Any?): JSONObject = withValue(json, key, value)
        @JvmStatic fun addProperty(json: JSONObject?, key: String, value: Any?): JSONObject = withValue(json, key, value)
        @JvmStatic fun addParam(json: JSONObject?, key: String, value: Any?): JSONObject = withValue(json, key, value)
        @JvmStatic fun put(json: JSONObject?, key: String, value: Any?): JSONObject = withValue(json, key, value)
        @JvmStatic fun putJson(json: JSONObject?, key: String, value: Any?): JSONObject = withValue(json, key, value)
        @JvmStatic fun putJsonString(json: JSONObject?, key: String, value: String?): JSONObject = withValue(json, key, value)
        @JvmStatic fun putJsonInt(json: JSONObject?, key: String, value: Int): JSONObject = withValue(json, key, value)

        // ---- Bundle parameters ----

        @JvmStatic
        fun createBundle(key: String, value: String?): Bundle = Bundle().apply { putString(key, value) }

        /**
         * Same key-driven loop as jsonFromArrays, but a missing value is stored as a null string,
         * so the key stays in the Bundle. The given Bundle is filled in place; for example, keys
         * ["a","b"] with values ["x"] leave "b" mapped to null.
         */
        @JvmStatic
        fun createBundle(bundle: Bundle?, keys: Array<String>, values: Array<String?>): Bundle {
            val b = bundle ?: Bundle()
            for (i in keys.indices) b.putString(keys[i], if (i < values.size) values[i] else null)
            return b
        }

        @JvmStatic fun bundleOf(bundle: Bundle?, keys: Array<String>, values: Array<String?>): Bundle = createBundle(bundle, keys, values)
        @JvmStatic fun addParams(bundle: Bundle?, keys: Array<String>, values: Array<String?>): Bundle = createBundle(bundle, keys, values)
        @JvmStatic fun singleBundle(key: String, value: String?): Bundle = createBundle(key, value)
        @JvmStatic fun createSingleBundle(key: String, value: String?): Bundle = createBundle(key, value)
        @JvmStatic fun createParams(key: String, value: String?): Bundle = createBundle(key, value)
        @JvmStatic fun newBundle(key: String, value: String?): Bundle = createBundle(key, value)

        /**
         * Writes into the given Bundle and returns it, or uses a new Bundle when bundle is null.
         */
        @JvmStatic
        fun addToBundle(bundle: Bundle?, key: String, value: String?): Bundle = (bundle ?: Bundle()).apply { putString(key, value) }

        @JvmStatic fun addParam(bundle: Bundle?, key: String, value: String?): Bundle = addToBundle(bundle, key, value)
        @JvmStatic fun putBundle(bundle: Bundle?, key: String, value: String?): Bundle = addToBundle(bundle, key, value)
        @JvmStatic fun putBundleString(bundle: Bundle?, key: String, value: String?): Bundle = addToBundle(bundle, key, value)
        @JvmStatic fun putString(bundle: Bundle?, key: String, value: String?): Bundle = addToBundle(bundle, key, value)

        // ---- events ----

        @JvmStatic
        fun logEvent(name: String, properties: JSONObject?) {
            // The properties appear through JSONObject's toString; a null object prints as "null".
            Log.d(TAG, "event $name $properties")
        }

        @JvmStatic
        fun logEvent(name: String, params: Bundle?) {
            Log.d(TAG, "event $name $params")
        }

        @JvmStatic
        fun logEvent(context: Context?, name: String, params: Bundle?) = logEvent(name, params)

        @JvmStatic fun trackEvent(name: String, properties: JSONObject?) = logEvent(name, properties)
        @JvmStatic fun trackEvent(name: String, params: Bundle?) = logEvent(name, params)
        @JvmStatic fun logJsonEvent(name: String, properties: JSONObject?) = logEvent(name, properties)
        @JvmStatic fun trackJsonEvent(name: String, properties: JSONObject?) = logEvent(name, properties)
        @JvmStatic fun logBundleEvent(context: Context?, name: String, params: Bundle?) = logEvent(name, params)
        @JvmStatic fun trackBundleEvent(context: Context?, name: String, params: Bundle?) = logEvent(name, params)
        @JvmStatic fun logEventWithContext(context: Context?, name: String, params: Bundle?) = logEvent(name, params)

        /**
         * Screen views use the same tag with a "screen" prefix and change no counter.
         */
        @JvmStatic
        fun sendScreenView(screenName: String) {
            Log.d(TAG, "screen $screenName")
        }

        // ---- counters and properties ----

        @JvmStatic
        fun incrementCount(name: String) {
            // The read and the write happen under one lock, so concurrent increments of one name
            // lose no count. The first increment of a name yields 1.
            synchronized(counters) { counters[name] = (counters[name] ?: 0) + 1 }
        }

        @JvmStatic fun increment(name: String) = incrementCount(name)
        @JvmStatic fun incrementCounter(name: String) = incrementCount(name)
        @JvmStatic fun incrementUserProperty(name: String) = incrementCount(name)

        /** The count kept for [name] in this process. */
        @JvmStatic
        fun getCount(name: String): Int = synchronized(counters) { counters[name] ?: 0 }

        /**
         * Overwrites rather than adds, and later increments continue from here: setCounter to 5,
         * then incrementCount, gives 6.
         */
        @JvmStatic
        fun setCounter(context: Context?, name: String, value: Int) {
            synchronized(counters) { counters[name] = value }
        }

        @JvmStatic fun logCount(context: Context?, name: String, value: Int) = setCounter(context, name, value)
        @JvmStatic fun setUserCount(context: Context?, name: String, value: Int) = setCounter(context, name, value)

        /**
         * Null values are kept as entries, since HashMap allows them.
         */
        @JvmStatic
        fun setSuperProperty(name: String, value: Any?) {
            synchronized(superProperties) { superProperties[name] = value }
        }

        @JvmStatic fun setFlag(name: String, value: Boolean) = setSuperProperty(name, value)
        @JvmStatic fun registerSuperProperty(name: String, value: Any?) = setSuperProperty(name, value)
        @JvmStatic fun setProperty(name: String, value: Any?) = setSuperProperty(name, value)

        @JvmStatic
        fun setUserProperty(name: String, value: Any?) {
            synchronized(userProperties) { userProperties[name] = value }
        }

        @JvmStatic fun setUserProperty(context: Context?, name: String, value: Any?) = setUserProperty(name, value)

        /** The id set for the signed-in user (AnalyticsManager.setUserId), or null before one is set. */
        @JvmStatic
        fun getUserId(): String? = synchronized(userProperties) { userProperties["user_id"] as? String }

        /**
         * Stored as the "user_id" user property. Any non-String value set under that name through
         * setUserProperty makes getUserId return null, because of the safe cast.
         */
        @JvmStatic
        fun setUserId(userId: String?) = setUserProperty("user_id", userId)

        /**
         * Gives this install its analytics id ("device_id"), as an analytics SDK does when it starts:
         * made once and kept on the device.
         */
        @JvmStatic
        fun startForDevice(context: Context) {
            // Reads the id from the private "analytics" preferences first. Only when none is
            // stored is a random UUID made and saved with apply, so the install keeps one id
            // across processes. Each call puts the id back into the user properties.
            val prefs = context.getSharedPreferences("analytics", Context.MODE_PRIVATE)
            val id = prefs.getString("device_id", null)
                ?: java.util.UUID.randomUUID().toString().also { prefs.edit().putString("device_id", it).apply() }
            setUserProperty("device_id", id)
        }

        /** The analytics id of this install ("device_id"), or null while none is set. */
        @JvmStatic
        fun getDeviceId(): String? = synchronized(userProperties) { userProperties["device_id"] as? String }
        /**
         * Stores into the in-memory user properties only, the same as setUserProperty.
         */
        @JvmStatic fun persistUserProperty(context: Context?, name: String, value: Any?) = setUserProperty(name, value)

        /** Forgets the signed-out user: its user and super properties are dropped; the install's "device_id" is kept. */
        @JvmStatic
        fun resetUser() {
            // retainAll on the key view removes every entry but "device_id", including "user_id".
            // getUserId then returns null, while getDeviceId keeps answering without another
            // startForDevice.
            synchronized(userProperties) { userProperties.keys.retainAll(setOf("device_id")) }
            synchronized(superProperties) { superProperties.clear() }
        }
    }
}
