/*
 * Decides whether the Superwall SDK may run, configures it once, and keeps it in step with the
 * app's subscription state, user identity and paywall attributes. An init coroutine reads a remote
 * eligibility flag and then collects subscription states. Each state becomes a Superwall status
 * that is applied at once or held until configuration completes. configure() starts the SDK only
 * when the app is eligible and the SDK is not yet started; its completion, onInitialized, installs
 * this object as delegate and flushes the pending status, user attributes, device attributes and
 * local resources. presentPaywall() records a presentation context and registers a placement with
 * a parameter map, which the didPresentPaywall callback later matches to derive the analytics
 * source.
 */
package unnamed

import android.content.Context
import android.net.Uri
import android.os.Bundle
import android.util.Pair
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import com.google.firebase.auth.FirebaseUser
import com.melvenix.fishingpoints.AppClass
import com.melvenix.fishingpoints.R
import com.melvenix.fishingpoints.purchase.PurchaseManager
import com.revenuecat.purchases.Purchases
import com.superwall.sdk.Superwall
import com.superwall.sdk.analytics.superwall.SuperwallEvent
import com.superwall.sdk.analytics.superwall.SuperwallEventInfo
import com.superwall.sdk.config.options.SuperwallOptions
import com.superwall.sdk.delegate.SuperwallDelegate
import com.superwall.sdk.delegate.subscription_controller.PurchaseController
import com.superwall.sdk.identity.identify
import com.superwall.sdk.identity.setUserAttributes
import com.superwall.sdk.models.entitlements.Entitlement
import com.superwall.sdk.models.entitlements.SubscriptionStatus
import com.superwall.sdk.paywall.presentation.PaywallInfo
import com.superwall.sdk.paywall.presentation.PaywallPresentationHandler
import com.superwall.sdk.paywall.presentation.register
import com.superwall.sdk.paywall.view.webview.PaywallResource
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.joda.time.DateTime
import org.joda.time.DateTimeZone
import org.json.JSONObject
import tracking.TrackingEvent
import tracking.TrackingProperty
import unnamed.AppMessages.Banner.Style.StatusColor
import unnamed.OnboardingRepository.Companion.findPageData
import java.net.URI

/**
 * The constructor casts the given context to AppClass, so any other Context fails with a
 * ClassCastException when the manager is built.
 */
