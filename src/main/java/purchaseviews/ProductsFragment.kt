package purchaseviews

import com.revenuecat.purchases.models.StoreProduct

/** The purchase screen's product view, told about each product and whether the user owns it. */
open class ProductsFragment : BasePurchaseFragment() {

    /** The screen that buys the product the user taps. */
    interface Listener : BasePurchaseFragment.Listener

    fun setMonthlyProduct(product: StoreProduct?) {
        monthlyItem = product
        render()
    }

    fun setMonthlyOwned(owned: Boolean) {
        monthlyItemOwned = owned
        render()
    }

    fun setYearlyProduct(product: StoreProduct?) {
        yearlyItem = product
        render()
    }

    fun setYearlyOwned(owned: Boolean) {
        yearlyItemOwned = owned
        render()
    }
}
