package unnamed

/** What a new password meets of the sign-up rules (6 characters, an upper-case letter, a digit). */
data class PasswordRequirements(
    val hasMinimumLength: Boolean,
    val hasUppercaseLetter: Boolean,
    val hasDigit: Boolean,
    val isValid: Boolean,
)
