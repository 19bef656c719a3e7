package tracking

/** App events that the event logger counts; [eventName] is the logged name. */
enum class ForecastEventType(val eventName: String) {
    OTHER_FORECAST_LOCATION_CHANGED("forecast location changed"),
    OTHER_CATCH_LIST_VIEW("catch list view"),
    OTHER_LOCATION_DETAILS_VIEW("location details view"),
    OTHER_LOCATIONS_LIST_VIEW("locations list view"),
    OTHER_NAVIGATION("navigation");
}
