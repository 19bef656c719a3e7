package unnamed

/** One language's text of a weather alert. */
data class WeatherAlertMessage(val language: String, val text: String)
