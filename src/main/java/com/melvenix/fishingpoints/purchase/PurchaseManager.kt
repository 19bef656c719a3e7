package com.melvenix.fishingpoints.purchase

import android.content.Context
import com.revenuecat.purchases.CustomerInfo
import com.revenuecat.purchases.EntitlementInfo
import com.revenuecat.purchases.PeriodType
import com.revenuecat.purchases.Purchases
import com.revenuecat.purchases.PurchasesError
import com.revenuecat.purchases.Offering
import com.revenuecat.purchases.Offerings
import com.revenuecat.purchases.PurchaseParams
import com.revenuecat.purchases.interfaces.PurchaseCallback
import com.revenuecat.purchases.interfaces.ReceiveCustomerInfoCallback
import com.revenuecat.purchases.interfaces.ReceiveOfferingsCallback
import com.revenuecat.purchases.models.StoreProduct
import com.revenuecat.purchases.models.StoreTransaction
import android.app.Activity
import androidx.lifecycle.LiveData
import androidx.lifecycle.asLiveData
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlin.coroutines.resume
import org.json.JSONObject
import java.util.Date
import java.util.concurrent.CopyOnWriteArrayList
import purchasemodels.Period
import purchasemodels.PurchaseItem
import purchasemodels.PurchaseResult
import purchasemodels.PurchaseState
import purchasemodels.RestoreResult
import unnamed.GsonJsonConverter
import unnamed.SaleManager
import unnamed.SubscriptionState
import unnamed.AnalyticsManager
import unnamed.AppSettingsStore
import unnamed.InterstitialAdManager
import account.UserSession
import com.melvenix.fishingpoints.database.FishingDataManager

/**
 * The user's premium status as the store (RevenueCat) reports it. Until the store has answered,
 * and whenever the store is not set up, the user has neither premium nor a trial.
 */
class PurchaseManager(context: Context) {

    @Volatile
    private var activeEntitlements: Map<String, EntitlementInfo> = emptyMap()

    /** The premium entitlements the user ever held, active or not. */
    @Volatile
    private var allEntitlements: Map<String, EntitlementInfo> = emptyMap()

    private val saleManager = SaleManager(context, GsonJsonConverter())

