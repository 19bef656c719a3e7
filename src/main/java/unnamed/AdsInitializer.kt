/*
 * Decides whether ads may be requested or shown, gathers user consent and initializes the mobile
 * ads SDK once. The ads lifecycle is held in initStateHolder as NOT_INITIALIZED, then
 * INITIALIZING, then INITIALIZED. maybeShowAds gathers consent, onConsentResult calls
 * initializeAds, and onInitComplete finishes the change to INITIALIZED. A 60-second timeout on the
 * main looper moves a stuck INITIALIZING back to NOT_INITIALIZED so a later call can retry.
 * canShowAds and isAdReady both read that state together with the consent manager, and every
 * purchase event refreshes the interstitial manager.
 */
package unnamed

import android.app.Activity
import android.content.Context
import android.os.Handler
import android.os.Looper
import com.melvenix.fishingpoints.AppClass
import com.melvenix.fishingpoints.purchase.PurchaseManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus

class AdsInitializer(
    private val context: Context,
    private val consentManager: ConsentManager,
    private val adsHelper: InterstitialAdManager,
    private val catalog: AdLoadTracker,
    private val analytics: AdUnitProvider,
    private val initStateHolder: AppStateProvider,
    private val preferences: AppSettings2,
    private val adConfig: ForecastManager,
    private val billingHelper: AppSettingsStore,
    private val premiumManager: PurchaseManager,
    private val dialogLauncher: NetworkMonitor,
    private val tabLauncher: AnalyticsManager,
    private val clock: LoggingRepository,
    private val scope: CoroutineScope
) {
    private val initState = initStateHolder.stateFlow()
    /**
     * True only while the state is INITIALIZED and the consent flow allows ads; Eagerly starts
     * collecting in scope at once, so value stays current with no subscriber and reads false until
     * both flows have emitted.
     */
    private val canShowAds: StateFlow<Boolean> = combine(
        initStateHolder.stateFlow(),
        consentManager.canInitializeAdsFlow()
    ) { state, canRequestAds ->
        state == InitState.INITIALIZED && canRequestAds
    }.stateIn(scope, SharingStarted.Eagerly, false)

    /**
     * Set by showConsentForm so the form is requested once; only resetConsent clears it.
     */
    private var initStarted = false
    private val mainHandler = Handler(Looper.getMainLooper())
    /**
     * Holds the pending init timeout so onInitComplete can cancel it; null when none is pending.
     */
    private var timeoutRunnable: Runnable? = null

    init {
        // Refresh the ads whenever the purchase state emits
        scope.launch {
            // Runs for the life of scope, and any emission, whatever its value, triggers a
            // refresh.
            premiumManager.purchaseEvents().collect {
                adsHelper.refresh()
            }
        }
    }

    fun canRequestAds(): Boolean = consentManager.canRequestAds()

    fun isConsentFormAvailable(): Boolean = consentManager.isConsentFormAvailable()

    fun isInitStateReady(): Boolean = initStateHolder.isInitialized()

    /**
     * With test true the manager is reset before loading; with false it only loads.
     */
    fun applyAdsMode(test: Boolean) {
        if (test) adsHelper.reset()
        adsHelper.load()
    }

    /**
     * Does nothing when the form was already started, on a device flagged by
     * DebugFlags.isAnrDevice, or for premium users; the flag is set before showing so a second
     * call while the form is open returns early.
     */
    fun showConsentForm(activity: Activity) {
        if (initStarted) return
        if (DebugFlags.isAnrDevice()) return
        if (isPremium()) return
        initStarted = true
        consentManager.showConsentForm(activity) { formError ->
            onConsentFormDismissed(formError)
        }
        consentManager.refreshConsentState()
    }

    /**
     * Clearing initStarted lets showConsentForm run again after consent is wiped.
     */
    fun resetConsent() {
        consentManager.resetConsent()
        initStarted = false
    }

    /**
     * The when branches are checked in order and the first match wins, so a premium user without a
     * location gets NO_FOR_LOC rather than IS_PREMIUM; full or partial consent both count as
     * granted.
     */
    fun showAdsOrPaywall(activity: Activity, screen: AdScreen) {
        val isFeatureEnabled = adConfig.isLocationEnabled()
        val analyticsReady = isFeatureEnabled && adConfig.getLocation() != null

        val consentGranted = consentManager.hasConsent() || consentManager.hasPartialConsent()

        val result = when {
            DebugFlags.isAnrDevice() -> EligibilityResult.ANR_DEVICE
            !analyticsReady -> EligibilityResult.NO_FOR_LOC
            isPremium() -> EligibilityResult.IS_PREMIUM
            !consentGranted -> EligibilityResult.NO_CONSENT
            else -> EligibilityResult.ALLOW
        }

        if (result == EligibilityResult.ALLOW) {
            adsHelper.show(activity, screen)
        } else {
            // Only NO_FOR_LOC notifies the location tracker; every refused result is reported with
            // the screen.
            if (result == EligibilityResult.NO_FOR_LOC) {
                adConfig.isLocationEnabled()
                adConfig.getLocation()
                (context.applicationContext as AppClass).locationTracker.onNoForLocation()
            }
            adsHelper.reportNotShown("drawer", result, screen)
        }
    }

    fun isSubscriptionActive(): Boolean {
        return billingHelper.hasActiveSubscription() || billingHelper.hasPurchasedPremium()
    }

    /**
     * ConsentChangedEvent is posted before the callback runs, and is posted even when formError is
     * non-null.
     */
    fun requestConsent(activity: Activity, callback: ConsentManager.ResultCallback) {
        consentManager.requestConsent(activity) { formError ->
            postEventAndCallback(callback, formError)
        }
    }

    fun hasConsent(): Boolean = consentManager.hasConsent()

    fun canShowInterstitial(): Boolean = preferences.canShowInterstitial()

    fun canShowBanner(): Boolean = preferences.canShowBanner()

    /**
     * Synchronous counterpart of canShowAds, reading current values instead of the flow.
     */
    fun isAdReady(): Boolean {
        return initStateHolder.isInitialized() && consentManager.canInitializeAds()
    }

    /**
     * Each loader gets this initializer plus the shared collaborators; only the activity and
     * callback come from the caller.
     */
    fun createInterstitialLoader(activity: Activity, callback: InterstitialAdLoader.Callback): InterstitialAdLoader {
        return InterstitialAdLoader(activity, callback, this, catalog, analytics, dialogLauncher, clock)
    }

    fun createRewardedLoader(activity: Activity, callback: BannerAdManager.Callback): BannerAdManager {
        return BannerAdManager(activity, callback, this, catalog, analytics, tabLauncher, clock)
    }

    /**
     * Returns early once ads are ready, so consent is gathered only while initialization or
     * consent is outstanding; it also stops when purchases disallow ads, the user is premium,
     * neither ad type is allowed, or the device is flagged.
     */
    fun maybeShowAds(activity: Activity) {
        if (isAdReady()) return

        if (!premiumManager.areAdsAllowed() || isPremium()) {
            premiumManager.areAdsAllowed()
            isPremium()
            return
        }

        if (!canShowInterstitial() && !canShowBanner()) return

        if (DebugFlags.isAnrDevice()) return

        consentManager.gatherConsent(activity) { formError ->
            onConsentResult(formError)
        }
    }

    fun getCanShowFlow(): StateFlow<Boolean> = canShowAds

    fun getCatalogItems(): List<*> = catalog.getItems()

    fun getConsentItems(): List<String> = consentManager.getConsentItems()

    fun getAdsItems(): List<*> = adsHelper.getItems()

    fun isDeviceBlocked(): Boolean = DebugFlags.isAnrDevice()

    private fun postEventAndCallback(callback: ConsentManager.ResultCallback, formError: ConsentFormError?) {
        EventBus.getDefault().post(ConsentChangedEvent())
        callback.onResult(formError)
    }

    /**
     * A consent error never starts initialization; success starts it only if the consent manager
     * permits ads.
     */
    private fun onConsentResult(formError: ConsentFormError?) {
        if (formError != null) {
            formError.errorCode()
            formError.message()
            logResult("consent error", DebugMenuState.LogsState.DebugColors.StatusColor.SUCCESS)
        } else if (consentManager.canInitializeAds()) {
            initializeAds()
        }
    }

    /**
     * Consent state is refreshed whether or not the form reported an error.
     */
    private fun onConsentFormDismissed(formError: ConsentFormError?) {
        if (formError != null) {
            formError.errorCode()
            formError.message()
            consentManager.refreshConsentState()
        } else {
            consentManager.refreshConsentState()
        }
    }

    /**
     * Acts only on INITIALIZING, so a timeout firing after initialization succeeded leaves
     * INITIALIZED untouched.
     */
    private fun resetInitializing() {
        if (initStateHolder.stateFlow().value == InitState.INITIALIZING) {
            logResult("reset to not initialized", DebugMenuState.LogsState.DebugColors.StatusColor.SUCCESS)
            initStateHolder.setState(InitState.NOT_INITIALIZED)
        }
    }

    private fun logResult(message: String, color: DebugMenuState.LogsState.DebugColors.StatusColor) {
    }

    private fun isPremium(): Boolean = (context.applicationContext as AppClass).isPremium()

    /**
     * Moving to INITIALIZING before the SDK call makes repeat calls return at the first check
     * until either completion or the timeout changes the state.
     */
    private fun initializeAds() {
        if (initStateHolder.stateFlow().value != InitState.NOT_INITIALIZED) return
        if (!consentManager.canInitializeAds()) return

        initStateHolder.setState(InitState.INITIALIZING)

        // Falls back to NOT_INITIALIZED if the SDK does not report back within a minute
        timeoutRunnable = Runnable {
            resetInitializing()
        }
        // 60000 ms is 60 s; if onInitComplete has not cancelled it by then, resetInitializing runs
        // on the main thread.
        mainHandler.postDelayed(timeoutRunnable!!, 60000L)

        consentManager.onAdsInitializationStarted()

        // SDK initialization runs on the IO dispatcher in its own scope, off the main thread.
        CoroutineScope(Dispatchers.IO).launch {
            val initializationConfig = InitializationConfig.Builder("ca-app-pub-0000000000000000~0000000000").build()
            MobileAds.initialize(context, initializationConfig) { initStatus ->
                onInitComplete(initStatus)
            }
        }
    }

    /**
     * Test device IDs are applied to the request configuration before the main-thread steps, so
     * the first load already uses them.
     */
    private fun onInitComplete(initStatus: InitializationStatus) {
        val testDeviceIds = TEST_DEVICE_IDS.toList()
        val configuration = RequestConfiguration.Builder()
            .setTestDeviceIds(testDeviceIds)
            .build()
        MobileAds.setRequestConfiguration(configuration)

        // The timeout is removed before the state becomes INITIALIZED, and the load runs only
        // after that change.
        CoroutineScope(Dispatchers.Main).launch {
            timeoutRunnable?.let { mainHandler.removeCallbacks(it) }
            timeoutRunnable = null

            initStateHolder.setState(InitState.INITIALIZED)
            logResult("Mobile Ads SDK initialized", DebugMenuState.LogsState.DebugColors.StatusColor.SUCCESS)
            adsHelper.load()
        }
    }

    companion object {
        /**
         * Passed to setTestDeviceIds in onInitComplete so ad requests from these devices are
         * marked as test requests.
         */
        private val TEST_DEVICE_IDS = listOf(
            "7E3BA1C83F4D280F3C27BF92C11FFF2D",
            "074A3C0333C0A7B6456E53230503258B",
            "4CAE10694A8F82B90E609365123816CB",
            "2E03D9395C8FB9E0AD4F2340323CA872",
            "CD4AD5517F6960129D5AC08521C95E21",
            "85CE022BD512196FF3AF4051E870253A",
            "38ED7BF034916843A6A6D838975CFB75",
            "D483667C620F98FE7A3B949CFBFCDB3",
            "CD483667C620F98FE7A3B949CFBFCDB3",
            "8CEBA5B36ED8DAD4821430FC2E62B907",
            "8B1875883762C75303F1A048DC854C93",
            "861BD4AC362650B121C223FE63F77341",
            "8B1875883762C75303F1A048DC854C93",
            "emulator"
        )
    }
}
