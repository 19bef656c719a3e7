package unnamed

import android.content.Context
import androidx.preference.PreferenceManager

/** Flags the app keeps about the install for its analytics. */
object TrackingHelpers {
    @JvmField
    val prefs = Prefs()

    class Prefs {
        fun save(context: Context, key: String, value: Boolean) {
            PreferenceManager.getDefaultSharedPreferences(context.applicationContext).edit().putBoolean(key, value).apply()
        }
    }
}
