package unnamed

import com.google.firebase.auth.FirebaseAuth
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.tasks.await
import kotlinx.coroutines.withTimeout

/** Signs in to Firebase with an e-mail address and password, within 30 seconds. */
class EmailPasswordSigner(
    private val auth: FirebaseAuth,
    private val errorMapper: ErrorMapper,
) : SignInProvider<EmailCredentialRequest> {

    override fun providerId(): String? = null

    override suspend fun signIn(request: EmailCredentialRequest): AuthOutcome = try {
        AuthOutcome.Success(withTimeout(30000L) {
            auth.signInWithEmailAndPassword(request.email, request.password).await()
        })
    } catch (e: Exception) {
        if (e is CancellationException && e !is TimeoutCancellationException) throw e
        errorMapper.map(e)
    }
}
