package xn

/** How the forecast location was picked on the location screen (reported with the change). */
enum class ForecastLocationPickType {
    NONE,
    BY_GPS,
    BY_MAP_CLICK,
    BY_MAP_LONG_CLICK,
    BY_MARKER_DRAG,
    BY_SEARCH,
    BY_TIDESTATION,
    BY_TIDESTATION_DESELECT
}
