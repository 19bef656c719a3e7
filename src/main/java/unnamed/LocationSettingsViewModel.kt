/*
 * Exposes location settings as a state flow: on creation it collects each non-null user from the
 * repository into a UserEmailSink, which rebuilds the state, while setLocationEnabled changes the
 * setting only when the network monitor reports a connection.
 */
package unnamed

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class LocationSettingsViewModel(
    private val userRepository: UserRepository2,
    internal val lcmManager: ProfileSyncManager,
    private val connectionCheck: NetworkMonitor
) : ViewModel() {

    /**
     * Internal so that UserEmailSink can write to it, while state exposes the same value
     * read-only.
     */
    internal val stateHolder = MutableStateFlow(LocationSettingsState())

    init {
        viewModelScope.launch {
            userRepository.userFlow().filterNotNull().collect(UserEmailSink(this@LocationSettingsViewModel))
        }
    }

    fun resetState() {
        stateHolder.update { it.copy(changeReason = null) }
    }

    val state = stateHolder.asStateFlow()

    fun setLocationEnabled(enabled: Boolean) {
        // When offline the manager is not called, so the stored setting is left unchanged.
        if (connectionCheck.isConnected()) {
            lcmManager.setEmailOptOut(enabled)
            stateHolder.update {
                it.copy(locationEnabled = enabled)
            }
        } else {
            // Without a connection the toggle is reverted
            stateHolder.update {
                it.copy(
                    locationEnabled = !enabled,
                    changeReason = LocationSettingsState.ChangeReason.LOCATION_TOGGLE
                )
            }
        }
    }
}
