/*
 * Models an authentication result as success carrying data, an error with details, or
 * cancellation.
 */
package unnamed

sealed class AuthOutcome {
    data class Success(val data: Any?) : AuthOutcome()
    data class Error(
        val message: ErrorInfo,
        val errorCode: String? = null,
        val errorType: AuthErrorCode? = null
    ) : AuthOutcome()

    data object Canceled : AuthOutcome()
}
