package unnamed

import androidx.credentials.Credential

/** The outcome of asking Credential Manager for a Google credential. */
sealed class SignInResult {
    data class Success(val credential: Credential) : SignInResult()
    data class Failure(val error: Exception) : SignInResult()
    data object Cancelled : SignInResult()
}
