package settings

import android.content.Context
import androidx.preference.PreferenceManager

/** What this install knows of the user's premium: bought, on trial, subscribed. */
class PremiumInfo(context: Context) {
    private val prefs = PreferenceManager.getDefaultSharedPreferences(context.applicationContext)

    fun hasBoughtPremium(): Boolean = prefs.getBoolean("settings_premium_yearly", false)

    fun isPremiumTrial(): Boolean = prefs.getBoolean("settings_premium_trial", false)

    fun hasSubscription(): Boolean = prefs.getBoolean("settings_premium_monthly", false) || prefs.getBoolean("settings_premium_yearly", false)
}
