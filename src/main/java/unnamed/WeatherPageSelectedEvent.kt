package unnamed

/** The weather pager shows the day at position: that page's wind card animates, the others pause. */
class WeatherPageSelectedEvent(val position: Int)
