package screens

/** The screens that report themselves to the app's screen tracking. */
class ScreenInfo {
    enum class ScreenType {
        LOCATION_LIST,
        CATCH_LIST,
        FISHACTIVITY,
        WEATHER,
        MARINEWEATHER,
        TIDES,
        SOLUNAR;
    }
}
