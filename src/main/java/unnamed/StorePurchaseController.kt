/*
 * Bridges the Superwall purchase callbacks to the app's PurchaseManager. For both purchase and
 * restore it reads the current presentation source and paywall info from the SuperwallManager
 * dependency, logs a purchase click, then delegates the operation and maps the app result type
 * onto the Superwall result type. Tracking runs before the store call, so a click is recorded
 * whatever the outcome. Purchases also show a colored notice describing the result.
 */
package unnamed

import android.app.Activity
import android.content.Context
import android.util.Pair
import com.android.billingclient.api.ProductDetails
import account.UserSession
import com.melvenix.fishingpoints.AppClass
import com.melvenix.fishingpoints.database.FishingDataManager
import com.melvenix.fishingpoints.purchase.PurchaseManager
import com.superwall.sdk.delegate.RestorationResult
import com.superwall.sdk.delegate.subscription_controller.PurchaseController
import org.json.JSONObject
import purchasemodels.Period
import purchasemodels.PeriodType
import purchasemodels.PurchaseItem
import purchasemodels.PurchaseResult
import purchasemodels.PurchaseState
import purchasemodels.RestoreResult
import tracking.TrackingEvent
import tracking.TrackingProperty
import unnamed.AppMessages.Banner.Style.StatusColor

