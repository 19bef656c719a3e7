package purchasemodels

import com.revenuecat.purchases.models.StoreProduct

/** A store product the user can buy, with its billing period. */
class PurchaseItem(private val id: String, private val product: StoreProduct, private val type: PeriodType) {
    fun id(): String = id
    fun product(): StoreProduct = product
    fun type(): PeriodType = type
}
