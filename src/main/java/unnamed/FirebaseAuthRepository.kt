/*
 * Registers an email and password user. An anonymous current user is upgraded with an email
 * credential through remoteAuth; otherwise a new Firebase account is created. After success it
 * sets the display name and then saves first and last name through retryPolicy.
 */
package unnamed

import com.google.firebase.auth.AuthResult
import com.google.firebase.auth.EmailAuthProvider
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.UserProfileChangeRequest
import java.util.concurrent.CancellationException
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.delay
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.tasks.await
import kotlinx.coroutines.withTimeout

class FirebaseAuthRepository(
    private val auth: FirebaseAuth,
    private val remoteAuth: CredentialAuthenticator,
    private val errorMapper: ErrorMapper,
    private val retryPolicy: UserRepository2?,
    private val loggingRepository: LoggingRepository
) : SignInProvider<SignUpRequest> {

    private var userName: String? = null

    /**
     * Returns the userName of the latest signIn request, or null before any call.
     */
    override fun providerId(): String? = userName

    override suspend fun signIn(request: SignUpRequest): AuthOutcome {
        val existingUser = auth.currentUser
        userName = request.userName

        val outcome = if (existingUser?.isAnonymous == true) {
            val credential = EmailAuthProvider.getCredential(request.email, request.password)
            try {
                remoteAuth.signIn(credential)
            } catch (e: Exception) {
                // ensureActive rethrows when this coroutine was cancelled, so that is never mapped
                // into an outcome; a withTimeout expiry still reaches errorMapper because only the
                // inner block is cancelled.
                currentCoroutineContext().ensureActive()
                errorMapper.map(e)
            }
        } else {
            try {
                withTimeout(30000L) {
                    val task = auth.createUserWithEmailAndPassword(request.email, request.password)
                    AuthOutcome.Success(task.await())
                }
            } catch (e: Exception) {
                currentCoroutineContext().ensureActive()
                errorMapper.map(e)
            }
        }

        val displayName = request.userName
        val updatedUser = if (outcome is AuthOutcome.Success && displayName != null) {
            try {
                val profileRequest = UserProfileChangeRequest.Builder()
                    .setDisplayName(displayName)
                    .build()
                // A timeout here throws a CancellationException subtype, which the catch below
                // rethrows out of signIn; other failures, including a failed cast of data, are
                // ignored.
                withTimeout(30000L) {
                    (outcome.data as AuthResult).user?.updateProfile(profileRequest)?.await()
                }
            } catch (error: CancellationException) {
                throw error
            } catch (error: Exception) {
                // A failed display name update does not fail the sign-up
            }
            // Both branches yield outcome itself.
            outcome
        } else {
            outcome
        }

        // Store the first and last name on the saved user, with retries.
        if (outcome is AuthOutcome.Success) {
            retryUpdateProfile(request.firstName, request.lastName)
        }

        return updatedUser
    }

    private suspend fun retryUpdateProfile(firstName: String, lastName: String) {
        val retryAttempts = 3
        val existing = retryPolicy?.getUser()
        // Returns without trying when retryPolicy or its stored user is null.
        var updated= existing?.copy(name = firstName, surname = lastName) ?: return
       // Success returns at once; each failure except the last waits 2 s, so three failures add
       // about 4 s before giving up silently.
       repeat(retryAttempts){ attempt ->
           try {
               retryPolicy?.updateUser(updated)
               return
           } catch (e:Exception){
               if (attempt == retryAttempts - 1) return
           }


           delay(2000L)
       }
    }
}