class StorePurchaseController(
    private val context: Context,
    private val purchaseManager: SuperwallManager,
    private val purchaseHandler: PurchaseManager,
    private val saleCodes: SaleManager,
    private val stateFlow: AppSettingsStore,
    private val analytics: AppPreferences,
    private val tracker: AnalyticsManager,
    private val paywallHelper: TokenManager
) : PurchaseController {

    /**
     * Tracks purchase intent click event
     *
     */
    private fun trackPurchaseClick(product: PurchaseItem, source: String, extraSource: String?, paywallParams: JSONObject?) {

        // This local tracker shadows the constructor tracker. These first two events go to
        // purchaseManager.analyticsProperty, while the later logPairs call also goes to it.
        val tracker = purchaseManager.analyticsProperty
        val sales = purchaseManager.saleInfoProperty
        val playManager = purchaseManager.purchaseManagerProperty

        // Target is the period type's analytics name; extraSource is added to the bundle only when
        // it is non-null.
        val bundle = FirebaseEventLogger.fillBundle(null, arrayOf("source", "target", "product"), arrayOf(source, product.type().analyticsName(), product.id()))
        tracker.logBundle("purchase click",
            if (extraSource != null) FirebaseEventLogger.addStringToBundle(bundle, "extraSource", extraSource) else bundle)

        val eventProperties = EventLogger.createObject(arrayOf("source", "target", "product"), arrayOf(source, product.type().analyticsName(), product.id()))
        // With org.json, putting a null value removes the key, so a null extraSource leaves it
        // out.
        eventProperties.put("extra source", extraSource)

        when (product.type()) {
            // Crossgrade is true when buying monthly while the loaded subscription is yearly, or
            // the reverse; it is false whenever the state is not Loaded.
            PeriodType.Monthly -> eventProperties.put("crossgrade", playManager.subscriptionState().value.let { (it as? PurchaseState.Loaded)?.period() == Period.Yearly })
            PeriodType.Yearly -> eventProperties.put("crossgrade", playManager.subscriptionState().value.let { (it as? PurchaseState.Loaded)?.period() == Period.Monthly })
            PeriodType.Unknown -> {}
        }
        if (sales.isSaleActive()) eventProperties.put("sale code", sales.getCampaignCode())
        // Both write the same key, so when a sale and a promo are active together the promo code
        // wins.
        if (sales.isPromoActive()) eventProperties.put("sale code", sales.getPromoCode())
        // Paywall parameters are copied last and overwrite any key already set above.
        paywallParams?.keys()?.let { it.forEach { key -> eventProperties.put(key, paywallParams[key]) } }
        tracker.logEvent("purchase click", eventProperties)

        tracker.logPairs(TrackingEvent.EVENT_PURCHASE_CLICK,
            Pair.create(TrackingProperty.PROPERTY_SOURCE, source),
            Pair.create(TrackingProperty.PROPERTY_PRODUCT_ID, product.id()),
            Pair.create(TrackingProperty.PROPERTY_TARGET, product.type().analyticsName())
        )

        tracker.trackEvent("23fij3")
    }



    override suspend fun purchase(
        activity: Activity,
        productDetails: ProductDetails,
        basePlanId: String?,
        offerId: String?
    ): com.superwall.sdk.delegate.PurchaseResult {
        // Without a presentation, source falls back to an empty string while the extra source
        // stays null.
        val source = purchaseManager.getPresentation()?.purchaseScreenSource ?: ""
        val sourceExtra = purchaseManager.getPresentation()?.purchaseScreenExtraSource
        val sourceReason = purchaseManager.getPresentation()?.sourceReasonType

        // For tracking:
        val currentPaywallInfo = purchaseManager.currentPaywall
        val productId = productDetails.productId
        // Throws NullPointerException if the product id is unknown to the purchase handler.
        val product = purchaseHandler.findStoreProduct(productId)!!
        val productWrapper = PurchaseItem(productId, product, PeriodType.fromProduct(product))
        val paywallParams = SuperwallEventProperties.appendEventParams(currentPaywallInfo, JSONObject())
        trackPurchaseClick(productWrapper, source, sourceExtra, paywallParams)

        // Now actually execute the purchase
        val offeringId = purchaseHandler.getOfferingId()
        // context must be the application class instance, otherwise the cast throws
        // ClassCastException.
        val res = purchaseHandler.purchase(activity, productWrapper, offeringId, source, sourceExtra, paywallParams, saleCodes, tracker, UserSession(context), stateFlow, FishingDataManager.getInstance(context), (context as AppClass).interstitialAdManager)

        val result: com.superwall.sdk.delegate.PurchaseResult
        val notice: String
        val color: StatusColor
        when (res) {
            is PurchaseResult.Success -> {
                result = com.superwall.sdk.delegate.PurchaseResult.Purchased()
                // A null basePlanId or offerId appears as the text null in these notices.
                notice = "Purchased $productId:$basePlanId:$offerId"
                color = StatusColor.SUCCESS
            }
            is PurchaseResult.Cancelled -> {
                result = com.superwall.sdk.delegate.PurchaseResult.Cancelled()
                notice = "Cancelled $productId:$basePlanId:$offerId"
                color = StatusColor.WARNING
            }
            is PurchaseResult.Failed -> {
                // The SDK gets an empty string for a null message, while the notice below
                // interpolates it as null.
                result = com.superwall.sdk.delegate.PurchaseResult.Failed(res.message().orEmpty())
                notice = "Error $productId:$basePlanId:$offerId ${res.message()}"
                color = StatusColor.ERROR
            }
        }
        // The notice is shown for every outcome before the mapped result returns.
        purchaseManager.showNotice(null, notice, color)
        return result
    }



    override suspend fun restorePurchases(): com.superwall.sdk.delegate.RestorationResult {
        val source = purchaseManager.getPresentation()?.purchaseScreenSource
        val sourceExtra = purchaseManager.getPresentation()?.purchaseScreenExtraSource

        // For tracking:
        val currentPaywallInfo = purchaseManager.currentPaywall
        val paywallParams = SuperwallEventProperties.appendEventParams(currentPaywallInfo, JSONObject())

        JSONObject()
        // These keys are written into the paywall params object itself, marking the click with a
        // restore target and a slash when no source exists.
        paywallParams.put("source", source ?: "/")
        paywallParams.put("target", "restore")
        tracker.logEvent("purchase click", paywallParams)

        // Shown before the restore call, so it appears even if the restore fails.
        purchaseManager.showNotice(null, "Start restore purchases")

        // A missing extra source is passed as a slash.
        val res = purchaseHandler.restorePurchases(sourceExtra ?: "/")
        // A failure maps to Failed(null), so the caller gets no error.
        return when (res) {
            is RestoreResult.Success -> {
                RestorationResult.Restored()
            }
            is RestoreResult.Failed -> {
                RestorationResult.Failed(null)
            }
        }
    }
}
