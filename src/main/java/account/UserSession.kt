package account

import android.content.Context
import com.google.firebase.auth.FirebaseAuth

/** The user's account session: logged in means signed in with an account, not anonymously. */
class UserSession(private val context: Context) {

    fun isUserLoggedIn(): Boolean {
        val user = FirebaseAuth.getInstance().currentUser ?: return false
        return !user.isAnonymous
    }

    /** Fetches the user's ID token again, so a changed account state is picked up. */
    fun refresh() {
        FirebaseAuth.getInstance().currentUser?.getIdToken(true)
    }
}
