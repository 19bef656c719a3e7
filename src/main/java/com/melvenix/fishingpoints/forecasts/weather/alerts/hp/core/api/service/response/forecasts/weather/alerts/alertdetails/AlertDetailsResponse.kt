/*
 * Holds a decoded alert-details payload: the area as raw JSON plus the alert message texts.
 */
package com.melvenix.fishingpoints.forecasts.weather.alerts.hp.core.api.service.response.forecasts.weather.alerts.alertdetails

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonObject

/**
 * Decoding fails if area or messages is missing, while the attribution URL and area name default
 * to null.
 */
@Serializable
data class AlertDetailsResponse(
    @SerialName("attributionURL")
    val attributionUrl: String? = null,
    val areaName: String? = null,
    val area: JsonObject,
    val messages: List<AlertMessageResponse>,
)
