package com.melvenix.fishingpoints

import analytics.AnalyticsTracker
import com.melvenix.fishingpoints.purchase.PurchaseManager
import settings.AppSettings

/**
 * Base of the premium offer screens: the store (to buy through), the offer's settings (its code)
 * and the screen's analytics.
 */
abstract class BaseOfferActivity : BaseActivity2() {

    private val offerSettings by lazy { AppSettings(this) }

    fun getBillingHelper(): PurchaseManager? = purchaseManager()

    fun getPrefs(): AppSettings = offerSettings

    fun getTracker(): AnalyticsTracker = analyticsTracker
}
