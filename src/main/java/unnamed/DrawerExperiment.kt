package unnamed

/**
 * The drawer and purchase button texts experiment as the premium buttons read it: whether it runs,
 * its exposure tracking, and the state of the user's lapsed subscription that picks the text.
 */
interface DrawerExperiment {
    fun isEnabled(): Boolean
    fun shouldTrackExposure(): Boolean
    fun trackExposure()
    fun isSubscriptionExpired(): Boolean
    fun isSubscriptionCanceled(): Boolean
    fun isSubscriptionPaused(): Boolean
    fun isSubscriptionOnHold(): Boolean

    // The premium offer's names for the same experiment (the purchase screens of other versions).
    fun isVariantA(): Boolean
    fun isVariantB(): Boolean
    fun isVariantC(): Boolean
    fun isVariantD(): Boolean
    fun needsLoad(): Boolean = shouldTrackExposure()
    fun loadVariant() = trackExposure()
    fun needsReset(): Boolean = shouldTrackExposure()
    fun reset() = trackExposure()
    fun isActivePlan(): Boolean = isSubscriptionPaused()
    fun isInGrace(): Boolean = isSubscriptionOnHold()
    fun isLapsed(): Boolean = isSubscriptionExpired()
    fun isCancelled(): Boolean = isSubscriptionCanceled()
}
