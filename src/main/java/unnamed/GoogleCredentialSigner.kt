/*
 * Reads the Google ID token out of a Credential Manager credential and gives the Firebase
 * credential built from it to the authenticator. Any failure, except cancellation, becomes an
 * outcome through the error mapper.
 */
package unnamed

import androidx.credentials.Credential
import com.google.android.libraries.identity.googleid.GoogleIdTokenCredential
import com.google.firebase.auth.GoogleAuthProvider
import kotlinx.coroutines.CancellationException

/** Signs in to Firebase with the Google ID token of a Credential Manager credential. */
class GoogleCredentialSigner(
    private val authService: CredentialAuthenticator,
    private val errorMapper: ErrorMapper,
) : SignInProvider<Credential> {

    /**
     * Never assigned here, so providerId() returns null.
     */
    private var userName: String? = null

    override fun providerId(): String? = userName

    override suspend fun signIn(request: Credential): AuthOutcome = try {
        val googleCredential = GoogleIdTokenCredential.createFrom(request.data)
        authService.signIn(GoogleAuthProvider.getCredential(googleCredential.idToken, null))
    } catch (e: Exception) {
        // Rethrown so that a cancelled coroutine is not reported as a failed sign-in.
        if (e is CancellationException) throw e
        errorMapper.map(e)
    }
}
