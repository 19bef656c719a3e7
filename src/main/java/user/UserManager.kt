package user

import android.content.Context
import com.google.firebase.auth.FirebaseAuth

/** The signed-in Firebase user of the app. */
class UserManager private constructor(private val context: Context) {

    @Volatile
    private var signingIn = false

    fun isSignedIn(): Boolean = FirebaseAuth.getInstance().currentUser != null

    /** An anonymous sign-in started by [refresh] has not finished yet. */
    fun isSigningIn(): Boolean = signingIn

    /** Makes sure there is a user: without one, an anonymous sign-in starts. */
    fun refresh() {
        val auth = FirebaseAuth.getInstance()
        if (auth.currentUser != null || signingIn) return
        signingIn = true
        auth.signInAnonymously().addOnCompleteListener { signingIn = false }
    }

    companion object {
        @Volatile
        private var instance: UserManager? = null

        @JvmStatic
        fun getInstance(context: Context): UserManager =
            instance ?: synchronized(this) {
                instance ?: UserManager(context.applicationContext).also { instance = it }
            }
    }
}
