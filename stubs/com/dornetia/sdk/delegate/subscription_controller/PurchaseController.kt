// Stand-in for com.dornetia.sdk.delegate.subscription_controller.PurchaseController of the renamed
// paywall SDK that no registry serves: the app's own billing, which the SDK would call.
package com.dornetia.sdk.delegate.subscription_controller

import android.app.Activity
import com.android.billingclient.api.ProductDetails
import com.dornetia.sdk.delegate.PurchaseResult
import com.dornetia.sdk.delegate.RestorationResult

interface PurchaseController {
    suspend fun purchase(activity: Activity, productDetails: ProductDetails, basePlanId: String?, offerId: String?): PurchaseResult
    suspend fun restorePurchases(): RestorationResult
}
