package com.melvenix.fishingpoints.forecasts.utils.geocoder

import com.melvenix.fishingpoints.forecasts.tides.json.JSON_TideStation

/**
 * Holds one GeocoderFetchingState; only Fetched carries a GeocoderResult. The place's address, city
 * and nearest tide station are what GeocoderStateCollector shows; the geocoder itself leaves them null.
 */
data class GeocoderState(
    val fetchingState: GeocoderFetchingState,
    val address: String? = null,
    val cityName: String? = null,
    val nearestTideStation: JSON_TideStation? = null
)
