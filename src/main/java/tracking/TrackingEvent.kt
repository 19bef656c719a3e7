package tracking

/** Screen events of the purchase screen; [eventName] is the logged name. */
enum class TrackingEvent(val eventName: String) {
    EVENT_PURCHASE_VIEW("purchase view"),
    EVENT_PURCHASE_CLICK("purchase click");
}
