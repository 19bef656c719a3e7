/*
 * Gives each install one notification text variant, kept in private shared preferences, and offers
 * static helpers that build JSON or Bundle event properties and pass events and counters on to
 * Analytics. load() must run before getTextVariant() can return the stored variant. Until then, or
 * when no Context was given, the variant reads as "a". The one-pair JSON builders all reduce to
 * params, the array builders to createJsonFromArrays, and the add-to-existing builders to
 * addParam, so a change to any of those three reaches all of its aliases.
 */
package analytics

import android.content.Context
import android.os.Bundle
import org.json.JSONObject

/**
 * Builds the property objects that go with analytics events, and holds the notification text
 * experiment: each install is put in one variant once, and keeps it.
 */
class AnalyticsHelper(private val context: Context? = null) {

    private var textVariant: String? = null

    /** Reads this install's text variant, choosing and saving one on first use. */
    fun load() {
        // With no Context there are no preferences to read, so load returns here and textVariant
        // stays null.
        val prefs = context?.getSharedPreferences(PREFS, Context.MODE_PRIVATE) ?: return
        var variant = prefs.getString(KEY_TEXT_VARIANT, null)
        // A draw happens only when nothing is stored, so once saved the variant is never drawn
        // again for this install.
        if (variant == null) {
            // Math.random() lies in [0, 1), so each variant has an even chance: 0.3 gives "a" and
            // 0.5 gives "b".
            variant = if (Math.random() < 0.5) "a" else "b"
            // apply() writes in the background; textVariant is set from the local value below, so
            // the choice can be used at once.
            prefs.edit().putString(KEY_TEXT_VARIANT, variant).apply()
        }
        textVariant = variant
    }

    /**
     * Falls back to "a" before load() has run or when there is no Context.
     */
    fun getTextVariant(): String = textVariant ?: "a"

    companion object {
        private const val PREFS = "analytics_helper"
        private const val KEY_TEXT_VARIANT = "exp_fa_n_txt"

        /**
         * Both fields point at the companion itself, so Java callers can reach it under either
         * name.
         */
        @JvmField
        val companion: Companion = this

        @JvmField
        val instance: Companion = this

        /**
         * JSONObject.put with a null value removes the key instead of storing it, so params("k",
         * null) gives an empty object.
         */
        @JvmStatic
        fun params(key: String, value: Any?): JSONObject = JSONObject().put(key, value)

        @JvmStatic
        fun createJson(key: String, value: Any?): JSONObject = params(key, value)

        @JvmStatic
        fun createParam(key: String, value: Any?): JSONObject = params(key, value)

        @JvmStatic
        fun create(key: String, value: Any?): JSONObject = params(key, value)

        @JvmStatic
        fun createJsonParams(key: String, value: Any?): JSONObject = params(key, value)

        @JvmStatic
        fun withParam(key: String, value: Any?): JSONObject = params(key, value)

        /**
         * Stores the value's toString(), or a null string for a null value, and returns the same
         * bundle so calls can be chained.
         */
        @JvmStatic
        fun withParam(bundle: Bundle, key: String, value: Any?): Bundle {
            bundle.putString(key, value?.toString())
            return bundle
        }

        @JvmStatic
        fun createJsonFromArrays(keys: Array<String>, values: Array<Any?>): JSONObject {
            val json = JSONObject()
            for (i in keys.indices) json.put(keys[i], if (i < values.size) values[i] else null)
            return json
        }

        @JvmStatic
        fun createParams(keys: Array<String>, values: Array<Any?>): JSONObject = createJsonFromArrays(keys, values)

        @JvmStatic
        fun build(keys: Array<String>, values: Array<Any?>): JSONObject = createJsonFromArrays(keys, values)

        @JvmStatic
        fun createProperties(keys: Array<String>, values: Array<Any?>): JSONObject = createJsonFromArrays(keys, values)

        /**
         * Puts the pair into the given object, or into a new one when it is null, and returns that
         * same object.
         */
        @JvmStatic
        fun addParam(json: JSONObject?, key: String, value: Any?): JSONObject = (json ?: JSONObject()).put(key, value)

        @JvmStatic
        fun addJson(json: JSONObject?, key: String, value: Any?): JSONObject = addParam(json, key, value)

        @JvmStatic
        fun addToJson(json: JSONObject?, key: String, value: Any?): JSONObject = addParam(json, key, value)

        @JvmStatic
        fun put(json: JSONObject?, key: String, value: Any?): JSONObject = addParam(json, key, value)

        /** Events go to the app's analytics sink; nothing is shown. */
        @JvmStatic
        fun trackEvent(name: String, properties: JSONObject?) {
            Analytics.logEvent(name, properties)
        }

        @JvmStatic
        fun incrementCounter(name: String) {
            Analytics.incrementCount(name)
        }
    }
}
