package paywall

/** Keys of the paywall details that travel to the purchase screen. */
enum class EventParam(private val key: String) {
    SW_PAYWALL_ERROR("sw_paywall_error"),
    SW_PAYWALL_SKIP("sw_paywall_skip"),
    SW_PAYWALL_EVENT("sw_paywall_event"),
    SW_PAYWALL_NAME("sw_paywall_name"),
    SW_PAYWALL_ID("sw_paywall_id"),
    SW_PAYWALL_EXP_ID("sw_paywall_exp_id"),
    SW_PAYWALL_EXP_VAR_ID("sw_paywall_exp_var_id"),
    SW_PAYWALL_EXP_GROUP_ID("sw_paywall_exp_group_id");

    fun key(): String = key
}
