package unnamed

/** The profile being edited in AccountEditViewModel: the names, the picture and the alert to show. */
data class EditAccountUiState(
    val remoteImageUrl: String? = null,
    val name: String? = null,
    val lastName: String? = null,
    val email: String? = null,
    val localImageUri: String? = null,
    val saving: Boolean = false,
    val alert: AccountAlert? = null,
) {
    sealed class AccountAlert {
        object CloseAlert : AccountAlert()
        object NoneAlert : AccountAlert()
        class GenericAlert : AccountAlert()
    }
}
