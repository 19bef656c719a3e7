/*
 * Writes each emitted user into the view model's state, replacing the whole state object each
 * time.
 */
package unnamed

import com.melvenix.fishingpoints.account.model.UserDTO
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.update

internal class UserEmailSink(private val viewModel: LocationSettingsViewModel) :
    FlowCollector<UserDTO> {
    override suspend fun emit(value: UserDTO) {
        // Update UI with user data

        viewModel.stateHolder.update {
            // A fresh state drops any pending changeReason, and a null from getEmailOptIn shows as
            // disabled.
            LocationSettingsState(
                locationEnabled = viewModel.lcmManager.getEmailOptIn() ?: false,
                email = value.email
            )
        }
    }
}
