package account

import android.content.Context
import androidx.preference.PreferenceManager
import com.google.firebase.auth.FirebaseAuth
import settings.AppSettings

/** The user's account session: logged in means signed in with an account, not anonymously. */
class UserSession(private val context: Context) {

    fun isUserLoggedIn(): Boolean {
        val user = FirebaseAuth.getInstance().currentUser ?: return false
        return !user.isAnonymous
    }

    private val prefs get() = PreferenceManager.getDefaultSharedPreferences(context)

    /** How often the purchase screen was opened on this device. */
    fun getPurchaseViewCount(): Int = prefs.getInt(KEY_PURCHASE_VIEWS, 0)

    fun incrementPurchaseViewCount() {
        prefs.edit().putInt(KEY_PURCHASE_VIEWS, getPurchaseViewCount() + 1).apply()
    }

    /** Keeps when the purchase screen was last shown. */
    fun markPurchaseScreenShown() {
        prefs.edit().putLong(KEY_PURCHASE_SHOWN, System.currentTimeMillis()).apply()
    }

    /** Days left of the regular sale started on this device. */
    fun getSaleDaysLeft(): Int = AppSettings(context).getRegularSaleDaysLeft()

    /** Fetches the user's ID token again, so a changed account state is picked up. */
    fun refresh() {
        FirebaseAuth.getInstance().currentUser?.getIdToken(true)
    }

    companion object {
        private const val KEY_PURCHASE_VIEWS = "settings_purchase_view_count"
        private const val KEY_PURCHASE_SHOWN = "settings_purchase_shown_time"
    }
}
