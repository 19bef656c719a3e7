/*
 * One decoded alert message that pairs a required language code with its required text.
 */
package com.melvenix.fishingpoints.forecasts.weather.alerts.hp.core.utils

import kotlinx.serialization.Serializable

@Serializable
data class AlertMessageResponse(
  val language: String,
  val text: String
)
