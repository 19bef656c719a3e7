package unnamed

/** The forecast screens that may show an interstitial ad. */
enum class AdScreen {
    FISH_ACTIVITY,
    TIDES,
    SOLUNAR,
    WEATHER,
    MARINE,
}
