package unnamed

/** Why a sign-in failed, as the login screen tells the cases apart. */
enum class AuthErrorCode {
    INVALID_CREDENTIALS,
    USER_DISABLED,
    USER_NOT_FOUND,
    EMAIL_ALREADY_IN_USE,
    EMAIL_EXISTS_OTHER_PROVIDER,
    OPERATION_NOT_ALLOWED,
    WEAK_PASSWORD,
    PROVIDER_ALREADY_LINKED,
    NO_INTERNET,
    TIMEOUT
}
