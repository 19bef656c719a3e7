package purchaseviews

import android.view.View
import android.widget.TextView
import com.melvenix.fishingpoints.R
import com.revenuecat.purchases.models.StoreProduct
import offers.OfferType

/**
 * The purchase screen's main view: what Premium brings (for the feature that led here, when one
 * is given) and the products to buy.
 */
class PurchaseDetailsFragment : ProductsFragment() {

    private var productsListener: ProductsFragment.Listener? = null
    private var sourceReason: OfferType.OfferKind? = null

    fun setProductsListener(listener: ProductsFragment.Listener?) {
        productsListener = listener
    }

    override fun clickListener(): BasePurchaseFragment.Listener? = productsListener ?: super.clickListener()

    /** The feature that led to the purchase screen. */
    fun setSourceReason(reason: OfferType.OfferKind?) {
        sourceReason = reason
        view?.let { showReason(it) }
    }

    override fun onViewReady(view: View) {
        showReason(view)
    }

    private fun showReason(view: View) {
        val text = when (sourceReason) {
            OfferType.OfferKind.FishActivity -> R.string.layout_mi_20_body_fishing
            OfferType.OfferKind.Tides -> R.string.layout_mi_20_body_tides
            OfferType.OfferKind.MarineWeather -> R.string.layout_mi_20_body_marine
            OfferType.OfferKind.Weather -> R.string.layout_mi_20_body_weather
            OfferType.OfferKind.Solunar -> R.string.layout_mi_20_body_solunar
            OfferType.OfferKind.NauticalCharts -> R.string.layout_mi_20_body_map_download
            OfferType.OfferKind.Import -> R.string.layout_mi_20_import_description
            else -> R.string.string_premium_unlimited_access
        }
        view.findViewById<TextView>(R.id.tvPurchaseReason)?.setText(text)
    }

    /** Clears the products before the screen sets them again. */
    fun resetProducts() {
        monthlyItem = null
        monthlyItemOwned = false
        yearlyItem = null
        yearlyItemOwned = false
        render()
    }

    fun setMonthlyProduct(owned: Boolean, product: StoreProduct?) {
        monthlyItemOwned = owned
        setMonthlyProduct(product)
    }

    /** The monthly product is given too, for comparing the prices. */
    fun setYearlyProduct(owned: Boolean, yearly: StoreProduct?, monthly: StoreProduct?) {
        yearlyItemOwned = owned
        if (monthly != null && monthlyItem == null) monthlyItem = monthly
        setYearlyProduct(yearly)
    }

    companion object {
        private const val TAG = "PURCHASE DETAILS FRAGMENT"

        fun newInstance(): PurchaseDetailsFragment = PurchaseDetailsFragment()

        fun getFragmentTag(): String = TAG
    }
}
