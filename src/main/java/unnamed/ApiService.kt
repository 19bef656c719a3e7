package unnamed

import android.content.Context
import android.preference.PreferenceManager

/**
 * The Firebase ID token of the signed-in account, as TokenManager last received it; the backend
 * calls send it. Changes are made in memory and written to storage by notifyChanged(), which
 * TokenManager calls once a change (or a clear) is complete.
 */
class ApiService(context: Context) {
    private val prefs = PreferenceManager.getDefaultSharedPreferences(context.applicationContext ?: context)

    @Volatile
    private var idToken: String? = prefs.getString(KEY_ID_TOKEN, null)

    fun getIdToken(): String? = idToken

    fun setIdToken(token: String?) {
        idToken = token
    }

    fun clear() {
        idToken = null
    }

    /** Stores the current state: the token, or nothing after a clear. */
    fun notifyChanged() {
        val token = idToken
        if (token != null) prefs.edit().putString(KEY_ID_TOKEN, token).apply()
        else prefs.edit().remove(KEY_ID_TOKEN).apply()
    }

    companion object {
        private const val KEY_ID_TOKEN = "fb_id_token"
    }
}
