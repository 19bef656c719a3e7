/*
 * Reverse-geocoded place: a required city name and an optional country.
 */
package com.melvenix.fishingpoints.forecasts.utils.geocoder

data class GeocoderResult(
    val city: String,
    val country: String?
)
