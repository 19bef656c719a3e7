/*
 * Signs in to Firebase with a Facebook access token, first fetching the user's name through the
 * Graph API. The fetched name is kept in shared state and returned by providerId, which gives null
 * until a fetch succeeds.
 */
package unnamed

import com.facebook.AccessToken
import com.facebook.GraphRequest
import com.google.firebase.auth.FacebookAuthProvider
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlin.coroutines.resume

class FacebookCredentialSigner(
    private val authService: CredentialAuthenticator,
    private val errorMapper: ErrorMapper,
    private val logger: LoggingRepository,
) : SignInProvider<AccessToken> {

    private var userName: String? = null

    override fun providerId(): String? = userName

    override suspend fun signIn(token: AccessToken): AuthOutcome {
        return try {
            val credential = FacebookAuthProvider.getCredential(token.token)
            fetchUserName(token)
            // Runs even when the name fetch failed, because fetchUserName swallows its errors.
            authService.signIn(credential)
        } catch (e: Exception) {
            // Rethrown so that coroutine cancellation is not turned into a mapped sign-in error.
            if (e is CancellationException) throw e
            errorMapper.map(e)
        }
    }

    private suspend fun fetchUserName(token: AccessToken) {
        suspendCancellableCoroutine<Unit> { cont ->
            val request = GraphRequest.newMeRequest(token) { obj, response ->
                try {
                    // The name is kept only when response?.error is null and an object came back.
                    // Otherwise userName keeps its previous value.
                    if (response?.error == null && obj != null) {
                        userName = obj.optString("name")
                    }
                } catch (e: Exception) {
                    // ignored; the name is left unset
                } finally {
                    // Resuming in finally lets the suspended caller continue whatever the callback
                    // does.
                    cont.resume(Unit)
                }
            }
            val params = android.os.Bundle()
            // Requests id, name and email, though only name is read.
            params.putString("fields", "id,name,email")
            request.parameters = params
            request.executeAsync()
        }
    }
}
