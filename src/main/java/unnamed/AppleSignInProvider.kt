/*
 * Signs a user in through Firebase Auth with the "apple.com" OAuth provider and reports the result
 * as an AuthOutcome. signIn first finishes a pending auth result if Firebase holds one. Otherwise
 * it links an anonymous current user or starts a new provider sign-in. If that hits a user
 * collision, it signs in with the exception's updated credential, with a 30-second timeout. Each
 * success stores the user's display name for providerId. Failures go through errorMapper, while
 * coroutine cancellation is rethrown.
 */
package unnamed

import android.app.Activity
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.FirebaseAuthUserCollisionException
import com.google.firebase.auth.FirebaseAuthWebException
import com.google.firebase.auth.OAuthProvider
import kotlinx.coroutines.tasks.await
import kotlinx.coroutines.withTimeout
import kotlinx.coroutines.TimeoutCancellationException
import kotlin.coroutines.cancellation.CancellationException

class AppleSignInProvider(
    private val auth: FirebaseAuth,
    private val errorMapper: ErrorMapper,
    private val sessionStore: LoggingRepository
) : SignInProvider<Activity> {

    private var lastDisplayName: String? = null

    /**
     * Returns the display name from the most recent successful sign-in. It is null before any
     * success, or when that user had no display name.
     */
    override fun providerId(): String? = lastDisplayName

    override suspend fun signIn(activity: Activity): AuthOutcome {
        val appleProvider = OAuthProvider.newBuilder("apple.com").setScopes(listOf("email", "name")).build()

        val pend = auth.pendingAuthResult
        if (pend != null) {
            // A pending result maps every failure directly, without the web-cancelled check
            return try {
                val authResult = pend.await()
                lastDisplayName = authResult.user?.displayName
                AuthOutcome.Success(authResult)
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                errorMapper.map(e)
            }
        }

        try {
            val currentUser = auth.currentUser
            // An anonymous user is linked to the Apple account. Otherwise a new provider sign-in
            // starts.
            val task = if (currentUser != null && currentUser.isAnonymous) {
                currentUser.startActivityForLinkWithProvider(activity, appleProvider)
            } else {
                auth.startActivityForSignInWithProvider(activity, appleProvider)
            }
            val authResult = try {
                task.await()
            } catch (e: FirebaseAuthUserCollisionException) {
                // A collision that carries no updated credential rethrows the original exception,
                // and the outer catch blocks then map it.
                val credential = e.updatedCredential ?: throw e
                withTimeout(30_000L) {
                    val r = auth.signInWithCredential(credential)
                    r.await()
                }
            }
            lastDisplayName = authResult.user?.displayName

            return AuthOutcome.Success(authResult)
        } catch (cancel: FirebaseAuthWebException) {
            val msg = cancel.errorCode
            return if (msg == "ERROR_WEB_CONTEXT_CANCELED") AuthOutcome.Canceled
            else errorMapper.map(cancel)
        } catch (e: TimeoutCancellationException) {
            return errorMapper.map(e)
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            return errorMapper.map(e)
        }
    }
}
