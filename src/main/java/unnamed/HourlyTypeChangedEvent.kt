package unnamed

/** A weather day page switched its hourly chart (weather, precipitation, wind, pressure); the other pages follow. */
class HourlyTypeChangedEvent(val type: WeatherConverter.WeatherCategory, val position: Int)
