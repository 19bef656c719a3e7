package analytics

import android.content.Context
import android.os.Bundle

/** Bundle parameters of events, logged to the app's analytics. */
object BundleAnalytics {
    @JvmStatic fun create(key: String, value: String?): Bundle = Analytics.createBundle(key, value)
    @JvmStatic fun put(bundle: Bundle?, key: String, value: String?): Bundle = Analytics.addToBundle(bundle, key, value)
    @JvmStatic fun log(context: Context?, name: String, params: Bundle?) = Analytics.logEvent(name, params)
}
