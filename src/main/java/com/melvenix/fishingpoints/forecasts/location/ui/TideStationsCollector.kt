/*
 * Passes each emitted tide stations state to the activity for display. It then sets a label to the
 * station count, a space and the localized nearby text, for example "3 " followed by that string.
 */
package com.melvenix.fishingpoints.forecasts.location.ui

import com.melvenix.fishingpoints.R
import kotlinx.coroutines.flow.FlowCollector
import uistate.TideStationsState

internal class TideStationsCollector(
    private val activity: ForecastsLocationActivity3
) : FlowCollector<TideStationsState> {
    override suspend fun emit(value: TideStationsState) {
        activity.showTideStations(value.selectedStation, value.location, value.stations)
        activity.binding.tvTideStationsNearby.text =
            "${value.stations.size} ${activity.getString(R.string.string_tide_stations_nearby)}"
    }
}
