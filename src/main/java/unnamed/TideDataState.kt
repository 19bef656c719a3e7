/*
 * Wraps tide data, which may be null, as one state value.
 */
package unnamed

import com.melvenix.fishingpoints.forecasts.tides.models.TideData

data class TideDataState(
    val tideData: TideData?
)
