package cloud

import android.content.Context
import com.google.firebase.auth.FirebaseAuth

/**
 * The cloud session of the signed-in user. Starting it fetches the user's ID token, which the
 * app's backend calls send; an anonymous or absent user has no cloud session.
 */
class CloudManager private constructor(private val context: Context) {

    var isStarted: Boolean = false
        private set

    fun start() {
        val user = FirebaseAuth.getInstance().currentUser ?: return
        if (user.isAnonymous) return
        isStarted = true
        user.getIdToken(false)
    }

    companion object {
        @Volatile
        private var instance: CloudManager? = null

        @JvmStatic
        fun getInstance(context: Context): CloudManager =
            instance ?: synchronized(this) {
                instance ?: CloudManager(context.applicationContext).also { instance = it }
            }
    }
}
