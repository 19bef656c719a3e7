package unnamed

import android.app.Activity
import android.content.Context
import android.util.Pair
import com.android.billingclient.api.ProductDetails
import com.melvenix.fishingpoints.purchase.PurchaseManager
import com.dornetia.sdk.delegate.RestorationResult
import com.dornetia.sdk.delegate.subscription_controller.PurchaseController
import org.json.JSONObject

class StorePurchaseController(
    private val context: Context,
    private val purchaseManager: DornetiaManager,
    private val purchaseHandler: PurchaseManager,
    private val saleCodes: SaleManager,
    private val stateFlow: AppSettingsStore,
    private val analytics: AppPreferences,
    private val tracker: AnalyticsManager,
    private val paywallHelper: FileStore
) : PurchaseController {

    /**
     * Tracks purchase intent click event
     *
     */
    private fun trackPurchaseClick(product: PurchaseProduct, source: String, extraSource: String?, paywallParams: JSONObject?) {

        // This local tracker shadows the constructor tracker. These first two events go to
        // purchaseManager.analytics, while the later logEventWithPairs call also goes to it.
        val tracker = purchaseManager.analytics
        val sales = purchaseManager.saleInfo
        val playManager = purchaseManager.purchaseManager

        val bundle = FirebaseEventLogger.fillBundle(null, arrayOf("source", "target", "product"), arrayOf(source, product.productPeriodType.label, product.productId))
        tracker.logEventBundle("purchase click",
            if (extraSource != null) FirebaseEventLogger.addStringToBundle(bundle, "extraSource", extraSource) else bundle)

        val eventProperties = EventLogger.createObject(arrayOf("source", "target", "product"), arrayOf(source, product.productPeriodType.label, product.productId))
        eventProperties.put("extra source", extraSource)

        // crossgrade is true when buying Monthly while subscribed Yearly, or the reverse. It is
        // false when there is no Subscribed state.
        when (product.productPeriodType) {
            ProductPeriodType.Monthly -> eventProperties.put("crossgrade", playManager.subscriptionStateFlow.value.let { (it as? SubscriptionState.Subscribed)?.period() == PeriodType.Yearly })
            ProductPeriodType.Yearly -> eventProperties.put("crossgrade", playManager.subscriptionStateFlow.value.let { (it as? SubscriptionState.Subscribed)?.period() == PeriodType.Monthly })
        }
        if (sales.isSaleActive()) eventProperties.put("sale code", sales.saleCode())
        // Both codes share the "sale code" key, so an active promo code overwrites an active sale
        // code.
        if (sales.isPromoActive()) eventProperties.put("sale code", sales.promoCode())
        // Paywall parameters are copied last and overwrite any same-named keys already set, such
        // as "source" or "product".
        paywallParams?.keys()?.let { it.forEach { key -> eventProperties.put(key, paywallParams[key]) } }
        tracker.logEvent("purchase click", eventProperties)

        tracker.logEventWithPairs(AnalyticsEvent3.EVENT_PURCHASE_CLICK,
            Pair.create(EventProperties.PROPERTY_SOURCE, source),
            Pair.create(EventProperties.PROPERTY_PRODUCT_ID, product.productId),
            Pair.create(EventProperties.PROPERTY_TARGET, product.productPeriodType.label)
        )

        tracker.logEventOnce("23fij3")
    }



    override suspend fun purchase(
        activity: Activity,
        productDetails: ProductDetails,
        basePlanId: String?,
        offerId: String?
    ): com.dornetia.sdk.delegate.PurchaseResult {
        // Without a presentation, source falls back to an empty string, and sourceExtra stays
        // null.
        val source = purchaseManager.presentation?.purchaseScreenSource ?: ""
        val sourceExtra = purchaseManager.presentation?.purchaseScreenExtraSource
        val sourceReason = purchaseManager.presentation?.sourceReasonType

        // For tracking:
        val currentPaywallInfo = purchaseManager.currentPaywall
        val productId = productDetails.productId
        // productId must resolve through findStoreProduct. A null result throws here, before any
        // tracking or purchase happens.
        val product = purchaseHandler.findStoreProduct(productId)!!
        val productWrapper = PurchaseProduct(productId, product, ProductPeriodType.fromStoreProduct(product))
        val paywallParams = DornetiaEventProperties.fromPaywallInfo(currentPaywallInfo, JSONObject())
        // The click is logged before the purchase runs, so cancelled and failed purchases are
        // counted too.
        trackPurchaseClick(productWrapper, source, sourceExtra, paywallParams)

        // Now actually execute the purchase
        val customerId = purchaseHandler.getCustomerId()
        val res = purchaseHandler.performPurchase(activity, productWrapper, customerId, source, sourceExtra, paywallParams, saleCodes, tracker, stateFlow, analytics, paywallHelper)

        val result: com.dornetia.sdk.delegate.PurchaseResult
        val notice: String
        val color: DebugColors.Notice.Level.StatusColor
        // Every outcome produces a notice and maps one-to-one to a PurchaseResult. Only Error
        // carries a message.
        when (res) {
            is PurchaseOutcome.Success -> {
                result = com.dornetia.sdk.delegate.PurchaseResult.Purchased()
                // A null basePlanId or offerId is interpolated as the text "null".
                notice = "Purchased $productId:$basePlanId:$offerId"
                color = DebugColors.Notice.Level.StatusColor.SUCCESS
            }
            is PurchaseOutcome.Cancelled -> {
                result = com.dornetia.sdk.delegate.PurchaseResult.Cancelled()
                notice = "Cancelled $productId:$basePlanId:$offerId"
                color = DebugColors.Notice.Level.StatusColor.WARNING
            }
            is PurchaseOutcome.Error -> {
                result = com.dornetia.sdk.delegate.PurchaseResult.Failed(res.message())
                notice = "Error $productId:$basePlanId:$offerId ${res.message()}"
                color = DebugColors.Notice.Level.StatusColor.ERROR
            }
        }
        purchaseManager.showNotice(null, notice, color)
        return result
    }



    override suspend fun restorePurchases(): com.dornetia.sdk.delegate.RestorationResult {
        val source = purchaseManager.presentation?.purchaseScreenSource
        val sourceExtra = purchaseManager.presentation?.purchaseScreenExtraSource

        // For tracking:
        val currentPaywallInfo = purchaseManager.currentPaywall
        val paywallParams = DornetiaEventProperties.fromPaywallInfo(currentPaywallInfo, JSONObject())

        JSONObject()
        // A missing source is recorded as "/". The event reuses the "purchase click" name with
        // target "restore".
        paywallParams.put("source", source ?: "/")
        paywallParams.put("target", "restore")
        tracker.logEvent("purchase click", paywallParams)

        purchaseManager.showNotice(null, "Start restore purchases")

        // A missing extra source is also passed as "/".
        val res = purchaseHandler.performRestore(sourceExtra ?: "/", paywallParams)
        // Both Failed and NotRestored map to Failed(null), so the caller cannot tell them apart
        // and gets no error.
        return when (res) {
            is RestoreOutcome.Restored -> {
                RestorationResult.Restored()
            }
            is RestoreOutcome.Failed -> {
                RestorationResult.Failed(null)
            }
            is RestoreOutcome.NotRestored -> {
                RestorationResult.Failed(null)
            }
        }
    }
}
