package unnamed

import android.content.Context
import androidx.preference.PreferenceManager

/** What the backend said of the signed-in account for this session: its "t_fnc" flag. */
class SessionState(context: Context) {
    private val prefs = PreferenceManager.getDefaultSharedPreferences(context.applicationContext ?: context)

    fun setFpFnc(value: Boolean) {
        prefs.edit().putBoolean(KEY_FP_FNC, value).apply()
    }

    /** Forgets the account's state (a new token or another account). */
    fun clear() {
        prefs.edit().remove(KEY_FP_FNC).apply()
    }

    companion object {
        private const val KEY_FP_FNC = "session_fp_fnc"
    }
}
