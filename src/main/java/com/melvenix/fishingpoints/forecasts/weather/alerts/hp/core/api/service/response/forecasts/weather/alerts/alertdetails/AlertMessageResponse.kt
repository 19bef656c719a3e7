/*
 * One alert message text with its language; decoding needs both fields present.
 */
package com.melvenix.fishingpoints.forecasts.weather.alerts.hp.core.api.service.response.forecasts.weather.alerts.alertdetails

import kotlinx.serialization.Serializable

@Serializable
data class AlertMessageResponse(
    val language: String,
    val text: String,
)
