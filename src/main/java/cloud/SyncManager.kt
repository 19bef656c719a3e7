package cloud

import android.content.Context
import androidx.preference.PreferenceManager

/**
 * Starts the signed-in user's cloud session when a screen asks for a sync, and tells whether the
 * debug tools are switched on for this install.
 */
class SyncManager private constructor(private val context: Context) {

    fun sync() {
        CloudManager.getInstance(context).start()
    }

    fun isDebugEnabled(): Boolean =
        PreferenceManager.getDefaultSharedPreferences(context).getBoolean("settings_debug", false)

    companion object {
        @Volatile
        private var instance: SyncManager? = null

        fun get(context: Context): SyncManager =
            synchronized(this) {
                instance?.takeIf { it.context === context.applicationContext }
                    ?: SyncManager(context.applicationContext).also { instance = it }
            }
    }
}
