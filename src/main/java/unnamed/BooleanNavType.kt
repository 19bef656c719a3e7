/*
 * Maps Boolean navigation arguments to and from a Bundle and from route text, giving null when a
 * key is absent or holds null, and accepting only the exact lowercase strings "true" and "false".
 */
package unnamed

import android.os.Bundle

/** NavType for Boolean values */
public class BooleanNavType() : NavTypeBase<Boolean>(false) {
    override fun getName(): String = "boolean"

    override fun putValue(bundle: Bundle, key: String, value: Boolean) {
        BundleWriter.putBoolean(BundleWriter.from(bundle), key, value)
    }

    override fun getValue(bundle: Bundle, key: String): Boolean? {
        val bundle = BundleReader.from(bundle)
        // Both checks are needed so that a missing key and a key holding null both give null.
        return if (BundleReader.contains(bundle, key) && !BundleReader.isNull(bundle, key)) {
            BundleReader.getBoolean(bundle, key)
        } else {
            null
        }
    }

    override fun parseValue(value: String): Boolean? {
        return when (value) {
            "true" -> true
            "false" -> false
            else -> {
                Checks2.failWithMessage(
                    "A boolean NavType only accepts \"true\" or \"false\" values."
                )
                null
            }
        }
    }
}
