package unnamed

/** Posted sticky by a forecast pager while its presenter loads, and removed when a result or an error comes. */
class ForecastLoadingEvent
