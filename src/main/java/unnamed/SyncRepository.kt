package unnamed

import android.content.Context
import android.preference.PreferenceManager

/**
 * The messaging (FCM) token of this install, as the device registration sends it. The token is
 * kept in the default preferences under "fcm_token" when Firebase Messaging hands it over
 * (TokenManager sets it).
 */
class SyncRepository(context: Context) {
    private val prefs = PreferenceManager.getDefaultSharedPreferences(context.applicationContext ?: context)

    fun getToken(): String? = prefs.getString(KEY_FCM_TOKEN, null)

    fun setToken(token: String?) {
        prefs.edit().putString(KEY_FCM_TOKEN, token).apply()
    }

    companion object {
        const val KEY_FCM_TOKEN = "fcm_token"
    }
}
