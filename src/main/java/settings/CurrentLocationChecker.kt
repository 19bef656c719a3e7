package settings

import android.content.Context
import androidx.preference.PreferenceManager

/** Whether a new location starts at the current position: by default, or by quick save. */
class CurrentLocationChecker(context: Context) {
    private val prefs = PreferenceManager.getDefaultSharedPreferences(context.applicationContext)

    fun isCurrentLocationDefault(): Boolean = prefs.getBoolean("settings_add_current_location", false)

    fun isQuickSaveEnabled(): Boolean = prefs.getBoolean("settings_quick_save", false)
}
