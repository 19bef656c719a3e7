/*
 * Serializable entry pairing a Long time value with a path string.
 */
package com.melvenix.fishingpoints.forecasts.weather.radar.network

import kotlinx.serialization.Serializable

@Serializable
data class TimeStamp(
    val time: Long,
    val path: String
)
