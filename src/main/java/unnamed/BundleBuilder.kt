package unnamed

import android.os.Bundle

/** Builds the Bundles of analytics events, one value at a time. */
object BundleBuilder {

    fun of(key: String, value: String?): Bundle = put(Bundle(), key, value)

    /** Puts the value into the given bundle and returns that bundle. */
    fun put(bundle: Bundle, key: String, value: String?): Bundle {
        bundle.putString(key, value)
        return bundle
    }
}
