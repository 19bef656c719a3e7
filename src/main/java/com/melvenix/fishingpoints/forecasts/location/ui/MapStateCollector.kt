/*
 * Moves the map to follow each emitted location state. The pin jumps to the new position, and the
 * camera animates either to zoom 13 on it or to the tide station. The activity is notified at the
 * end, even when no position is present.
 */
package com.melvenix.fishingpoints.forecasts.location.ui

import com.google.android.gms.maps.CameraUpdate
import com.google.android.gms.maps.CameraUpdateFactory
import kotlinx.coroutines.flow.FlowCollector
import uistate.LocationState

internal class MapStateCollector(
    private val activity: ForecastsLocationActivity3
) : FlowCollector<LocationState> {
    override suspend fun emit(value: LocationState) {
        val latLng = value.latLng
        val station = value.tideStation
        activity.updateLocationChange(value.locationChange)
        if (latLng != null) {
            activity.moveLocationPin(latLng)
            // Only when stations are shown and one is present does zoomToTideStation frame the
            // view; every other non-null position zooms to 13, which needs googleMap set, since
            // the non-null assertion throws otherwise.
            if (activity.viewModel.showsTideStations()) {
                if (station == null) {
                    val update: CameraUpdate = CameraUpdateFactory.newLatLngZoom(latLng, 13.0f)
                    activity.googleMap!!.animateCamera(update)
                } else {
                    activity.zoomToTideStation(station, latLng)
                }
            } else {
                val update: CameraUpdate = CameraUpdateFactory.newLatLngZoom(latLng, 13.0f)
                activity.googleMap!!.animateCamera(update)
            }
        }
        activity.onMapLocationUpdated()
    }
}
