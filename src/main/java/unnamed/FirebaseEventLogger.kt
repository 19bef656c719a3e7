/*
 * Sends user properties and events to Firebase Analytics under cleaned-up names: spaces become
 * underscores, and property names longer than 24 characters are cut. Instance methods use the
 * stored context and forward to the companion's functions, which do nothing when the context is
 * null. The instance methods clean the name and the companion functions clean it again; the second
 * pass leaves an already cleaned name unchanged. fillBundle builds string Bundles from the
 * non-null values, for passing to logEventBundle.
 */
package unnamed

import android.content.Context
import android.os.Bundle
import com.google.firebase.analytics.FirebaseAnalytics

class FirebaseEventLogger(private var context: Context) {
    fun setBooleanProperty(param_name: String, param_value: Boolean?) {
        val fixedkey = param_name.replace(" ", "_")
        // A name over 24 characters keeps its first 23: a 30-character name becomes 23 long, while
        // one of exactly 24 is kept whole.
        val limitedkey = if (fixedkey.length > 24) fixedkey.substring(0, 23) else fixedkey
        if (param_value != null)
            // Booleans go out as the strings "true" and "false"; a null Boolean makes no call.
            setStringPropertyWithContext(context, limitedkey, if (param_value) "true" else "false")
    }

    fun setIntegerProperty(param_name: String, param_value: Int?) {
        val fixedkey = param_name.replace(" ", "_")
        val limitedkey = if (fixedkey.length > 24) fixedkey.substring(0, 23) else fixedkey
        // A null Int is passed on as null, unlike the Boolean setter, which skips it.
        setStringPropertyWithContext(context, limitedkey, param_value?.toString())
    }

    fun setStringProperty(param_name: String, param_value: String?) {
        val fixedkey = param_name.replace(" ", "_")
        val limitedkey = if (fixedkey.length > 24) fixedkey.substring(0, 23) else fixedkey
        setStringPropertyWithContext(context, limitedkey, param_value)
    }

    fun logEventBundle(eventName: String, bundle: Bundle?) {
        // Event names get spaces replaced but are never cut to a length.
        val limitedkey = eventName.replace(" ", "_")
        logEventBundleWithContext(context, limitedkey, bundle)
    }

    companion object {

        fun setBooleanPropertyWithContext(context: Context?, param_name: String, param_value: Boolean?) {
            context?.let {
                val fixedkey = param_name.replace(" ", "_")
                val limitedkey = if (fixedkey.length > 24) fixedkey.substring(0, 23) else fixedkey
                if (param_value != null)
                    FirebaseAnalytics.getInstance(it).setUserProperty(limitedkey, if (param_value) "true" else "false")
            }
        }

        fun setIntegerPropertyWithContext(context: Context?, param_name: String, param_value: Int?) {
            context?.let {
                val fixedkey = param_name.replace(" ", "_")
                val limitedkey = if (fixedkey.length > 24) fixedkey.substring(0, 23) else fixedkey
                FirebaseAnalytics.getInstance(it).setUserProperty(limitedkey, param_value?.toString())
            }
        }

        fun setStringPropertyWithContext(context: Context?, param_name: String, param_value: String?) {
            context?.let {
                val fixedkey = param_name.replace(" ", "_")
                val limitedkey = if (fixedkey.length > 24) fixedkey.substring(0, 23) else fixedkey
                FirebaseAnalytics.getInstance(it).setUserProperty(limitedkey, param_value)
            }
        }

        fun logEventBundleWithContext(context: Context?, eventName: String, bundle: Bundle?) {
            context?.let {
                val limitedkey = eventName.replace(" ", "_")
                FirebaseAnalytics.getInstance(it).logEvent(limitedkey, bundle)
            }
        }


        /**
         * The name is used as given, with no space replacement or cut, so it must already be in
         * the form the setters wrote; a null value removes the property in Firebase Analytics.
         */
        fun clearUserProperty(context: Context?, param_name: String) {
            context?.let {
                FirebaseAnalytics.getInstance(it).setUserProperty(param_name, null)
            }
        }

        fun fillBundle(bundle: Bundle?, keys: Array<String>, values: Array<String?>): Bundle {
            val result = bundle ?: Bundle()
            if (keys.size == values.size) {
                for (i in values.indices) {
                    if (values[i] != null) {
                        // This writes back into the caller's keys array, so each entry whose value
                        // is non-null is left with underscores for spaces.
                        keys[i] = keys[i].replace(" ", "_")
                        result.putString(keys[i], values[i])
                    }
                }
            }
            return result
        }

        fun addStringToBundle(bundle: Bundle?, param_name: String, param_value: String?) = fillBundle(
            bundle = bundle,
            keys = arrayOf(param_name.replace(" ", "_")),
            values = arrayOf(param_value),
        )

        fun createStringBundle(param_name: String, param_value: String?) = fillBundle(
            bundle = null,
            keys = arrayOf(param_name.replace(" ", "_")),
            values = arrayOf(param_value),
        )
    }

}
