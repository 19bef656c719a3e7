/*
 * Maps each location UI event onto the location card, switching it between default, loading and
 * done views. Only the done event also calls the activity's onLocationDone, after the card is
 * updated.
 */
package com.melvenix.fishingpoints.forecasts.location.ui

import kotlinx.coroutines.flow.FlowCollector
import uistate.LocationUiEvent

internal class UiEventCollector(
    private val activity: ForecastsLocationActivity3
) : FlowCollector<LocationUiEvent> {
    override suspend fun emit(value: LocationUiEvent) {
        when (value) {
            LocationUiEvent.ShowDefault -> activity.binding.locationCard.showDefault()
            LocationUiEvent.ShowLoading -> activity.binding.locationCard.showLoading()
            LocationUiEvent.ShowDone -> {
                activity.binding.locationCard.showDone()
                activity.onLocationDone()
            }
        }
    }
}
