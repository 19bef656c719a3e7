package unnamed

import androidx.lifecycle.ViewModel
import com.melvenix.fishingpoints.forecasts.marine.models.FP_MarineWeatherDay
import events.WaveTypeChangedEvent
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import org.greenrobot.eventbus.EventBus

/** The day a marine weather page shows and the wave type (0 wave, 1 swell, 2 wind wave) it charts. */
class MarineWeatherViewModel : ViewModel() {

    data class ForecastState(val fpMarineWeatherDay: FP_MarineWeatherDay?, val isLocationInland: Boolean)

    data class WaveTypeState(val waveType: Int)

    private val mutableForecast = MutableStateFlow(ForecastState(null, false))
    val forecast: StateFlow<ForecastState> = mutableForecast.asStateFlow()

    private val mutableWaveType = MutableStateFlow(WaveTypeState(0))
    val waveType: StateFlow<WaveTypeState> = mutableWaveType.asStateFlow()

    /** A null inland flag counts as not inland. */
    fun loadForecast(day: FP_MarineWeatherDay?, isLocationInland: Boolean?) {
        mutableForecast.value = ForecastState(day, isLocationInland ?: false)
    }

    /** A change the user made on this page (post) is passed on to the other pages. */
    fun setWaveType(waveType: Int, position: Int, post: Boolean) {
        mutableWaveType.value = WaveTypeState(waveType)
        if (post) EventBus.getDefault().postSticky(WaveTypeChangedEvent(waveType, position))
    }
}
