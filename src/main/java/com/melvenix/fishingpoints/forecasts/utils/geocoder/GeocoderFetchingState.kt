/*
 * Sealed set of geocoder lookup states: idle, in progress, failed, failed offline with the
 * requested coordinates, or finished with a result.
 */
package com.melvenix.fishingpoints.forecasts.utils.geocoder

import com.google.android.gms.maps.model.LatLng

sealed class GeocoderFetchingState {
    object Fetching : GeocoderFetchingState()
    object FetchingFailed : GeocoderFetchingState()
    object Idle : GeocoderFetchingState()
    data class Fetched(val geocoderResult: GeocoderResult) : GeocoderFetchingState()
    data class FetchingFailedNoInternet(val coordinates: LatLng) : GeocoderFetchingState()
}
