package unnamed

import com.melvenix.fishingpoints.forecasts.solunar.models.SunMoonData

class SunMoonViewModel : ViewModelBase() {
    private val _uiState: MutableStateHolder<CatchSolunarState> = StateFlowFactory.create(
        CatchSolunarState(null)
    )
    val uiState: StateHolder<CatchSolunarState> =
        FlowConverter.readOnly(_uiState)

    fun updateSunMoonData(sunMoonData: SunMoonData) {
        val state = _uiState
        // Retries when another update lands between read and write, so no update is lost.
        while (true) {
            val currentUi = state.value
            if (state.compareAndSet(currentUi, currentUi.copy(sunMoonData))) return
        }
    }
}