class SuperwallManager(
    context: Context,
    private val appSettings: AppSettings2,
    private val billingState: BillingState,
    private val toaster: LoggingRepository,
    private val remoteConfig: RemoteConfig,
    private val analytics: AnalyticsManager,
    private val sessionStats: AppSettingsStore,
    private val appInfo: AppPreferences,
    private val saleInfo: SaleManager,
    private val purchaseManager: PurchaseManager,
    private val surveyRepository: DataStore<Preferences>,
    private val featureFlags: FeatureFlags4,
    private val nauticalChartsProvider: ValueSupplier,
    private val mapLayersProvider: ValueSupplier,
    private val riverDataProvider: ValueSupplier,
    private val poiProvider: ValueSupplier,
    private val speciesProvider: ValueSupplier,
    private val paywallStoreProvider: ValueSupplier,
) : SuperwallDelegate {

    // -------- Dependencies --------
    private val appClass: AppClass = context as AppClass

    // -------- Constants --------
    private val premiumEntitlementId = "premium"
    /**
     * These entitlement ids go into Active statuses in applySubscriptionStatus: Basic gets this
     * one and Premium gets premiumEntitlementId.
     */
    private val premiumBasicEntitlementId = "premium_basic"
    private val superwallApiKey = "pk_YOUR_SUPERWALL_API_KEY"

    // -------- Presentation state --------
    var presentationHandler: PaywallPresentationHandler = PaywallPresentationHandler()
        /**
         * Never replaced. registerPaywallCallbacks attaches callbacks to it during configure,
         * before Superwall.configure runs.
         */
        private set
    /**
     * Holds the context of the last presentPaywall call. didPresentPaywall compares its eventName
     * with the event that triggered the paywall, and didDismissPaywall resets it to null.
     */
    private var presentation: SuperwallEventProperties.SuperwallEventPurchaseScreenSource? = null
    /**
     * Set by willPresentPaywall and again by didPresentPaywall. On dismiss it is cleared only when
     * the dismissed paywall has the same identifier.
     */
    var currentPaywall: PaywallInfo? = null
        private set
    /**
     * Snapshot taken by syncDeviceAttributes after a successful init. Until then it is null, so
     * demandScore and demandTier also return null.
     */
    private var deviceAttributes: Map<String, Any?>? = null

    // -------- Init state --------
    private var initState: SdkInitState = SdkInitState.NotInitialized
    /**
     * True only between the start of Superwall.configure and its completion. In that window it
     * keeps isSuperwallReady false and blocks a second configure.
     */
    private var isInitializing: Boolean = false
    /**
     * Holds the latest status produced while the SDK was not ready. Each new status replaces the
     * previous one, and onInitialized applies it once and then clears it.
     */
    private var pendingSubscriptionStatus: SubscriptionStatus? = null

    // -------- User / subscription flags --------
    var user: FirebaseUser? = null
        /**
         * Only non-anonymous users are stored here, by identifyUser. syncUserAttributes reads the
         * display name from this field.
         */
        private set
    /**
     * Set from the remote flag in the init coroutine. Until that coroutine has run it is false, so
     * an early configure call sees only the other three eligibility conditions.
     */
    private var superwallEligibilityCheck = false
    /**
     * Assigned only in configure, just before the SDK starts. Reading it before then throws
     * UninitializedPropertyAccessException.
     */
    lateinit var swPurchaseController: PurchaseController
        private set

    /**
     * Long-lived IO scope for the subscription collector and showMessage. The SupervisorJob keeps
     * one failed child from cancelling the others.
     */
    private val coroutineScope = CoroutineScope(Dispatchers.IO + SupervisorJob())

    /**
     * Each controller below is fetched from its supplier on first access and then cast. A supplier
     * that returns another type throws ClassCastException at that first access, not at
     * construction.
     */
    val paywallStore: TokenManager by lazy {
        paywallStoreProvider.get() as TokenManager
    }
    val mapLayers: LocationProvider by lazy {
        mapLayersProvider.get() as LocationProvider
    }
    val nauticalCharts: NauticalChartController by lazy {
        nauticalChartsProvider.get() as NauticalChartController
    }
    val riverData: WaterStationController by lazy {
        riverDataProvider.get() as WaterStationController
    }
    val poi: PoiController by lazy {
        poiProvider.get() as PoiController
    }
    val species: RiverState by lazy {
        speciesProvider.get() as RiverState
    }

    init {
        // Read the remote eligibility flag, then keep Superwall in sync with the subscription state
        coroutineScope.launch {
            // Only an exact match with the fixed value sets the check. Any other value, including
            // null, leaves it false.
            val remoteFlag: String? = remoteConfig.getString("SWTTOFASKTE")
            setSubscriptionCheckPassed(remoteFlag == "sC9NiPL8ZoD0TshoEwrUbg")
            // Collects until the scope is cancelled. Each state is first pushed to Superwall, or
            // held as pending, and then attributes are rebuilt; syncUserAttributes returns at once
            // while the SDK is not ready.
            purchaseManager.getSubscriptionState().collect { state ->
                applySubscriptionStatus(state)
                syncUserAttributes()
            }
        }
    }

    /**
     * Read-only accessors to injected collaborators. DemandScoreUpdater writes its user properties
     * through analyticsProperty.
     */
    val analyticsProperty: AnalyticsManager
        get() = analytics

    val purchaseManagerProperty: PurchaseManager
        get() = purchaseManager

    val saleInfoProperty: SaleManager
        get() = saleInfo

    val featureFlagsProperty: FeatureFlags4
        get() = featureFlags

    private fun setPresentation(paywallPresentationContext: SuperwallEventProperties.SuperwallEventPurchaseScreenSource?) {
        presentation = paywallPresentationContext
    }

    fun getPresentation(): SuperwallEventProperties.SuperwallEventPurchaseScreenSource? {
        return presentation
    }

    /**
     * Can be called from outside as well as from the init coroutine. The value only matters at the
     * next configure call, through isEligibleForSuperwall.
     */
    fun setSubscriptionCheckPassed(passed: Boolean) {
        superwallEligibilityCheck = passed
    }

    fun getPaywalls(): List<Any> {
        return ArrayList()
    }

    // -------- Startup / init state --------
    private val isEligibleForSuperwall: Boolean
        get() {
            // Any one of the four conditions is enough. configure refreshes billingState before
            // reading this.
            return appSettings.isUseSw() ||
                    billingState.hasEligiblePurchase() ||
                    billingState.hasEligibleDevice() ||
                    superwallEligibilityCheck
        }

    /**
     * Can be called repeatedly, but the SDK is configured at most once. After a failed attempt
     * initState stays InitializationFailed, so later calls skip configuration too.
     */
    fun configure(useToofa: Boolean?, fromOnboarding: Boolean?) {
        billingState.refresh()

        // Initiate SDK if eligible && not initialized
        if (isEligibleForSuperwall) {
            if (!Superwall.initialized && !isInitializing &&
                (initState == SdkInitState.NotInitialized)
            ) {
                // The purchase controller must exist before Superwall.configure, which receives
                // it. This manager is passed to it as one of its collaborators.
                swPurchaseController = StorePurchaseController(
                    appClass,
                    this,
                    purchaseManager,
                    saleInfo,
                    sessionStats,
                    appInfo,
                    analytics,
                    paywallStore
                )

                val options = SuperwallOptions()
                // External data collection is turned off. Optimistic loading follows the app
                // setting, and the same setting is mirrored to analytics as sw_optim.
                options.isExternalDataCollectionEnabled = false
                options.paywalls.optimisticLoading = appSettings.isSwOptim()
                analytics.setUserProperty("sw_optim", appSettings.isSwOptim())

                registerPaywallCallbacks()

                // Marking the manager as initializing before configure stops a re-entrant call
                // during startup from starting a second configuration. It also reports the
                // Initializing state through use_sw.
                isInitializing = true
                setInitState(SdkInitState.Initializing)

                // No activity provider is supplied. The completion result goes to onInitialized,
                // which clears isInitializing whether configuration succeeded or failed.
                Superwall.configure(
                    applicationContext = appClass,
                    apiKey = superwallApiKey,
                    purchaseController = swPurchaseController,
                    options = options,
                    activityProvider = null,
                    completion = { result ->
                        onInitialized(result)
                    }
                )
            }
        } else {
            // Not eligible: clear the flag while the SDK was never started
            if (!Superwall.initialized && !isInitializing) analytics.clearUserProperty("use_sw")
        }
    }

    // -------- Event routing --------
    override fun handleSuperwallEvent(eventInfo: SuperwallEventInfo) {
        when (eventInfo.event) {
            is SuperwallEvent.FirstSeen,
            is SuperwallEvent.IdentityAlias,
            is SuperwallEvent.AppInstall,
            is SuperwallEvent.DeepLink,
            is SuperwallEvent.PaywallOpen,
            is SuperwallEvent.PaywallClose -> Unit

            is SuperwallEvent.PaywallDecline -> StatusColor.SUCCESS

            is SuperwallEvent.PaywallResponseLoadComplete -> Unit

            is SuperwallEvent.PaywallResponseLoadFail,
            is SuperwallEvent.PaywallProductsLoadFail -> StatusColor.SUCCESS

            is SuperwallEvent.CustomPlacement -> Unit
            is SuperwallEvent.SurveyResponse -> Unit

            is SuperwallEvent.ConfigFail -> StatusColor.SUCCESS

            else -> Unit
        }
    }

    /**
     * Returns false when the SDK is not ready, or when Superwall's handleDeepLink result is a
     * failure. Otherwise it returns the SDK's own answer.
     */
    fun handleDeepLink(uri: Uri): Boolean {
        return if (isSuperwallReady) {
            Superwall.instance.handleDeepLink(uri).getOrNull() ?: false
        } else {
            false
        }
    }

    val aliasId: String?
        get() {
            if (!isSuperwallReady) return null
            // Read from Superwall's user attributes. A missing key or a non-String value gives
            // null.
            val aliasVal = Superwall.instance.userAttributes.get("aliasId") ?: return null
            return if (aliasVal is String) aliasVal else null
        }

    val demandScore: Double?
        get() {
            // Only a value stored as Double is returned. A missing map, a missing key or another
            // numeric type such as Int gives null.
            val value: Any = deviceAttributes?.get("demandScore") ?: return null
            return if (value is Double) value else null
        }

    val demandTier: String?
        get() {
            // Same rule as demandScore, but the value must be a String.
            val value: Any = deviceAttributes?.get("demandTier") ?: return null
            return if (value is String) value else null
        }

    /**
     * Checks Superwall.initialized directly instead of isSuperwallReady.
     */
    val isPaywallPresented: Boolean
        get() = Superwall.initialized && Superwall.instance.isPaywallPresented

    /**
     * Ready means the SDK is initialized and the configure completion has run. onInitialized
     * clears isInitializing before its syncs, so the syncs it triggers pass this check.
     */
    val isSuperwallReady: Boolean
        get() = Superwall.initialized && !isInitializing

    /**
     * Builds the whole attribute map on an IO coroutine and applies it on Main. Attributes that no
     * longer hold are put with null values rather than left out of the map.
     */
    fun syncUserAttributes() {
        if (!isSuperwallReady) return

        CoroutineScope(Dispatchers.IO).launch {
            val attributes = buildMap<String, Any?> {

                // -------- User profile --------
                user?.let {
                    // NAME is added only for a non-anonymous user who has a display name.
                    if (!it.isAnonymous) {
                        it.displayName?.let { name ->
                            put(UserAttributeKey.NAME.key, name)
                        }
                    }
                }

                // -------- Install info --------
                val installMillis = appInfo.getFirstSessionTime()
                // A first-session time of 0 or less gives null. Otherwise the millis are formatted
                // by Joda as an ISO-8601 string in UTC.
                put(
                    UserAttributeKey.FP_INSTALL_DATE.key,
                    if (installMillis > 0) DateTime(installMillis).withZone(DateTimeZone.UTC).toString() else null
                )

                val installVersion = appInfo.getSettingsVersionName()
                // An empty version name is stored as null.
                put(
                    UserAttributeKey.FP_INSTALL_VERSION.key,
                    if (installVersion.isNotEmpty()) installVersion else null
                )

                // -------- Survey --------
                val pages = OnboardingRepository.readPageStates(surveyRepository)
                // When no onboarding page states are stored, both survey keys are left out rather
                // than set to null.
                pages?.let {
                    // Each survey answer is added only when findPageData returns a value for that
                    // page.
                    it.findPageData("ob_survey_fisherman_type")
                        ?.let { v ->
                            put(UserAttributeKey.OB_SURVEY_FISHERMAN_TYPE.key, v)
                        }

                    it.findPageData("ob_survey_fisherman_where")
                        ?.let { v ->
                            put(UserAttributeKey.OB_SURVEY_FISHERMAN_WHERE.key, v)
                        }
                }

                // -------- Subscription / sale --------
                val sku = purchaseManager.getActiveSku()
                // The SKU is reported only when the app is premium and a SKU is known; otherwise
                // the key is null.
                if (appClass.isPremium() && sku != null) {
                    put(PaywallAttributeKey.CURRENT_PURCHASED_SKU.key, sku)
                } else {
                    put(PaywallAttributeKey.CURRENT_PURCHASED_SKU.key, null)
                }

                // Availability flags. Each controller's first access here triggers its lazy lookup
                // and cast.
                put(AvailabilityKey.RainRadar.key, featureFlags.isRainRadarAvailable())
                put(AvailabilityKey.NauticalCharts.key, nauticalCharts.isAvailable())
                put(AvailabilityKey.RiverData.key, riverData.isAvailable())
                put(AvailabilityKey.Species.key, species.isAvailable())
                put(AvailabilityKey.MapLayers.key, mapLayers.isAvailable())
                put(AvailabilityKey.Poi.key, poi.isAvailable())

                put(PaywallAttributeKey.SALE.key, saleInfo.hasSale())

                if (saleInfo.isRemoteSaleRunning()) {
                    put(PaywallAttributeKey.SALE_CODE.key, saleInfo.remoteSaleCode().toString())
                } else {
                    put(PaywallAttributeKey.SALE_CODE.key, null)
                }

                if (saleInfo.isDeeplinkSaleRunning()) {
                    put(PaywallAttributeKey.SALE_CODE.key, saleInfo.deeplinkSaleCode())
                } else {
                    put(PaywallAttributeKey.SALE_CODE.key, null)
                }

                // -------- Subscription status --------
                val state = purchaseManager.getSubscriptionState().value
                // Premium and Basic count as active. Inactive and Unknown both go to the clearing
                // branch.
                val hasActiveSubscription =
                    state is SubscriptionState.Premium ||
                            state is SubscriptionState.Basic

                if (hasActiveSubscription) {
                    put(
                        UserAttributeKey.IN_TRIAL_PERIOD.key,
                        purchaseManager.hasTrial()
                    )
                    put(
                        UserAttributeKey.WILL_RENEW.key,
                        purchaseManager.willRenew()
                    )
                    put(
                        UserAttributeKey.PURCHASED_STORE.key,
                        purchaseManager.getPurchaseStore()
                    )
                } else {
                    // Not active → clear all subscription-derived attributes
                    put(UserAttributeKey.IN_TRIAL_PERIOD.key, null)
                    put(UserAttributeKey.WILL_RENEW.key, null)
                    put(UserAttributeKey.PURCHASED_STORE.key, null)

                    // "Was premium" flag
                    if (purchaseManager.isStatusLoaded()) {
                        put(
                            UserAttributeKey.WAS_PREMIUM.key,
                            purchaseManager.getExpirationDate() != null
                        )
                    } else {
                        put(UserAttributeKey.WAS_PREMIUM.key, null)
                    }
                }

                // RevenueCat storefront country code
                put(
                    UserAttributeKey.RC_STOREFRONT_COUNTRY_CODE.key,
                    purchaseManager.getStorefrontCountryCode()
                )
            }

            // The map is built off the main thread and only this call is made on Main.
            withContext(Dispatchers.Main) {
                Superwall.instance.setUserAttributes(attributes)
            }
        }
    }

    /**
     * Called from onInitialized after a successful configure. Each key maps a resource name used
     * by paywalls to a bundled drawable, so the paywall can load it locally.
     */
    private fun setLocalPaywallResources() {
        if (!isSuperwallReady) return

        val paywallResources: Map<String, PaywallResource> = mapOf(
            "p_bkgrnd_tone" to PaywallResource.FromResources(R.drawable.p_bkgrnd_tone),
            "o11_fish_activity" to PaywallResource.FromResources(R.drawable.o11_fish_activity),
            "o11_waves_tides" to PaywallResource.FromResources(R.drawable.o11_waves_tides),
            "o11_weather_moon" to PaywallResource.FromResources(R.drawable.o11_weather_moon),
            "o11_river" to PaywallResource.FromResources(R.drawable.o11_river),
            "o11_locations" to PaywallResource.FromResources(R.drawable.o11_locations),
            "o11_import" to PaywallResource.FromResources(R.drawable.o11_import),
            "o11_nautical" to PaywallResource.FromResources(R.drawable.o11_nautical),
        )

        Superwall.instance.setLocalResources(paywallResources)
    }

    /**
     * Every state change is also written to the use_sw user property using the state's value.
     */
    private fun setInitState(state: SdkInitState) {
        initState = state
        analytics.setUserProperty("use_sw", state.value)
    }

    /**
     * Fetches device attributes on IO and caches them in deviceAttributes. Then, on Main,
     * DemandScoreUpdater pushes demand score and tier to analytics. The cache must be written
     * first because the updater reads it through demandScore and demandTier.
     */
    private fun syncDeviceAttributes() {
        if (!isSuperwallReady) return

        CoroutineScope(Dispatchers.IO).launch {
            val attrs = Superwall.instance.deviceAttributes()
            deviceAttributes = attrs
            withContext(Dispatchers.Main) {
                DemandScoreUpdater(this@SuperwallManager).run()
            }
        }
    }

    // -------- Callbacks --------

    private fun registerPaywallCallbacks() {
        presentationHandler.onDismiss { _, _ -> }
        presentationHandler.onPresent { _ -> }
        presentationHandler.onError { _ -> }
        presentationHandler.onSkip { _ -> }
    }

    /**
     * isInitializing is cleared first for both outcomes. On success this makes isSuperwallReady
     * true for the calls below; on failure configure stays blocked by initState.
     */
    private fun onInitialized(result: Result<Unit>) {
        isInitializing = false
        if (result.isSuccess) {
            // The delegate is set first so that events raised during the following syncs reach
            // this object's callbacks.
            Superwall.instance.delegate = this@SuperwallManager
            analytics.setUserProperty("sw_id", aliasId)
            setInitState(SdkInitState.Initialized)
            // A status collected before the SDK was ready is applied here once and then dropped.
            pendingSubscriptionStatus?.let { status ->
                Superwall.instance.setSubscriptionStatus(status)
                pendingSubscriptionStatus = null
            }
            syncUserAttributes() // pass users attributes to SW
            syncDeviceAttributes()
            setLocalPaywallResources() // Set local paywall resources
        } else {
            // No retry follows. A later configure sees InitializationFailed and does nothing.
            setInitState(SdkInitState.InitializationFailed)
        }
    }

    /**
     * Registers event.label as a Superwall placement with a parameter map. When the SDK is not
     * ready, only featureGatingBlock runs: no paywall, no presentation context and no
     * onFeatureAccessed call.
     */
    fun presentPaywall(
        event: AnalyticsEvent2,
        customParameters: SuperwallEventProperties.SuperwallEventAdditionalParams?,
        entryPoint: String?,
        entryExtra: String?,
        entryReason: String?,
        handler: PaywallPresentationHandler? = null,
        featureGatingBlock: (() -> Unit)? = null
    ) {
        val paywallReady = isSuperwallReady

        if (paywallReady) {

            // -------- Base params --------
            val data = customParameters?.toParamMap()?.toMutableMap()
                ?: SuperwallEventProperties.SuperwallEventAdditionalParams.Builder
                    .create(
                        saleInfo,
                        featureFlags,
                        nauticalCharts,
                        riverData,
                        mapLayers,
                        poi,
                        species
                    )
                    .toParamMap().toMutableMap()

            // -------- Entry attributes --------
            entryPoint?.let { data[PaywallAttributeKey.SOURCE.key] = it }
            entryExtra?.let { data[PaywallAttributeKey.EXTRA_SOURCE.key] = it }
            // SOURCE_REASON is always present and defaults to "none". SOURCE and EXTRA_SOURCE are
            // added only when given.
            data[PaywallAttributeKey.SOURCE_REASON.key] = entryReason ?: "none"

            // -------- Purchase / subscription attributes --------
            when {
                // The first matching branch wins: premium gives ACTIVE with purchase details, a
                // loaded non-premium status gives INACTIVE, and anything else gives UNKNOWN. For
                // INACTIVE with no expiration date, WAS_PREMIUM is left out rather than set to
                // false.
                appClass.isPremium() -> {
                    data[PaywallAttributeKey.SUBSCRIPTION_STATUS.key] = "ACTIVE"
                    // An empty string stands in when no SKU is known. A known SKU is written again
                    // below under the same condition.
                    data[PaywallAttributeKey.CURRENT_PURCHASED_SKU.key] =
                        purchaseManager.getActiveSku() ?: ""
                    data[UserAttributeKey.IN_TRIAL_PERIOD.key] =
                        purchaseManager.hasTrial()
                    data[UserAttributeKey.WILL_RENEW.key] =
                        purchaseManager.willRenew()
                    data[UserAttributeKey.PURCHASED_STORE.key] =
                        purchaseManager.getPurchaseStore()
                }

                purchaseManager.isStatusLoaded() -> {
                    data[PaywallAttributeKey.SUBSCRIPTION_STATUS.key] = "INACTIVE"
                    if (purchaseManager.getExpirationDate() != null) {
                        data[UserAttributeKey.WAS_PREMIUM.key] = true
                    }
                }

                else -> {
                    data[PaywallAttributeKey.SUBSCRIPTION_STATUS.key] = "UNKNOWN"
                }
            }

            // Storefront
            purchaseManager.getStorefrontCountryCode()?.let {
                // Added only when a storefront country code is known.
                data[PaywallAttributeKey.RC_STOREFRONT_COUNTRY_CODE.key] = it
            }
            // SKU passthrough (only allowed when active)
            val currentSku = purchaseManager.getActiveSku()
            val hasAccess = appClass.isPremium()

            // Uses the same premium test as the ACTIVE branch, so a non-null SKU overwrites the
            // value written there with the same SKU.
            if (hasAccess && currentSku != null) {
                data[PaywallAttributeKey.CURRENT_PURCHASED_SKU.key] = currentSku
            }

            // -------- Track presentation context --------
            setPresentation(
                SuperwallEventProperties.SuperwallEventPurchaseScreenSource(
                    event.label,
                    entryPoint,
                    entryExtra,
                    entryReason
                )
            )

            // -------- Superwall registration --------
            val paramsToSend = data

            // The presentation context was stored just above so that didPresentPaywall can match
            // it. The trailing block is the feature closure given to register: it calls
            // PaywallEvents.onFeatureAccessed and then the caller's block. A null handler is
            // passed through as is.
            Superwall.instance.register(
                event.label,
                paramsToSend,
                handler
            ) {
                PaywallEvents.onFeatureAccessed()
                featureGatingBlock?.invoke()
            }

        } else {
            // SDK not ready → run the feature block directly
            featureGatingBlock?.invoke()
        }
    }

    // Presents the paywall for the event with default parameters
    fun presentForEvent(paywallTypeToPresent: AnalyticsEvent2) {
        // With every entry field null, default parameters are built, SOURCE_REASON becomes "none",
        // and no handler or feature block is passed.
        presentPaywall(paywallTypeToPresent, null, null, null, null)
    }

    override fun didDismissPaywall(paywallInfo: PaywallInfo) {
        // Only a matching identifier clears currentPaywall, so dismissing an older paywall leaves
        // a newer one in place. The presentation context is cleared in every case.
        if (currentPaywall?.identifier == paywallInfo.identifier) {
            currentPaywall = null
        }

        clearPresentation()
    }

    /**
     * Runs after willPresentPaywall has set currentPaywall. It records any experiment, derives the
     * source from the stored presentation context, bumps the view count and logs the view in
     * several formats.
     */
    override fun didPresentPaywall(paywallInfo: PaywallInfo) {
        currentPaywall = paywallInfo

        paywallInfo.experiment?.let { experiment ->
            val key =
                "sw_exp_${experiment.groupId}_${experiment.id}"
            // Example: groupId g1, experiment id e5 and variant id v2 give the user property
            // sw_exp_g1_e5 with the value v2.
            val value = experiment.variant.id

            // The same key and value are shown through showMessage as a toast-style message.
            showMessage("SW Exp", "AMP & RC UP $key : $value", "")

            analytics.setUserProperty(key, value)

            // RevenueCat attributes are set only when Purchases is configured; analytics gets the
            // property in either case.
            if (Purchases.isConfigured) {
                val sharedInstance = Purchases.sharedInstance
                sharedInstance.setAttributes(mapOf(key to value))
            }
        }

        val presentedByEvent = paywallInfo.presentedByEventWithName
        val presentationType = presentation?.eventName

        val source: String
        val entryPoint: String?

        if (presentedByEvent != null && presentationType != null) {
            // Case-insensitive substring match. A presentedByEventWithName of Open_Map_Layers
            // contains a stored eventName of map_layers, so the stored source and extra source are
            // used. A mismatch, or either value null, gives "unknown" and no entry point.
            if (presentedByEvent.contains(
                    presentationType, true
                )
            ) {
                source = presentation?.purchaseScreenSource ?: "unknown"
                entryPoint = presentation?.purchaseScreenExtraSource
            } else {
                source = "unknown"
                entryPoint = null
            }
        } else {
            source = "unknown"
            entryPoint = null
        }

        // The count property is cleared and then set again from sessionStats after the increment.
        sessionStats.incrementPurchaseViewCount()
        analytics.clearUserProperty("purchase view count")
        analytics.setUserProperty("purchase view count", sessionStats.getPageViewCount());

        val originalParams = JSONObject()
        val bundle = Bundle()

        // Time since app start, in seconds
        val appStartTimeSeconds: Int = (appClass.getStartTime() / 1000).toInt()
        // Both values are in whole seconds. Example: start at 1_000_000 ms gives 1000 s, and now
        // at 1_090_500 ms gives 1090 s, so the duration is 90.
        val appStartDurationSeconds: Int = ((System.currentTimeMillis() / 1000).toInt() - appStartTimeSeconds)

        // Analytics data
        val ev = EventLogger
        // Nested putValue calls build a JSON object with source, extra source and
        // app_start_duration. appendEventParams then adds details from currentPaywall.
        val jsonParams = ev.putValue(
            ev.putValue(
                ev.putValue(originalParams, "source", source),
                "source extra ", entryPoint
            ),
            "app_start_duration", appStartDurationSeconds
        )
        val fancyParams = SuperwallEventProperties.appendEventParams(currentPaywall, jsonParams)

        val bb = BundleBuilder
        // Builds a bundle with source, extra source and screen provider, the last one fixed to sw.
        val viewBundle = bb.put(
            bb.put(bb.of("source", source), "extra source", source),
            "screen provider", "sw"
        )
        analytics.logEvent("Purchase", fancyParams)
        analytics.logBundle("Purchase View", viewBundle)

        // New Analytics
        analytics.logPairs(
            TrackingEvent.EVENT_PURCHASE_VIEW,
            Pair.create(TrackingProperty.PROPERTY_SOURCE, source),
            Pair.create(TrackingProperty.HAS_SALE, saleInfo.hasSale()),
            Pair.create(TrackingProperty.SALE_CODE, saleInfo.remoteSaleCode()),
            Pair.create(
                TrackingProperty.HAS_TRIAL_AVAILABLE, purchaseManager.hasTrialAvailable()
            )
        )

        // This bundle leaves out an empty source and a null or empty entry point.
        val bun = Bundle()
        if (source.isNotEmpty()) bun.putString("source", source)
        if (entryPoint != null && !entryPoint.isEmpty()) bun.putString("extraSource", entryPoint)
        analytics.logBundle("Purchase view", bun)

        analytics.trackEvent("2dffue")
    }

    override fun paywallWillOpenDeepLink(url: Uri) {}
    override fun paywallWillOpenURL(url: URI) {}
    override fun handleCustomPaywallAction(name: String) {}
    override fun willDismissPaywall(paywallInfo: PaywallInfo) {}
    /**
     * Sets currentPaywall before didPresentPaywall runs, so appendEventParams there sees the
     * presented paywall.
     */
    override fun willPresentPaywall(paywallInfo: PaywallInfo) {
        this.currentPaywall = paywallInfo
    }

    fun onPresentInfo(info: PaywallInfo) {
    }

    fun onErrorReceived(error: Throwable) {
    }

    fun onWillDismiss(info: PaywallInfo) {
    }

    fun onCustomAction(name: String) {
    }

    private fun clearPresentation() {
        presentation = null
    }

    /**
     * Basic and Premium become Active with their own entitlement, and Inactive and Unknown map
     * directly. When the SDK is not ready, only the latest status is kept for onInitialized.
     */
    private fun applySubscriptionStatus(status: SubscriptionState) {
        val swStatus = when (status) {
            is SubscriptionState.Inactive -> SubscriptionStatus.Inactive
            is SubscriptionState.Basic -> SubscriptionStatus.Active(setOf(Entitlement(premiumBasicEntitlementId)))
            is SubscriptionState.Premium -> SubscriptionStatus.Active(setOf(Entitlement(premiumEntitlementId)))
            is SubscriptionState.Unknown -> SubscriptionStatus.Unknown
        }
        if (isSuperwallReady) {
            Superwall.instance.setSubscriptionStatus(swStatus)
        } else {
            pendingSubscriptionStatus = swStatus
        }
    }

    /**
     * For a non-anonymous user, the user is stored even when the SDK is not ready. In that case
     * identify is not called here, but later attribute syncs read the stored user.
     */
    fun identifyUser(userToSet: FirebaseUser) {
        // For an anonymous user the user is neither stored nor identified.
        if (userToSet.isAnonymous) return
        this.user = userToSet
        if (isSuperwallReady) {
            // user is non-null here because it was assigned just above.
            Superwall.instance.identify(user!!.uid)
            analytics.setUserProperty("sw_id", this.aliasId)
            syncUserAttributes()
        }
    }

    fun showMessage(title: String, message: String?, type: String, color: StatusColor? = null) {

        // A null message leaves only the type. Example: message Saved and type ok give Saved, two
        // newlines, then ok.
        val itemMessage = message?.let { "$it\n\n" } ?: ""

        // The toast is shown from the long-lived IO scope. When no color is given, the palette's
        // default color is used.
        coroutineScope.launch {
            val colorInt = color?.colorValue ?: ColorPalette.defaultColor()
            toaster.show(title, itemMessage + type, colorInt)
        }
    }

    fun showNotice(title: String?, message: String, color: StatusColor? = null) {
    }
}
