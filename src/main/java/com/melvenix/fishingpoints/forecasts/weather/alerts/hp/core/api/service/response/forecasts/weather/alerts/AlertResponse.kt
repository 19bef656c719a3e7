/*
 * Describes one weather alert as decoded from JSON by kotlinx.serialization, keeping every value,
 * including the times, severity and urgency, as the raw string or list of strings it arrives as,
 * with no parsing or checks.
 */
package com.melvenix.fishingpoints.forecasts.weather.alerts.hp.core.api.service.response.forecasts.weather.alerts

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Only id has no default, so an object without an id key fails to decode. Every other key may be
 * missing and then decodes to null, which callers must handle. Each SerialName fixes the JSON key,
 * so renaming a property leaves its key unchanged.
 */
@Serializable
data class AlertResponse(
   @SerialName("id")
   val id: String,
   @SerialName("name")
   val name: String? = null,
   @SerialName("areaId")
   val areaId: String? = null,
   @SerialName("areaName")
   val areaName: String? = null,
   @SerialName("attributionUrl")
   val attributionUrl: String? = null,
   @SerialName("countryCode")
   val countryCode: String? = null,
   @SerialName("description")
   val description: String? = null,
   @SerialName("effectiveTime")
   val effectiveTime: String? = null,
   @SerialName("eventEndTime")
   val eventEndTime: String? = null,
   @SerialName("eventOnsetTime")
   val eventOnsetTime: String? = null,
   @SerialName("expireTime")
   val expireTime: String? = null,
   @SerialName("issuedTime")
   val issuedTime: String? = null,
   @SerialName("phenomenon")
   val phenomenon: String? = null,
   @SerialName("precedence")
   val precedence: String? = null,
   @SerialName("certainty")
   val certainty: String? = null,
   @SerialName("detailsUrl")
   val detailsUrl: String? = null,
   @SerialName("responses")
   val responses: List<String>? = null,
   @SerialName("severity")
   val severity: String? = null,
   @SerialName("source")
   val source: String? = null,
   @SerialName("eventSource")
   val eventSource: String? = null,
   @SerialName("importance")
   val importance: String? = null,
   @SerialName("urgency")
   val urgency: String? = null
)
