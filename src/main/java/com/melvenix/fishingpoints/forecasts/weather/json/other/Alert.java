package com.melvenix.fishingpoints.forecasts.weather.json.other;

/**
 * An alert of the weather response's old alert list. JSON_Weather binds that list to the key
 * "ignore", so nothing is read into it; the alerts come in its weatherAlerts response.
 */
public class Alert {
}
