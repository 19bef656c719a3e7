package com.melvenix.fishingpoints.purchase

import com.revenuecat.purchases.EntitlementInfo
import com.revenuecat.purchases.models.StoreProduct
import offers.OfferType

/** Where a purchase screen was opened from: the feature that led the user to it. */
class PurchaseSource {

    enum class PurchaseFeature {
        Location,
        FishActivity,
        Tides,
        MarineWeather,
        Weather,
        River,
        Solunar,
        Radar,
        Import,
        NauticalCharts,
        Ads,
        MapLayers;

        /** The same feature as the purchase screen's reason ("SRC_REASON"), where it has one. */
        fun offerKind(): OfferType.OfferKind? = OfferType.OfferKind.values().firstOrNull { it.name == name }
    }

    /** What the purchase screens match between the store's products and the user's entitlement. */
    object PurchaseActivities {
        @JvmStatic
        fun matchesEntitlement(product: StoreProduct?, entitlement: EntitlementInfo): Boolean =
            OfferType.isProductActive(product, entitlement)
    }

    /** What the purchase screens read from a store product. */
    object ProductHelper {
        /** The product's default offer starts with a free trial. */
        @JvmStatic
        fun hasTrial(product: StoreProduct?): Boolean = product?.subscriptionOptions?.freeTrial != null
    }
}
