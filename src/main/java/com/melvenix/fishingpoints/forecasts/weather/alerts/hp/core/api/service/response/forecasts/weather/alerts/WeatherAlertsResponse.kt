package com.melvenix.fishingpoints.forecasts.weather.alerts.hp.core.api.service.response.forecasts.weather.alerts

/**
 * The weather alerts of a weather response (its "weatherAlerts"): null or empty when there are
 * none.
 */
class WeatherAlertsResponse(
    val alerts: List<AlertResponse>? = null
)
