package unnamed

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

/** The start-up state of the Mobile Ads SDK, shared by the ad managers. */
class AdStateProvider {
    private val state = MutableStateFlow(InitState.NOT_INITIALIZED)

    fun sdkStatus(): StateFlow<InitState> = state

    /** The SDK has started, so ads may be requested. */
    fun isReady(): Boolean = state.value == InitState.INITIALIZED

    fun setState(newState: InitState) {
        state.value = newState
    }
}
