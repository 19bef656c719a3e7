package unnamed

/**
 * The forecast a ForecastPresenter loads for its pager: ForecastPagerAdapter.ForecastType.toPresenterType maps each
 * pager type to one of these.
 */
enum class ForecastMode {
    WEATHER,
    TIDES,
    MARINE_WEATHER,
    SOLUNAR,
    FISH_ACTIVITY
}
