/*
 * Wraps sun and moon data, which may be null, as one state value.
 */
package unnamed

import com.melvenix.fishingpoints.forecasts.solunar.models.SunMoonData

data class DailySunMoonState(
    val sunMoonData: SunMoonData?
)
