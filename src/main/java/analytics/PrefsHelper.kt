package analytics

import android.content.Context
import androidx.preference.PreferenceManager

/**
 * What a forecast screen needs to decide on its premium prompt: the user's premium state as the
 * purchase screens stored it, and whether the prompt is on.
 */
class PrefsHelper(context: Context) {
    private val prefs = PreferenceManager.getDefaultSharedPreferences(context.applicationContext)
    private var monthly = false
    private var yearly = false
    private var trial = false

    fun load() {
        monthly = prefs.getBoolean("settings_premium_monthly", false)
        yearly = prefs.getBoolean("settings_premium_yearly", false)
        trial = prefs.getBoolean("settings_premium_trial", false)
    }

    fun reload() = load()
    fun update() = load()

    fun isPremium(): Boolean = monthly || yearly
    fun hasPurchase(): Boolean = monthly || yearly
    fun isTrial(): Boolean = trial

    /** The premium offer opens as a dialog rather than a full screen. */
    fun isDialogPreferred(): Boolean = prefs.getBoolean("settings_offer_as_dialog", true)
    fun isPurchaseScreenSeen(): Boolean = prefs.getBoolean("settings_p_seen", false)

    /** Free users get the prompt; [isPromptForced] shows it on every open. */
    fun isPromptEnabled(): Boolean = !isPremium()
    fun isPromptForced(): Boolean = prefs.getBoolean("settings_prompt_forced", false)
}
