/*
 * Holds the solunar screen state in a read-only StateFlow and replaces its sun and moon data on
 * request.
 */
package unnamed

import androidx.lifecycle.ViewModel
import com.melvenix.fishingpoints.forecasts.solunar.models.SunMoonData
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

class SunMoonViewModel : ViewModel() {
    private val _uiState: MutableStateFlow<CatchSolunarState> = MutableStateFlow(
        CatchSolunarState(null)
    )
    val uiState: StateFlow<CatchSolunarState> =
        _uiState.asStateFlow()

    fun updateSunMoonData(sunMoonData: SunMoonData) {
        val state = _uiState
        // Retries compareAndSet until no other update slips in between the read and the write, so
        // concurrent changes to the state are not lost.
        while (true) {
            val currentUi = state.value
            if (state.compareAndSet(currentUi, currentUi.copy(sunMoonData))) return
        }
    }
}
