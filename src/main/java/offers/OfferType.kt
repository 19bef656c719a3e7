package offers

import com.revenuecat.purchases.EntitlementInfo
import com.revenuecat.purchases.models.StoreProduct

/** What a premium offer is about, and the listeners of screens that show offers. */
class OfferType {
    /** The feature that led to the offer; sent to the purchase screen as "SRC_REASON". */
    enum class OfferKind {
        Ads,
        FishActivity,
        Import,
        Location,
        MapLayers,
        MarineWeather,
        NauticalCharts,
        PRSOffer,
        Solunar,
        Tides,
        Weather
    }

    /** A screen with a forecast calendar that shows premium offers. */
    interface CalendarListener

    /** A screen that shows premium offers. */
    interface Listener

    companion object {
        /** isProductActive as an object (the purchase screens' name). */
        @JvmField
        val matcher = Matcher

        object Matcher {
            fun matches(product: StoreProduct?, entitlement: EntitlementInfo): Boolean = isProductActive(product, entitlement)
        }

        /** The entitlement is held through this very product (store product ids may carry a ":plan" suffix). */
        @JvmStatic
        fun isProductActive(product: StoreProduct?, entitlement: EntitlementInfo): Boolean {
            if (product == null) return false
            val owned = entitlement.productIdentifier
            return owned == product.id || owned.substringBefore(':') == product.id.substringBefore(':')
        }
    }
}
