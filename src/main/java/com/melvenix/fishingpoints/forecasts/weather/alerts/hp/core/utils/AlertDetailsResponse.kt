/*
 * Holds the decoded alert-details JSON body: an optional attribution link and area name, the area
 * as a raw JsonObject, and the alert messages.
 */
package com.melvenix.fishingpoints.forecasts.weather.alerts.hp.core.utils

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonObject

@Serializable
data class AlertDetailsResponse(
  @SerialName("attributionURL") val attributionUrl: String? = null,
  val areaName: String? = null,
  val area: JsonObject,
  val messages: List<AlertMessageResponse>
)
