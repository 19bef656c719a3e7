/*
 * Signs in through a coroutine. It awaits the Firebase task under a timeout, wraps the user result
 * in AuthOutcome.Success, and sends any failure, including the timeout, through errorMapper.
 */
package unnamed

import com.google.firebase.auth.AuthCredential
import com.google.firebase.auth.FirebaseAuth
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.tasks.await
import kotlinx.coroutines.withTimeout

/** Signs in to Firebase with a provider's credential, within 30 seconds. */
class CredentialAuthenticator(
    private val auth: FirebaseAuth,
    private val errorMapper: ErrorMapper,
) {
    suspend fun signIn(credential: AuthCredential): AuthOutcome = try {
        AuthOutcome.Success(withTimeout(30000L) { auth.signInWithCredential(credential).await() })
    } catch (e: Exception) {
        // Rethrows the caller's own cancellation. A timeout is also a CancellationException, so it
        // is excluded here and mapped as an error.
        if (e is CancellationException && e !is TimeoutCancellationException) throw e
        errorMapper.map(e)
    }
}
