/*
 * Applies each geocoder state from a flow to the location screen. Address and city name go to the
 * activity and the location card. The tide station selection is cleared when no station is near.
 * The city progress indicator and a status message then follow the fetching state.
 */
package com.melvenix.fishingpoints.forecasts.location.ui

import com.melvenix.fishingpoints.R
import com.melvenix.fishingpoints.forecasts.utils.geocoder.GeocoderFetchingState
import kotlinx.coroutines.flow.FlowCollector
import com.melvenix.fishingpoints.forecasts.utils.geocoder.GeocoderState

internal class GeocoderStateCollector(
    private val activity: ForecastsLocationActivity3
) : FlowCollector<GeocoderState> {
    override suspend fun emit(value: GeocoderState) {
        activity.updateAddress(value.address)
        activity.updateCityName(value.cityName)
        activity.binding.locationCard.setCityName(value.cityName)
        if (value.nearestTideStation == null) {
            // No station near the location: clear the selection
            activity.viewModel.selectTideStation(-1, -1.0f)
        }
        // This runs for null stations too, after the selection has already been reset above.
        activity.updateNearestTideStation(value.nearestTideStation)
        // Both failure branches hide progress and write a distinct message into tvLocationStatus;
        // Idle leaves the view unchanged.
        when (value.fetchingState) {
            is GeocoderFetchingState.Fetched -> activity.hideCityProgress()
            GeocoderFetchingState.Fetching -> activity.showCityProgress()
            GeocoderFetchingState.FetchingFailed -> {
                activity.hideCityProgress()
                activity.binding.tvLocationStatus.text = activity.getString(R.string.string_weather_no_city)
            }
            is GeocoderFetchingState.FetchingFailedNoInternet -> {
                activity.hideCityProgress()
                activity.binding.tvLocationStatus.text = activity.getString(R.string.string_loading_no_internet)
            }
            GeocoderFetchingState.Idle -> {}
        }
    }
}
