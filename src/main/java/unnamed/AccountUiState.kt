package unnamed

/** What AccountViewModel shows of the signed-in user, with the state of its last load. */
data class AccountUiState(
    val isPasswordCreationNeeded: Boolean = false,
    val avatar: String? = null,
    val userName: String? = null,
    val userSurname: String? = null,
    val userEmail: String? = null,
    val status: Status? = null,
    val pendingUri: String? = null,
) {
    sealed class Status {
        object None : Status()
        object NoConnection : Status()
        class Error : Status()
    }
}
