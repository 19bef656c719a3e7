// Stand-in for com.superwall.sdk.delegate.subscription_controller.PurchaseController of the Superwall
// paywall SDK that no registry serves: the app's own billing, which the SDK would call.
package com.superwall.sdk.delegate.subscription_controller

import android.app.Activity
import com.android.billingclient.api.ProductDetails
import com.superwall.sdk.delegate.PurchaseResult
import com.superwall.sdk.delegate.RestorationResult

interface PurchaseController {
    suspend fun purchase(activity: Activity, productDetails: ProductDetails, basePlanId: String?, offerId: String?): PurchaseResult
    suspend fun restorePurchases(): RestorationResult
}
