package paywall

/** Keys of the paywall details that travel to the purchase screen. */
enum class EventParam(private val key: String) {
    SW_PAYWALL_ERROR("sw_paywall_error"),
    SW_PAYWALL_SKIP("sw_paywall_skip"),
    SW_PAYWALL_EVENT("sw_paywall_event");

    fun key(): String = key
}
