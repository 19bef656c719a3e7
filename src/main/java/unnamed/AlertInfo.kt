package unnamed

/** An alert the login screen shows over its content until the user answers it. */
sealed class AlertInfo {
    /** The address belongs to an account of another provider ([provider] names it). */
    data class AccountExists(val provider: String) : AlertInfo()

    /** Shown after repeated e-mail requests; offers support. */
    data object EmailCheckHelp : AlertInfo()

    data object InvalidCredentials : AlertInfo()

    /** Shown after repeated wrong passwords; offers support. */
    data object TooManyAttempts : AlertInfo()

    data class PasswordResetSent(val email: String) : AlertInfo()
}
