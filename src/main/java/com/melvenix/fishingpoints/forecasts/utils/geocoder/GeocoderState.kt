package com.melvenix.fishingpoints.forecasts.utils.geocoder

/**
 * Holds one GeocoderFetchingState; only Fetched carries a GeocoderResult.
 */
data class GeocoderState(
    val fetchingState: GeocoderFetchingState
)
