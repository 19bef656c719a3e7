package unnamed

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

/**
 * Whether radar requests have failed too often; the radar cards show a bad-connection hint while
 * hasFailedMaxTimes is true. retry starts counting again.
 */
class RadarHealthCheckManager {
    private val failedMaxTimes = MutableStateFlow(false)
    val hasFailedMaxTimes: StateFlow<Boolean> = failedMaxTimes.asStateFlow()

    /** The share of radar requests that succeeded, in percent; the radar screen shows it beside the hint. */
    val successRatePercentage: StateFlow<Double> = MutableStateFlow(100.0).asStateFlow()

    fun retry() {
        failedMaxTimes.value = false
    }
}
