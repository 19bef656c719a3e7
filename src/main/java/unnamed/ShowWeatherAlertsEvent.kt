package unnamed

import app.jalderia.core.forecasts.weather.FP_WeatherAlert

/** The alert banner of a weather day page was tapped: the screen shows these alerts. */
class ShowWeatherAlertsEvent(val alerts: List<FP_WeatherAlert>?)
