package unnamed

import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.FirebaseUser
import java.util.concurrent.atomic.AtomicBoolean

/**
 * Guards the backend-token refresh: it is held while one refresh runs, and released when that
 * refresh ends (with or without a token). Also answers the account signed in on this device.
 */
class AuthLock {
    private val held = AtomicBoolean(false)

    /** The Firebase account signed in on this device, or null. */
    fun getLocalUser(): FirebaseUser? = FirebaseAuth.getInstance().currentUser

    /** Takes the lock; false when a refresh already holds it. */
    fun tryAcquire(): Boolean = held.compareAndSet(false, true)

    /** Frees the lock; releasing a free lock does nothing. */
    fun release() {
        held.set(false)
    }
}
