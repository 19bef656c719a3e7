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
}
