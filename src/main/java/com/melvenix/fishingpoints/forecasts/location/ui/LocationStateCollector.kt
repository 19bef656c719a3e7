/*
 * Mirrors each emitted location state onto the activity. Coordinates are converted and updated
 * only when a position exists. Markers and the location-change value are refreshed on every
 * emission, even when the position is null.
 */
package com.melvenix.fishingpoints.forecasts.location.ui

import geo.CoordinateUtils
import kotlinx.coroutines.flow.FlowCollector
import uistate.LocationState

internal class LocationStateCollector(
    private val activity: ForecastsLocationActivity3
) : FlowCollector<LocationState> {
    override suspend fun emit(value: LocationState) {
        val latLng = value.latLng
        if (latLng != null) {
            activity.updateCoordinates(CoordinateUtils.toCoordinate(latLng), value.tideStation)
        }
        activity.updateLocationMarker(value.latLng, value.markerMode)
        activity.updateTideStationMarker(value.tideStation, value.latLng)
        activity.updateLocationChange(value.locationChange)
    }
}
