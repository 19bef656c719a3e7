/*
 * Starts the Adjust SDK once and reacts to its callbacks. Attribution changes become analytics
 * properties and RevenueCat attributes, and deferred deeplinks are routed into the app. Both the
 * attribution callback and a coroutine run after a delay following init fetch the Adjust device id
 * and forward it to RevenueCat. The purchase controller is looked up lazily and used only when
 * saving campaign and network to preferences returns true, which then triggers a profile sync.
 */
package unnamed

import android.content.Context
import android.content.Intent
import android.net.Uri
import com.adjust.sdk.Adjust
import com.adjust.sdk.AdjustAttribution
import com.adjust.sdk.AdjustConfig
import com.melvenix.fishingpoints.AppClass
import com.revenuecat.purchases.Purchases
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

// Sets up Adjust attribution and deferred deeplinks and passes the results on to RevenueCat and analytics
class AttributionTracker(
    private val context: Context,
    private val analytics: AnalyticsManager,
    private val purchaseProvider: ValueSupplier
) {

    /**
     * Resolved on first access, so the supplier is not queried until a profile sync is needed; the
     * cast expects the supplier to yield an AuthManager.
     */
    private val controllerLazy: Lazy<AuthManager> = lazy { resolveController() }

    private fun resolveController(): AuthManager =
        purchaseProvider.get() as AuthManager

    private val controller: AuthManager
        get() = controllerLazy.value

    var adid: String? = null
        private set

    /**
     * Makes repeated initialize calls on this instance return early.
     */
    private var initialized = false



    private fun fetchAdid() {
        // The id arrives asynchronously in this callback; it is stored first, then pushed to
        // RevenueCat.
        Adjust.getAdid { id ->
            adid = id
            syncAdjustId()
        }
    }

    private fun syncAdjustId() {
        Purchases.sharedInstance.setAdjustID(adid)
    }
    private fun handleDeeplink(deeplink: Uri?): Boolean {
        if (deeplink != null) {
            val app = context.applicationContext as AppClass
            // If the app asks for the loading screen, the link is delivered by launching that
            // screen with the link as an extra; otherwise it is stored on the app object.
            if (app.shouldStartLoadingActivity()) {
                // The loading screen is named, not referenced.
                val intent = Intent().setClassName(app, "com.melvenix.fishingpoints.LoadingActivity").apply {
                    // NEW_TASK is required because the start comes from the application context,
                    // not from an activity.
                    this.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                    this.putExtra("deeplink", deeplink.toString())
                }
                app.startActivity(intent)
            } else {
                app.setPendingDeeplink(deeplink.toString())
            }
        }
        return true
    }

    fun initialize() {
        if (initialized) return

        val sdk = "YOUR_ADJUST_APP_TOKEN"
        val env = AdjustConfig.ENVIRONMENT_PRODUCTION

        val config = AdjustConfig(context, sdk, env).apply {
            setOnAttributionChangedListener { onAttributionChanged(it) }
            setOnDeferredDeeplinkResponseListener { uri -> handleDeeplink(uri) }
        }
        Adjust.initSdk(config)
        initialized = true

        // After a delay, fetch the adid again on the main dispatcher
        CoroutineScope(Dispatchers.Default).launch {
            // Waits 1.5 s on a background dispatcher, then switches to Main to request the adid.
            delay(1500L)
            CoroutineScope(Dispatchers.Main).launch {
                fetchAdid()
            }
        }
    }

    private fun onAttributionChanged(attr: AdjustAttribution) {
        Purchases.sharedInstance.collectDeviceIdentifiers()
        fetchAdid()
        val network = attr.network
        val campaign = attr.campaign
        val creative = attr.creative
        val fb = attr.fbInstallReferrer
        val adgroup = attr.adgroup
        val isFbStr = (if (fb != null) "true" else "false")
        val prefs = AppPreferences(context)

        // Organic check
        if (attr.network.equals("Organic", ignoreCase = true) ||
            attr.trackerName.equals("Organic", ignoreCase = true)) {


            // Either field equal to Organic in any case, such as "ORGANIC", counts; a null network
            // simply fails its test.
            analytics.setProperty("attr_type", "organic")
            if (prefs.saveAppsFlyerIds("organic", "organic")) {
                controller.syncProfile()
            }
        } else {
            analytics.setProperty("attr_type", "non-organic")
            // Analytics properties are set only for non-null fields, but the RevenueCat setters
            // below receive the raw values, which may be null.
            network?.let {
                analytics.setProperty("adj_network",it)
            }
            if (campaign != null) {
                analytics.setProperty("adj_campaign",campaign)
            }
            if (creative != null) {
                analytics.setProperty("adj_creative",creative)
            }
            analytics.setProperty("adj_is_fb",isFbStr)
            if (adgroup != null) {
                analytics.setProperty("adj_ad_group",adgroup)
            }
            Purchases.sharedInstance.setMediaSource(network)
            Purchases.sharedInstance.setCampaign(campaign)
            Purchases.sharedInstance.setAdGroup(adgroup)
            if (prefs.saveAppsFlyerIds(campaign, network)) {
                controller.syncProfile()
            }
        }
    }
}
