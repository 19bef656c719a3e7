package unnamed

/** Names of the user attributes the paywall SDK gets (profile, install, survey and subscription). */
enum class UserAttributeKey(val key: String) {
    NAME("name"),
    FP_INSTALL_DATE("fp_install_date"),
    FP_INSTALL_VERSION("fp_install_version"),
    OB_SURVEY_FISHERMAN_TYPE("ob_survey_fisherman_type"),
    OB_SURVEY_FISHERMAN_WHERE("ob_survey_fisherman_where"),
    IN_TRIAL_PERIOD("in_trial_period"),
    WILL_RENEW("will_renew"),
    PURCHASED_STORE("purchased_store"),
    WAS_PREMIUM("was_premium"),
    RC_STOREFRONT_COUNTRY_CODE("rc_storefront_country_code")
}
