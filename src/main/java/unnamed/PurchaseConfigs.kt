package unnamed

import com.melvenix.fishingpoints.purchase.PurchaseManager

/** The free trial as the store offers it: on when the yearly product has one; available while the user had none. */
class TrialConfig(private val purchases: PurchaseManager?) {
    fun isActive(): Boolean = purchases?.getYearlyProduct(false)?.subscriptionOptions?.freeTrial != null
    fun isTrialAvailable(): Boolean = purchases?.hasTrialAvailable() ?: false
}

/** The user's premium as the store reports it. */
class PremiumConfig(private val purchases: PurchaseManager?) {
    fun isActive(): Boolean = purchases?.hasPremium() ?: false
}
