package unnamed

/** A new e-mail account: address, password and the user's names. */
data class SignUpRequest(
    val email: String,
    val password: String,
    val firstName: String,
    val lastName: String,
) {
    /** The display name the account gets: first and last name. */
    val userName: String get() = "$firstName $lastName".trim()
}
