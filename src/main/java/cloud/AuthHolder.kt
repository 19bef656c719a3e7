/*
 * A lazily built, process-wide holder on the application context that asks FirebaseAuth for the
 * current user on every call instead of caching it.
 */
package cloud

import android.content.Context
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.FirebaseUser

/** The signed-in Firebase user, if any. */
class AuthHolder private constructor(private val context: Context) {

    fun getUser(): FirebaseUser? = FirebaseAuth.getInstance().currentUser

    companion object {
        /**
         * Lets the unlocked first read see an instance published by another thread.
         */
        @Volatile
        private var instance: AuthHolder? = null

        fun get(context: Context): AuthHolder =
            instance ?: synchronized(this) {
                instance ?: AuthHolder(context.applicationContext).also { instance = it }
            }
    }
}
