/*
 * Holds the tide overview's screen state as two flows for views to collect: the place name with a
 * processing flag, and the tide data wrapped in TideDataState. Each setter replaces one flow's
 * value.
 */
package unnamed

import androidx.lifecycle.ViewModel
import com.melvenix.fishingpoints.forecasts.tides.models.TideData
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

/** The tide overview's place name and progress, and the tide data it tabulates. */
class TideOverviewViewModel : ViewModel() {

    data class CityState(val cityName: String? = null, val isProcessing: Boolean = false)

    private val city = MutableStateFlow(CityState())
    private val tides = MutableStateFlow(TideDataState(null))

    val cityState: StateFlow<CityState> = city

    val tideDataState: StateFlow<TideDataState> = tides

    fun setCity(cityName: String) {
        // Copying keeps the processing flag, so the name and the progress change independently.
        city.value = city.value.copy(cityName = cityName)
    }

    fun setProcessing(processing: Boolean) {
        city.value = city.value.copy(isProcessing = processing)
    }

    fun setTideData(tideData: TideData?) {
        tides.value = TideDataState(tideData)
    }
}
