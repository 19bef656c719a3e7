package unnamed

import android.app.Application
import android.text.format.DateFormat
import androidx.lifecycle.AndroidViewModel
import com.melvenix.fishingpoints.forecasts.tides.models.TideData
import com.melvenix.fishingpoints.forecasts.tides.utils.FP_DailyTide
import com.melvenix.fishingpoints.forecasts.tides.utils.TideUtils
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

/**
 * A tide page's day: the tide data it was given (a station's constants, the day and the zone),
 * and the day's curve, highs and lows computed from it on the datum the data was read for. No
 * data gives no day; a place without a station gives NoTideDataForLocation.
 */
class TideViewModel(application: Application) : AndroidViewModel(application) {

    class State(private val dailyTide: FP_DailyTide?) {
        fun getDailyTide(): FP_DailyTide? = dailyTide
    }

    private var tideData: TideData? = null
    private val state = MutableStateFlow(State(null))

    fun getState(): StateFlow<State> = state

    fun setTideData(tideData: TideData?) {
        this.tideData = tideData
        refresh()
    }

    /** Computes the day again, e.g. after the clock format or "now" changed. */
    fun refresh() {
        val data = tideData
        state.value = State(if (data == null) null else dailyTideOf(data))
    }

    private fun dailyTideOf(data: TideData): FP_DailyTide {
        val datum = data.currentTidalDatum ?: "msl"
        val twelveHourClock = !DateFormat.is24HourFormat(getApplication())
        return TideUtils.getDailyTide(data, datum, twelveHourClock, false, -1)
    }
}
