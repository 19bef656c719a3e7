/*
 * Pairs a product id with its RevenueCat store product and subscription period type as one
 * immutable value.
 */
package unnamed

import com.revenuecat.purchases.models.StoreProduct
import purchasemodels.PeriodType

internal data class FP_PurchaseProduct(
    val productId: String,
    val storeProduct: StoreProduct,
    val productPeriodType: PeriodType
) {
    companion object
}
