package unnamed

import com.melvenix.fishingpoints.purchase.PurchaseManager

/**
 * The store's answers that let the paywall SDK start: an entitlement the store still reports, or a
 * device whose store has answered at all.
 */
class BillingState(private val purchaseManager: PurchaseManager) {

    fun hasEligiblePurchase(): Boolean = purchaseManager.getActiveSku() != null

    fun hasEligibleDevice(): Boolean = purchaseManager.isStatusLoaded()

    fun refresh() {
        purchaseManager.refresh()
    }
}
