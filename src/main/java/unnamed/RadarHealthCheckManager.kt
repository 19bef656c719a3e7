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

    fun retry() {
        failedMaxTimes.value = false
    }
}
