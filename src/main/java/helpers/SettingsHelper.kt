package helpers

import android.content.Context
import androidx.preference.PreferenceManager

/** What the forecast screens need of the user's premium state, as this install knows it. */
class SettingsHelper(context: Context) {
    private val prefs = PreferenceManager.getDefaultSharedPreferences(context.applicationContext)
    private var monthly = false
    private var yearly = false
    private var trial = false

    /** Reads the state from the preferences that the purchase screens write. */
    fun load() {
        monthly = prefs.getBoolean("settings_premium_monthly", false)
        yearly = prefs.getBoolean("settings_premium_yearly", false)
        trial = prefs.getBoolean("settings_premium_trial", false)
    }

    fun hasSubscription(): Boolean = monthly || yearly
    fun hasPurchase(): Boolean = yearly
    fun hasPremium(): Boolean = monthly || yearly
    fun hasFullAccess(): Boolean = hasPremium()
    fun hasTrial(): Boolean = trial
    fun hasTrialAccess(): Boolean = trial
}
