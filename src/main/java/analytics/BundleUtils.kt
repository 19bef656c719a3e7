/*
 * Two static forwards to Analytics: one adds a single string to a bundle, and one fills a bundle
 * from paired key and value arrays.
 */
package analytics

import android.os.Bundle

/** Bundle parameters of events. */
object BundleUtils {
    @JvmStatic fun addToBundle(bundle: Bundle?, key: String, value: String?): Bundle = Analytics.addToBundle(bundle, key, value)
    @JvmStatic fun createBundle(bundle: Bundle?, keys: Array<String>, values: Array<String?>): Bundle = Analytics.createBundle(bundle, keys, values)
}
