package unnamed

/** Names of the attributes sent with a paywall (sale, source and subscription state). */
enum class PaywallAttributeKey(val key: String) {
    SALE("sale"),
    TIME_OFFER("time_offer"),
    TIME_OFFER_END_TIMESTAMP("time_offer_end_timestamp"),
    TIME_OFFER_TYPE("time_offer_type"),
    SALE_CODE("sale_code"),
    SCREEN_PROVIDER("screen_provider"),
    SOURCE("source"),
    EXTRA_SOURCE("extra_source"),
    SOURCE_REASON("source_reason"),
    SUBSCRIPTION_STATUS("subscription_status"),
    CURRENT_PURCHASED_SKU("current_purchased_sku"),
    RC_STOREFRONT_COUNTRY_CODE("rc_storefront_country_code")
}
