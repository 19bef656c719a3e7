package unnamed

import android.content.SharedPreferences
import com.melvenix.fishingpoints.utils.u.json.JSON_FP_Token
import org.joda.time.DateTime

class FpJwtManager(private val preferences: SharedPreferences, private val analytics: AnalyticsManager) {
    private var token: JSON_FP_Token? = null

    /**
     * The stored token goes through updateToken, which decodes and re-saves it. A stored value
     * that is not valid or has no expiration date is removed.
     */
    init {
        token = readToken()
        updateToken(token)
    }


    private fun readAccessToken(): String? {
        return preferences.getString("fp_be_at", null as String?)
    }

    /**
     * Only a valid token with an expiration date is persisted. Anything else, including null,
     * removes the stored value.
     */
    private fun persistToken(token: JSON_FP_Token?) {
        val editor = preferences.edit()
        if (token != null && token.isValid() && token.getExpirationDate() != null) editor.putString("fp_be_at", token.getRawToken())
        else editor.remove("fp_be_at")
        editor.apply()
    }

    fun readToken(): JSON_FP_Token {
        return JSON_FP_Token(readAccessToken())
    }

    fun clear() {
        token = null
        persistToken(null)
    }

    fun updateAccess() {
        var hasAccess = false
        val current = token
        if (current != null && current.isValid() && current.getExpirationDate() != null) {
            if (current.getExpirationDate() != null) {
                val date = current.getExpirationDate()!!
                if (!DateTime(date).isBeforeNow()) hasAccess = true
            } else {
                hasAccess = true
            }
        }
        // The flag is always written. The access-level property is set only with access and is
        // cleared otherwise.
        analytics.setUserFlag("fpj", hasAccess)
        if (hasAccess) {
            analytics.setUserProperty("fpj_access", token!!.getAccessLevel())
            return
        }
        analytics.clearUserProperty("fpj_access")
    }

    fun updateToken(token: JSON_FP_Token?) {
        this.token = token
        token?.decode()
        persistToken(token)
    }

    /** The token in use (the stored one until a new one is saved). */
    fun getToken(): JSON_FP_Token? = token

    fun currentToken(): JSON_FP_Token? = token

    fun getStoredToken(): JSON_FP_Token? = token

    fun currentJwt(): String? = token?.getJwt()

    /** Keeps a token the backend answered: decoded, stored and in use. */
    fun saveToken(token: JSON_FP_Token?) {
        updateToken(token)
        updateAccess()
    }

    fun clearToken() {
        clear()
        updateAccess()
    }

    /** Reports the state of the token in use again (the access flag and level). */
    fun notifyChanged() {
        updateAccess()
    }

    /** A token refresh has ended, with or without a new token. */
    fun finishRefresh() {
        notifyChanged()
    }

    companion object
}
