/*
 * Serializable payload holding two TimeStamp lists, one for radar and one for satellite.
 */
package com.melvenix.fishingpoints.forecasts.weather.radar.network

import kotlinx.serialization.Serializable

@Serializable
data class RadarResponse(
    val radar: List<TimeStamp>,
    val satellite: List<TimeStamp>
)
