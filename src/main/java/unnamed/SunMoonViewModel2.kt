/*
 * Holds daily sun and moon data in a state flow that callers read only, and updateSunMoon replaces
 * it.
 */
package unnamed

import androidx.lifecycle.ViewModel
import com.melvenix.fishingpoints.forecasts.solunar.models.SunMoonData
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow

class SunMoonViewModel2() : ViewModel() {

    private val mutableState = MutableStateFlow(DailySunMoonState(null))

    val state = mutableState.asStateFlow()

    fun updateSunMoon(sunMoonData: SunMoonData?) {
        // Retry until the new state replaces the one it was built from
        while (true) {
            val currentState = mutableState.value
            // compareAndSet fails if another writer changed the value after it was read, so the
            // loop reads it again and retries.
            if (mutableState.compareAndSet(currentState, currentState.copy(sunMoonData = sunMoonData))) return
        }
    }
}
