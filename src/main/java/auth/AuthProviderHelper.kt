package auth

import com.firebase.ui.auth.data.model.User
import com.google.firebase.auth.FirebaseUser

/** Names the sign-in provider for analytics. */
object AuthProviderHelper {
    /**
     * FirebaseUI's user carries the provider id (google.com, password, ...). A user from a direct
     * credential sign-in is anonymous or signed in with email and password.
     */
    @JvmStatic
    fun getProviderName(user: User?, firebaseUser: FirebaseUser?): String {
        user?.providerId?.let { return it }
        if (firebaseUser == null) return "unknown"
        if (firebaseUser.isAnonymous) return "anonymous"
        return if (firebaseUser.email != null) "password" else "unknown"
    }
}
