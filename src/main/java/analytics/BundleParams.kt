/*
 * Static helpers that build or extend Bundle event parameters with string values, and that pass a
 * bundle event on to Analytics. The instance field exposes the companion to Java. The one-pair
 * helpers work on the bundle directly, while the array helpers and logEvent are handed to
 * Analytics.
 */
package analytics

import android.content.Context
import android.os.Bundle

/** Bundle parameters of analytics events. */
class BundleParams private constructor() {
    companion object {
        @JvmField
        val instance: Companion = this

        @JvmStatic
        fun create(key: String, value: String?): Bundle = Bundle().apply { putString(key, value) }

        @JvmStatic
        fun createBundle(key: String, value: String?): Bundle = create(key, value)

        @JvmStatic
        fun createBundleParams(key: String, value: String?): Bundle = create(key, value)

        /**
         * A null bundle is replaced by a new one; otherwise the given bundle is changed and
         * returned.
         */
        @JvmStatic
        fun put(bundle: Bundle?, key: String, value: String?): Bundle = (bundle ?: Bundle()).apply { putString(key, value) }

        @JvmStatic
        fun build(bundle: Bundle?, keys: Array<String>, values: Array<String?>): Bundle = Analytics.createBundle(bundle, keys, values)

        @JvmStatic
        fun putParams(bundle: Bundle?, keys: Array<String>, values: Array<String?>): Bundle = Analytics.createBundle(bundle, keys, values)

        @JvmStatic
        fun logEvent(context: Context?, name: String, params: Bundle?) = Analytics.logEvent(name, params)
    }
}
