package unnamed

import com.melvenix.fishingpoints.forecasts.solunar.models.SunMoonData

class SunMoonViewModel2() : ViewModelBase() {

    private val mutableState = StateFlowFactory.create(DailySunMoonState(null))

    val state = FlowConverter.asReadOnly(mutableState)

    fun updateSunMoon(sunMoonData: SunMoonData?) {
        // Retry until the new state replaces the one it was built from
        while (true) {
            // Only sunMoonData changes; every other field is carried over from the state read
            // here.
            val currentState = mutableState.value
            if (mutableState.compareAndSet(currentState, currentState.copy(sunMoonData = sunMoonData))) return
        }
    }
}
