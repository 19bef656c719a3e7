package analytics

/** Named analytics events; [eventName] is the name that is logged. */
enum class AnalyticsEvent(val eventName: String) {
    EVENT_PURCHASE_VIEW("purchase view"),
    EVENT_PURCHASE_CLICK("purchase click"),
    EVENT_PURCHASE_COMPLETED("purchase completed"),
    EVENT_SIGN_IN("sign_in"),
    EVENT_SIGN_IN_VIEW("sign_in_view"),
    OTHER_ADD_TROTLINE_SAVE("add trotline save");
}
