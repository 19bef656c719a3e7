package com.melvenix.fishingpoints.purchase

import android.content.Context
import com.revenuecat.purchases.CustomerInfo
import com.revenuecat.purchases.EntitlementInfo
import com.revenuecat.purchases.PeriodType
import com.revenuecat.purchases.Purchases
import com.revenuecat.purchases.PurchasesError
import com.revenuecat.purchases.interfaces.ReceiveCustomerInfoCallback
import unnamed.GsonJsonConverter
import unnamed.SaleManager

/**
 * The user's premium status as the store (RevenueCat) reports it. Until the store has answered,
 * and whenever the store is not set up, the user has neither premium nor a trial.
 */
class PurchaseManager(context: Context) {

    private val preferences = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE)

    @Volatile
    private var activeEntitlements: Map<String, EntitlementInfo> = emptyMap()

    private val saleManager = SaleManager(context, GsonJsonConverter())

    init {
        refresh()
    }

    /** Asks the store for the customer's active entitlements again. */
    fun refresh() {
        if (!Purchases.isConfigured) return
        Purchases.sharedInstance.getCustomerInfo(object : ReceiveCustomerInfoCallback {
            override fun onReceived(customerInfo: CustomerInfo) {
                activeEntitlements = customerInfo.entitlements.active
            }

            override fun onError(error: PurchasesError) {
                // The last answer stays.
            }
        })
    }

    /** The signed-in account changed: the store's answer is asked for again. */
    fun onUserChanged() = refresh()

    /** A new backend token was stored: the store's answer is asked for again. */
    fun onTokenUpdated() = refresh()

    /** Signed out: the last account's entitlements are dropped before asking again. */
    fun onLoggedOut() {
        activeEntitlements = emptyMap()
        refresh()
    }

    fun hasPremium(): Boolean =
        activeEntitlements.containsKey(PREMIUM) || activeEntitlements.containsKey(PREMIUM_BASIC)

    fun hasTrial(): Boolean = activeEntitlements.values.any { it.periodType == PeriodType.TRIAL }

    /** A sale runs and the user has not used its discount yet. */
    fun isDiscountAvailable(): Boolean = saleManager.isSaleActive() && !saleManager.isDiscountUsed()

    /** The weather screen's tip on its radar button was shown once. */
    fun isRadarTooltipShown(): Boolean = preferences.getBoolean(RADAR_TOOLTIP_SHOWN, false)

    fun setRadarTooltipShown() {
        preferences.edit().putBoolean(RADAR_TOOLTIP_SHOWN, true).apply()
    }

    companion object {
        private const val PREMIUM = "premium"
        private const val PREMIUM_BASIC = "premium_basic"
        private const val PREFERENCES = "purchase_manager"
        private const val RADAR_TOOLTIP_SHOWN = "radar_tooltip_viewed"
    }
}
