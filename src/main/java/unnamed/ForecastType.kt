package unnamed

/**
 * The forecast screen a location screen is opened for (ForecastBaseActivity's screens). Passed to
 * the location screen as a Serializable extra. Each when over this type lists every constant, so a
 * new constant needs a branch in each one.
 */
enum class ForecastType {
    WEATHER,
    FISHACTIVITY,
    TIDES,
    SOLUNAR,
    MARINEWEATHER
}
