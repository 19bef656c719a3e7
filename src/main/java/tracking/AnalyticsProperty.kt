package tracking

/** Names of the purchase events' properties; [key] is the logged name. */
enum class AnalyticsProperty(val key: String) {
    PROPERTY_SOURCE("source"),
    PROPERTY_TARGET("target"),
    PROPERTY_PRODUCT_ID("product"),
    HAS_SALE("has sale"),
    SALE_CODE("sale code"),
    HAS_TRIAL_AVAILABLE("has trial");

    override fun toString(): String = key
}
