package unnamed

import android.os.Bundle

/** Bundles of analytics parameters. */
object BundleHelper {
    /** A bundle holding one string parameter (a null value is stored as null). */
    @JvmStatic
    fun createSingleBundle(key: String, value: String?): Bundle = Bundle().apply { putString(key, value) }
}
