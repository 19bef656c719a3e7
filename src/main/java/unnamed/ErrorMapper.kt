package unnamed

import com.google.firebase.FirebaseNetworkException
import com.google.firebase.auth.FirebaseAuthException
import kotlinx.coroutines.TimeoutCancellationException

/** Turns a failed sign-in's exception into an [AuthOutcome.Error] with the case it stands for. */
class ErrorMapper {

    fun map(e: Exception): AuthOutcome {
        val message = ErrorInfo.fromText(e.localizedMessage ?: e.javaClass.simpleName)
        return when (e) {
            is TimeoutCancellationException -> AuthOutcome.Error(message, "TIMEOUT", AuthErrorCode.TIMEOUT)
            is FirebaseNetworkException -> AuthOutcome.Error(message, "NO_INTERNET", AuthErrorCode.NO_INTERNET)
            is FirebaseAuthException -> AuthOutcome.Error(message, e.errorCode, codeOf(e.errorCode))
            else -> AuthOutcome.Error(message)
        }
    }

    /** The providers an address is registered with, as a readable list ("google.com" → "Google"). */
    fun providerMessage(providers: List<String>): String =
        providers.joinToString(", ") { ProviderNames.fromSignInProvider(it).replaceFirstChar(Char::uppercase) }

    private fun codeOf(errorCode: String): AuthErrorCode? = when (errorCode) {
        "ERROR_INVALID_CREDENTIAL", "ERROR_WRONG_PASSWORD", "ERROR_INVALID_EMAIL" -> AuthErrorCode.INVALID_CREDENTIALS
        "ERROR_USER_DISABLED" -> AuthErrorCode.USER_DISABLED
        "ERROR_USER_NOT_FOUND" -> AuthErrorCode.USER_NOT_FOUND
        "ERROR_EMAIL_ALREADY_IN_USE" -> AuthErrorCode.EMAIL_ALREADY_IN_USE
        "ERROR_ACCOUNT_EXISTS_WITH_DIFFERENT_CREDENTIAL" -> AuthErrorCode.EMAIL_EXISTS_OTHER_PROVIDER
        "ERROR_OPERATION_NOT_ALLOWED" -> AuthErrorCode.OPERATION_NOT_ALLOWED
        "ERROR_WEAK_PASSWORD" -> AuthErrorCode.WEAK_PASSWORD
        "ERROR_PROVIDER_ALREADY_LINKED" -> AuthErrorCode.PROVIDER_ALREADY_LINKED
        else -> null
    }
}