    private val preferences = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE)

    /** The store's products: the current offering and, while a sale runs, the "sale" offering. */
    @Volatile
    private var offerings: Offerings? = null
    private val productsListeners = ArrayList<ProductsListener>()
    private var statusListener: StatusListener? = null
    private val subscriptionState = MutableStateFlow<PurchaseState>(PurchaseState.Loading)
    private val entitlementState = MutableStateFlow<SubscriptionState>(SubscriptionState.Unknown)
    private val premiumState = MutableStateFlow(false)

    /** The purchase screen hears when the store's products have loaded or failed to load. */
    interface ProductsListener {
        fun onProductsLoaded()
        fun onProductsError(result: Int, debugMessage: String)
    }

    /** The purchase screen hears the user's premium state after each refresh of the status. */
    interface StatusListener {
        fun onStatusChanged(premium: Boolean, subscribed: Boolean, monthly: Boolean, yearly: Boolean, trial: Boolean)
    }

    /** The older purchase screens hear whether the store answered their query for the products. */
    interface ErrorListener {
        fun onConnected()
        fun onQueryError(errorCode: Int, message: String)
    }

    interface Listener {
        fun onQueryCompleted()
        fun onQueryFailed(responseCode: Int, serverMessage: String)
    }

    /** The older purchase screens hear the user's plans after each answer of the store on the status. */
    interface StateListener {
        fun onStateChanged(hasBasicPlus: Boolean, hasAdFree: Boolean, hasMonthly: Boolean, hasYearly: Boolean, hasLifetime: Boolean)
    }

    interface SubscriptionListener {
        fun onSubscriptionsUpdated(hasBasic: Boolean, hasAdvanced: Boolean, hasMonthly: Boolean, hasYearly: Boolean, skipAdvanced: Boolean)
    }

    private val queryListeners = CopyOnWriteArrayList<Any>()
    private val planListeners = CopyOnWriteArrayList<Any>()

    init {
        refresh()
    }

    /** Asks the store for the customer's active entitlements again. */
    fun refresh() {
        if (!Purchases.isConfigured) return
        Purchases.sharedInstance.getCustomerInfo(object : ReceiveCustomerInfoCallback {
            override fun onReceived(customerInfo: CustomerInfo) {
                onCustomerInfo(customerInfo)
            }

            override fun onError(error: PurchasesError) {
                // The last answer stays.
            }
        })
    }

    /** The signed-in account changed: the store's answer is asked for again. */
    fun onUserChanged() = refresh()

    /** A new backend token was stored: the store's answer is asked for again. */
    fun onTokenUpdated() = refresh()

    /** Signed out: the last account's entitlements are dropped before asking again. */
    fun onLoggedOut() {
        activeEntitlements = emptyMap()
        refresh()
    }

    fun hasPremium(): Boolean =
        activeEntitlements.containsKey(PREMIUM) || activeEntitlements.containsKey(PREMIUM_BASIC)

    /** The user held premium, which has ended. */
    fun hasLapsedPremium(): Boolean = !hasPremium() && (allEntitlements.containsKey(PREMIUM) || allEntitlements.containsKey(PREMIUM_BASIC))

    fun hasTrial(): Boolean = activeEntitlements.values.any { it.periodType == PeriodType.TRIAL }

    /** Whether the user has premium, as hasPremium(); updated each time the store answers. */
    fun premiumFlow(): StateFlow<Boolean> = premiumState

    /** premiumFlow() for views that observe LiveData. */
    val premiumLive: LiveData<Boolean> by lazy { premiumState.asLiveData() }

    /** A sale runs and the user has not used its discount yet. */
    fun isDiscountAvailable(): Boolean = saleManager.isSaleActive() && !saleManager.isDiscountUsed()

    /** The weather screen's tip on its radar button was shown once. */
    fun isRadarTooltipShown(): Boolean = preferences.getBoolean(RADAR_TOOLTIP_SHOWN, false)

    fun setRadarTooltipShown() {
        preferences.edit().putBoolean(RADAR_TOOLTIP_SHOWN, true).apply()
    }

    /**
     * A plan the app recorded itself (AppClass.setPremium: the old purchase screen's purchase)
     * counts for the premium flow too, beside the store's entitlements.
     */
    fun onPlanRecorded(premium: Boolean) {
        planRecorded = premium
        premiumState.value = premium || hasPremium()
    }

    private var planRecorded = false

    private fun onCustomerInfo(customerInfo: CustomerInfo) {
        activeEntitlements = customerInfo.entitlements.active
        allEntitlements = customerInfo.entitlements.all
        premiumState.value = planRecorded || hasPremium()
        entitlementState.value = when {
            activeEntitlements.containsKey(PREMIUM) -> SubscriptionState.Premium
            activeEntitlements.containsKey(PREMIUM_BASIC) -> SubscriptionState.Basic
            else -> SubscriptionState.Inactive
        }
        val entitlement = getActiveEntitlement()
        subscriptionState.value = when {
            entitlement == null -> PurchaseState.None
            entitlement.productIdentifier == getYearlyProduct(false)?.id -> PurchaseState.Loaded(Period.Yearly)
            else -> PurchaseState.Loaded(Period.Monthly)
        }
        notifyStatus()
    }

    private fun notifyStatus() {
        val entitlement = getActiveEntitlement()
        val state = subscriptionState.value
        val monthly = state is PurchaseState.Loaded && state.period() == Period.Monthly
        val yearly = state is PurchaseState.Loaded && state.period() == Period.Yearly
        statusListener?.onStatusChanged(hasPremium(), entitlement != null, monthly, yearly, hasTrial())
        val basic = activeEntitlements.containsKey(PREMIUM_BASIC)
        val advanced = activeEntitlements.containsKey(PREMIUM)
        for (listener in planListeners) {
            (listener as? StateListener)?.onStateChanged(basic, false, monthly, yearly, false)
            (listener as? SubscriptionListener)?.onSubscriptionsUpdated(basic, advanced, monthly, yearly, false)
        }
    }

    fun addErrorListener(listener: ErrorListener) = addQueryListener(listener)
    fun removeErrorListener(listener: ErrorListener) = queryListeners.remove(listener)
    fun addPurchaseListener(listener: Listener) = addQueryListener(listener)
    fun removePurchaseListener(listener: Listener) = queryListeners.remove(listener)
    fun addStateListener(listener: StateListener) = planListeners.addIfAbsent(listener)
    fun removeStateListener(listener: StateListener) = planListeners.remove(listener)
    fun addSubscriptionListener(listener: SubscriptionListener) = planListeners.addIfAbsent(listener)
    fun removeSubscriptionListener(listener: SubscriptionListener) = planListeners.remove(listener)

    /** Asks the store for the products; the query listeners hear the answer. */
    private fun addQueryListener(listener: Any) {
        queryListeners.addIfAbsent(listener)
        queryProducts(object : ProductsListener {
            override fun onProductsLoaded() {
                removeProductsListener(this)
                for (l in queryListeners) {
                    (l as? ErrorListener)?.onConnected()
                    (l as? Listener)?.onQueryCompleted()
                }
            }

            override fun onProductsError(result: Int, debugMessage: String) {
                removeProductsListener(this)
                for (l in queryListeners) {
                    (l as? ErrorListener)?.onQueryError(result, debugMessage)
                    (l as? Listener)?.onQueryFailed(result, debugMessage)
                }
            }
        })
    }

    /** Asks the store for the user's status again; the plan listeners hear it. */
    fun fetchOfferings() = refreshStatus()

    /** The premium entitlement the user holds now, or null. */
    fun getActiveEntitlement(): EntitlementInfo? = activeEntitlements[PREMIUM] ?: activeEntitlements[PREMIUM_BASIC]

    /** The period of the user's subscription: loading until the store answered, then none or its period. */
    fun subscriptionState(): StateFlow<PurchaseState> = subscriptionState

    /** Which premium entitlement the user holds: unknown until the store answered. */
    fun getSubscriptionState(): StateFlow<SubscriptionState> = entitlementState

    /** The store has answered at least once. */
    fun isStatusLoaded(): Boolean = subscriptionState.value != PurchaseState.Loading

    /** The product of the premium entitlement the user holds, or null. */
    fun getActiveSku(): String? = getActiveEntitlement()?.productIdentifier

    fun willRenew(): Boolean = getActiveEntitlement()?.willRenew ?: false

    /** The store the premium entitlement was bought in (PLAY_STORE ...), or null. */
    fun getPurchaseStore(): String? = getActiveEntitlement()?.store?.name

    fun getExpirationDate(): Date? = getActiveEntitlement()?.expirationDate

    /** The store's country of the user, once the store is set up. */
    fun getStorefrontCountryCode(): String? = if (Purchases.isConfigured) Purchases.sharedInstance.storefrontCountryCode else null

    fun setStatusListener(listener: StatusListener?) {
        statusListener = listener
    }

    /** Asks the store for the user's status; the status listener hears the answer. */
    fun refreshStatus() {
        if (!Purchases.isConfigured) {
            subscriptionState.value = PurchaseState.None
            notifyStatus()
            return
        }
        Purchases.sharedInstance.getCustomerInfo(object : ReceiveCustomerInfoCallback {
            override fun onReceived(customerInfo: CustomerInfo) = onCustomerInfo(customerInfo)
            override fun onError(error: PurchasesError) = notifyStatus()
        })
    }

    /** Loads the store's products; the listener hears when they are there or why not. */
    fun queryProducts(listener: ProductsListener) {
        synchronized(productsListeners) { if (!productsListeners.contains(listener)) productsListeners.add(listener) }
        if (!Purchases.isConfigured) {
            listener.onProductsError(STORE_NOT_SET_UP, "store not set up")
            return
        }
        Purchases.sharedInstance.getOfferings(object : ReceiveOfferingsCallback {
            override fun onReceived(offerings: Offerings) {
                this@PurchaseManager.offerings = offerings
                if (productsListeners.contains(listener)) listener.onProductsLoaded()
            }

            override fun onError(error: PurchasesError) {
                if (productsListeners.contains(listener)) listener.onProductsError(error.code.code, error.message)
            }
        })
    }

    fun removeProductsListener(listener: ProductsListener) {
        synchronized(productsListeners) { productsListeners.remove(listener) }
    }

    private fun offering(hasSale: Boolean): Offering? {
        val all = offerings ?: return null
        return (if (hasSale) all.getOffering(SALE_OFFERING) else null) ?: all.current
    }

    /** The offering the products come from, as the purchase reports it. */
    fun getOfferingId(): String? = offering(saleManager.hasSale())?.identifier

    fun getMonthlyProduct(hasSale: Boolean): StoreProduct? = offering(hasSale)?.monthly?.product

    /** The offered store product with this store id (a subscription's id without its base plan). */
    fun findStoreProduct(productId: String): StoreProduct? = offerings?.all?.values
        ?.flatMap { it.availablePackages }?.map { it.product }
        ?.firstOrNull { it.id.substringBefore(':') == productId }

    fun getYearlyProduct(hasSale: Boolean): StoreProduct? = offering(hasSale)?.annual?.product

    fun isTrialAvailable(): Boolean = hasTrialAvailable()

    /** The yearly product starts with a free trial and the user has had none. */
    fun hasTrialAvailable(): Boolean =
        !hasTrial() && getYearlyProduct(saleManager.hasSale())?.subscriptionOptions?.freeTrial != null

    /** Restores the store account's purchases; success when the store answered. */
    suspend fun restorePurchases(source: String): RestoreResult {
        if (!Purchases.isConfigured) return RestoreResult.Failed("store not set up")
        return suspendCancellableCoroutine { cont ->
            Purchases.sharedInstance.restorePurchases(object : ReceiveCustomerInfoCallback {
                override fun onReceived(customerInfo: CustomerInfo) {
                    onCustomerInfo(customerInfo)
                    cont.resume(RestoreResult.Success)
                }

                override fun onError(error: PurchasesError) {
                    cont.resume(RestoreResult.Failed(error.message))
                }
            })
        }
    }

    /**
     * Buys the item through the store. A completed purchase updates the entitlements, is kept in
     * the storage (order id, token, signature) and is logged with where the screen was opened from.
     */
    suspend fun purchase(
        activity: Activity, item: PurchaseItem, offeringId: String?, source: String, extraSource: String?,
        params: JSONObject?, saleManager: SaleManager, analytics: AnalyticsManager, userSession: UserSession,
        storage: AppSettingsStore, dataManager: FishingDataManager, adsManager: InterstitialAdManager
    ): PurchaseResult {
        if (!Purchases.isConfigured) return PurchaseResult.Failed("store not set up")
        val result: PurchaseResult = suspendCancellableCoroutine { cont ->
            Purchases.sharedInstance.purchase(PurchaseParams.Builder(activity, item.product()).build(), object : PurchaseCallback {
                override fun onCompleted(storeTransaction: StoreTransaction, customerInfo: CustomerInfo) {
                    onCustomerInfo(customerInfo)
                    storage.setLastPurchase(storeTransaction.orderId, storeTransaction.purchaseToken, storeTransaction.signature)
                    cont.resume(PurchaseResult.Success)
                }

                override fun onError(error: PurchasesError, userCancelled: Boolean) {
                    cont.resume(if (userCancelled) PurchaseResult.Cancelled else PurchaseResult.Failed(error.message))
                }
            })
        }
        if (result is PurchaseResult.Success) {
            val json = (params ?: JSONObject()).put("source", source).put("product", item.id())
            if (extraSource != null) json.put("extra source", extraSource)
            if (offeringId != null) json.put("offering", offeringId)
            analytics.logEvent("purchase completed", json)
        }
        return result
    }

    companion object {
        private const val PREFERENCES = "purchase_manager"
        private const val RADAR_TOOLTIP_SHOWN = "radar_tooltip_viewed"
        private const val STORE_NOT_SET_UP = -1
        private const val SALE_OFFERING = "sale"
        private const val PREMIUM = "premium"
        private const val PREMIUM_BASIC = "premium_basic"
    }
}
