package unnamed

import android.content.Context
import com.google.firebase.auth.FirebaseUser
import com.melvenix.fishingpoints.R

/**
 * The names of the sign-in providers (Firebase provider ids such as "google.com"), as analytics
 * reports them and the account screen shows them.
 */
object ProviderNames {

    /** "password" → "email", "google.com" → "google"...; an unknown id is returned as it is. */
    fun fromSignInProvider(provider: String): String = when (provider) {
        "password" -> "email"
        "google.com" -> "google"
        "facebook.com" -> "facebook"
        "apple.com" -> "apple"
        "anonymous" -> "anonymous"
        else -> provider
    }

    /**
     * The provider of a signed-in account, or null without a user or for an anonymous one. The
     * account's provider is the first one linked to it besides Firebase itself.
     */
    fun fromUser(user: FirebaseUser?): String? {
        if (user == null || user.isAnonymous) return null
        val provider = user.providerData.firstOrNull { it.providerId != "firebase" }?.providerId
        return if (provider != null) fromSignInProvider(provider) else null
    }

    /**
     * At logout: the account's CleverTap identity is forgotten (a pending identity re-check is
     * dropped and the id ↔ identity pairs are cleared).
     */
    fun clearIdentity(profileSync: ProfileSyncManager) {
        profileSync.reset()
        profileSync.identityCache.clear()
    }

    /** "Logged in with …" for the account's provider, or null when there is none to show. */
    fun providerToText(user: FirebaseUser?, context: Context): String? {
        val name = fromUser(user) ?: return null
        return context.getString(R.string.string_logged_in_with, name)
    }
}
