/*
 * Keeps the account screen's state in a private MutableStateFlow and exposes it read-only as
 * uiStateFlow. On creation it starts collecting the repository's user stream, skipping null users
 * and repeated equal ones. It then launches a one-off forced user load whose result is not used:
 * only a failure changes state, setting status to NoConnection or Error depending on the network
 * monitor. resetUiState, clearError and setPendingUri each replace one field, either status or
 * pendingUri.
 */
package unnamed

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class AccountViewModel(
    private val userRepository: UserRepository2,
    val connectionCheck: NetworkMonitor
) : ViewModel() {

    private val _uiState = MutableStateFlow(AccountUiState())

    val uiStateFlow = _uiState.asStateFlow()

    init {
        viewModelScope.launch {
            userRepository.userFlow().filterNotNull()
                .distinctUntilChanged()
                .collect { userDTO ->
                    val avatarUrlString = userDTO.avatarUrlString
                    val userName = userDTO.name
                    val userSurname = userDTO.surname
                    val userEmail = userDTO.email
                    // True when the name is null or empty, so a user whose name is "" is flagged
                    // for password creation.
                    val isPasswordCreationNeeded = userDTO.name.isNullOrEmpty()

                    // Every user update refreshes the user fields of the current state
                    _uiState.update {
                        // The state is copied, so status and pendingUri are kept on every
                        // distinct user emission.
                        it.copy(
                            isPasswordCreationNeeded = isPasswordCreationNeeded,
                            avatar = avatarUrlString,
                            userName = userName,
                            userSurname = userSurname,
                            userEmail = userEmail
                        )
                    }
                }
        }
        loadCurrentUser()
    }

    /**
     * Sets status to null, which is not the same value as the Status.None that clearError sets.
     */
    fun resetUiState() {
        _uiState.update { it.copy(status = null) }
    }

    fun isSignedIn(): Boolean = userRepository.isLoggedIn()

    fun setPendingUri(uri: String) {
        _uiState.update { it.copy(pendingUri = uri) }
    }

    fun clearError() {
        _uiState.update { it.copy(status = AccountUiState.Status.None) }
    }

    private fun loadCurrentUser() {
        viewModelScope.launch {
            val result = runCatching { userRepository.getUser(true) }

            if (result.isFailure) {
                // Connectivity is read after the failure, so the status reports the connection at
                // that moment rather than the exception's cause.
                if (!connectionCheck.isConnected()) {
                    _uiState.update { it.copy(status = AccountUiState.Status.NoConnection) }
                } else {
                    _uiState.update { it.copy(status = AccountUiState.Status.Error()) }
                }
            }
        }
    }
}
