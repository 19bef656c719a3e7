/*
 * Collects forecast data states from a flow and hands the data of each emitted state to the
 * activity's updateForecastData.
 */
package com.melvenix.fishingpoints.forecasts.location.ui

import kotlinx.coroutines.flow.FlowCollector
import uistate.ForecastDataState

internal class ForecastDataCollector(
    private val activity: ForecastsLocationActivity3
) : FlowCollector<ForecastDataState> {
    override suspend fun emit(value: ForecastDataState) {
        activity.updateForecastData(value.data)
    }
}
