/*
 * Runs the subscription purchase screen: it hosts a details fragment, loads the monthly and yearly
 * store products through the purchase manager, keeps their owned and sale state current, and runs
 * purchase and restore flows off the main thread. Control goes from onServiceReady to
 * loadProducts, then to purchaseListener.onProductsLoaded and observePurchaseStatus; every status
 * change then reaches statusListener, which calls updateProducts to push products into the
 * fragments. onCreate reads the entry state from the intent (source, extra source, the p1s flag
 * and extra JSON params), and the analytics events reuse it. A purchase click builds a
 * PurchaseItem for the chosen period, logs it and starts the purchase; success closes the screen
 * and any other result only hides the loading state.
 */
package com.melvenix.fishingpoints

import unnamed.InterstitialAdManager
import analytics.BundleUtils
import util.JsonUtils
import android.app.AlertDialog
import android.app.NotificationManager
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.net.ConnectivityManager
import android.os.Bundle
import android.util.Pair
import android.view.MenuItem
import android.widget.Toast
import androidx.appcompat.widget.Toolbar
import offers.OfferType
import com.melvenix.fishingpoints.purchase.PurchaseManager
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GoogleApiAvailability
import com.google.android.material.appbar.AppBarLayout
import com.revenuecat.purchases.models.StoreProduct
import com.melvenix.fishingpoints.database.FishingDataManager
import databinding.ActivityPurchaseBinding
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONObject
import premium.LicenseStatus
import purchasemodels.Period
import purchasemodels.PeriodType
import purchasemodels.PurchaseItem
import purchasemodels.PurchaseResult
import purchasemodels.PurchaseState
import purchasemodels.RestoreResult
import purchaseviews.BasePurchaseFragment
import purchaseviews.ProductsFragment
import purchaseviews.PurchaseDetailsFragment
import tracking.TrackingEvent
import tracking.TrackingProperty
import utils.DeviceUtils
import views.AppBarStateChangeListener
import java.util.Locale

/**
 * Implements the fragment and toolbar listener interfaces, so product clicks, purchase callbacks
 * and menu items from the hosted views all come back to this activity.
 */
class PurchaseActivity : BaseTrollingActivity(), ProductsFragment.Listener, BasePurchaseFragment.Listener,
    Toolbar.OnMenuItemClickListener {

    /**
     * Every use goes through a safe call, so while this is null the product view updates are
     * skipped.
     */
    private var productsView: ProductsFragment? = null
    /**
     * Either found by tag in onCreate or created and added there; it receives the same calls as
     * productsView.
     */
    private var detailsFragment: PurchaseDetailsFragment? = null
    /**
     * Taken from the application in onCreate and handed to the purchase manager with each
     * purchase.
     */
    lateinit var forecastsInterAdsManager: InterstitialAdManager
    /**
     * Set only in onServiceReady; until then getConnectionType returns 0, so hasInternet reports
     * false.
     */
    private var connectivityManager: ConnectivityManager? = null
    private var extraSource: String? = null
    /**
     * Set when the screen is opened through a sale notification action; finish() then opens
     * LoadingActivity.
     */
    private var restoring = false
    /**
     * True when SOURCE or E_SRC carries the p1s marker; kept across recreation through
     * onSaveInstanceState and added as a "p1s" flag to error and screen events.
     */
    private var p1s = false
    /**
     * Used by the app bar listener so that a state other than collapsed clears the title only once
     * after each collapse.
     */
    private var titleShown = false
    /**
     * Stops a second restore from launching while one is running; it is read and written only on
     * the main thread.
     */
    private var restoreInProgress = false
    private lateinit var binding: ActivityPurchaseBinding
    /**
     * Parsed from the ADD_PARAMS extra and merged into the screen and click events; startPurchase
     * creates it when missing and adds "screen provider" to it.
     */
    private var addParams: JSONObject? = null
    private val screenName: String = "purchase"

    /**
     * Stays "unknown" when no SOURCE extra is given.
     */
    private var source = "unknown"

    protected override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * Products start loading before the connectivity manager is fetched, so a products error
     * reported before this assignment would see hasInternet as false.
     */
    override fun onServiceReady() {
        loadProducts()
        connectivityManager = getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
    }

    /**
     * Resolves the yearly item for the current sale state; if none exists, it shows the no-product
     * dialog and logs a purchase error instead.
     */
    public override fun onYearlyPurchaseClick() {
        val item = getPurchaseItem(PeriodType.Yearly)
        if (item != null) {
            trackPurchaseClick(item)
            startPurchase(item)
        } else handleNoSku()
    }

    override fun finish() {
        // Taking the task root or a notification entry to LoadingActivity means closing this
        // screen does not leave the user with no activity of the app.
        if (restoring || isTaskRoot) {
            val i = Intent(this, LoadingActivity::class.java)
            startActivity(i)
        }
        super.finish()
        // The custom transition is set after super.finish() so it replaces the default exit
        // animation.
        overridePendingTransition(R.animator.sale_site_show, R.animator.sale_site_hide)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val b = ActivityPurchaseBinding.inflate(layoutInflater)
        binding = b
        setContentView(b.root)
        forecastsInterAdsManager = (application as AppClass).interstitialAdManager
        // The count is increased before logging, so the logged value includes this view.
        userSession().incrementPurchaseViewCount()
        analytics().logCount("purchase view count")
        analytics().logValue("purchase view count", userSession().getPurchaseViewCount())
        // Restores p1s after recreation; the intent parsing below can only set it to true, never
        // clear it.
        if (savedInstanceState != null) {
            if (savedInstanceState.containsKey("P1S")) p1s = savedInstanceState.getBoolean("P1S")
        }
        binding.toolbar.inflateMenu(R.menu.mainore)
        binding.toolbar.setOnMenuItemClickListener(this)
        binding.toolbar.setNavigationOnClickListener { finish() }
        binding.toolbar.setTitle("")
        titleShown = false
        val createMountsInfo = LicenseStatus(this)
        createMountsInfo.load()
        // Users who are neither premium nor ad-free get a back arrow that matches dark mode; the
        // others get the ad-free icon.
        if (!createMountsInfo.isPremium() && !createMountsInfo.isAdFree()) {
            if (DeviceUtils.isDarkMode()) binding.toolbar.setNavigationIcon(R.drawable.ic_arrow_back_dm) else binding.toolbar.setNavigationIcon(
                R.drawable.ic_arrow_back
            )
        } else {
            binding.toolbar.setNavigationIcon(R.drawable.lgeoadfree)
        }
        // E_SRC is read here only when SOURCE exists. For example, SOURCE "menu_p1s" becomes
        // source "menu" with p1s true, and SOURCE "menu" with E_SRC "x_p1s" keeps "menu" and sets
        // p1s.
        if (intent.hasExtra("SOURCE")) {
            if (intent.hasExtra("E_SRC")) extraSource = intent.getStringExtra("E_SRC")
            source = intent.getStringExtra("SOURCE") ?: "unknown"
            if (!source!!.contains("_p1s")) {
                if (extraSource != null && extraSource!!.contains("p1s")) {
                    source = source!!.replace("_p1s", "")
                    p1s = true
                }
            } else {
                source = source!!.replace("_p1s", "")
                p1s = true
            }
        }
        // If the extra holds malformed JSON, the exception is swallowed and addParams stays null.
        if (intent.hasExtra("ADD_PARAMS")) {
            val sp = intent.getStringExtra("ADD_PARAMS")
            if (sp != null) {
                try {
                    addParams = JSONObject(sp)
                } catch (ignored: Exception) {
                }
            }
        }
        // Removing the outline provider and elevation drops the app bar shadow.
        binding.appBar.setOutlineProvider(null)
        binding.appBar.setElevation(0f)
        binding.appBar.addOnOffsetChangedListener(object : AppBarStateChangeListener() {
            public override fun onVerticalOffsetChanged(offset: Int) {}

            // The collapsed state shows the purchase title; any other state blanks it, guarded by
            // titleShown so repeated offset callbacks do not reset it each time.
            override fun onStateChanged(appBarLayout: AppBarLayout, state: AppBarStateChangeListener.State) {
                when (state) {
                    AppBarStateChangeListener.State.COLLAPSED -> {
                        binding.toolbar.setTitle(getString(R.string.string_purchase_appbar))
                        titleShown = false
                    }

                    else -> if (!titleShown) {
                        binding.toolbar.setTitle("")
                        titleShown = true
                    }
                }
            }
        })

        // After recreation the fragment manager has already restored the fragment, so reusing it
        // by tag avoids adding a second copy.
        val fm = getSupportFragmentManager()
        detailsFragment = fm.findFragmentByTag(PurchaseDetailsFragment.getFragmentTag()) as PurchaseDetailsFragment?
        if (detailsFragment == null) {
            detailsFragment = PurchaseDetailsFragment.newInstance()
            detailsFragment!!.setPurchaseListener(this)
            // The source reason is applied only to a newly created fragment; a restored one keeps
            // whatever it already had.
            if (intent != null && intent.hasExtra("SRC_REASON")) {
                val reason = intent.getSerializableExtra("SRC_REASON") as OfferType.OfferKind
                detailsFragment!!.setSourceReason(reason)
            }
            getSupportFragmentManager().beginTransaction()
                .replace(R.id.fragment_holder, detailsFragment!!, PurchaseDetailsFragment.getFragmentTag()).commit()
        }
        // Listeners are attached again for both new and restored fragments, so callbacks reach
        // this activity instance.
        detailsFragment?.setProductsListener(this)
        detailsFragment?.setPurchaseListener(this)
        userSession().markPurchaseScreenShown()
        if (intent != null) {
            // This replaces source with the SOURCE extra, with the marker stripped. The LUBS and
            // RCS actions below then override it again.
            if (intent.hasExtra("SOURCE")) source = (intent.getStringExtra("SOURCE") ?: "unknown").replace("_p1s", "")
            val action = intent.action
            // Opening from the session sale notification marks the screen as restoring, overrides
            // the source, cancels that notification by id and reports the opening to the sale
            // manager.
            if (action != null && action == "LUBS") {
                restoring = true
                source = "ses sale notification"
                val nm =
                    getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
                nm.cancel(303030)
                saleManager().onSessionSaleNotificationOpened()
            }
            // The remote sale notification action does the same with its own source, logs an
            // "opened" event and clears the stored notification.
            if (action != null && action == "RCS") {
                restoring = true
                source = "rc sale notification"
                val params = JsonUtils.createSingle("action", "opened")
                analytics().logEvent("remote sale notification", params)

                saleManager().onRemoteSaleOpened()
                saleManager().clearRemoteSaleNotification()
            }
            // Unlike the earlier read, this picks up E_SRC even when no SOURCE extra exists.
            if (intent.hasExtra("E_SRC")) extraSource = intent.getStringExtra("E_SRC")
        }

        //analytics
        val app = getApplicationContext() as AppClass
        // Both times are truncated to whole seconds before subtracting, e.g. 1,700,000,000,500 ms
        // and 1,700,000,003,400 ms give 1,700,000,000 and 1,700,000,003, so the duration is 3.
        val startSeconds = (app.getStartTime() / 1000).toInt()
        val nowSeconds = (System.currentTimeMillis() / 1000).toInt()
        val durationSeconds = nowSeconds - startSeconds

        var params = purchaseJson()
        params = JsonUtils.addParam(params, "app_start_duration", durationSeconds)
        if (p1s) params = JsonUtils.addParam(params, "p1s", true)
        // Extra params are copied last, so any key they share with the base params replaces the
        // base value.
        if (addParams != null) {
            val iterator = addParams!!.keys()
            while (iterator.hasNext()) {
                val currentKey = iterator.next()
                params.put(currentKey, addParams!!.get(currentKey))
            }
        }
        analytics().logScreenEvent("Purchase", params)
        var bundle = Bundle()
        if (source != null) bundle = BundleUtils.addToBundle(bundle, "source", source)
        if (extraSource != null) bundle = BundleUtils.addToBundle(bundle, "extra source", extraSource)
        analytics().logBundle("Purchase View", bundle)
        analytics().logPairs(
            TrackingEvent.EVENT_PURCHASE_VIEW,
            Pair.create(TrackingProperty.PROPERTY_SOURCE, source),
            Pair.create(TrackingProperty.HAS_SALE, saleManager().hasSale()),
            Pair.create(TrackingProperty.HAS_TRIAL_AVAILABLE, purchaseManager().hasTrialAvailable())
        )


        val extras = Bundle()
        // Only non-empty values are put in the simple bundle, so an empty extra source leaves that
        // key out.
        if (source != null && !source.isEmpty())
            extras.putString("source", source)
        if (extraSource != null && !extraSource!!.isEmpty())
            extras.putString("extraSource", extraSource)
        analytics().logBundleSimple("Purchase view", extras)
        analytics().setDimension("2dffue")
        // When Play services is missing or outdated, the library returns a resolution dialog; it
        // returns null for statuses the user cannot resolve, hence the safe call.
        val googleApiAvailability = GoogleApiAvailability.getInstance()
        val status = googleApiAvailability.isGooglePlayServicesAvailable(getBaseContext())
        if (status != ConnectionResult.SUCCESS) {
            val dialog = googleApiAvailability.getErrorDialog(this, status, 1234)
            dialog?.show()
        }
    }

    public override fun onDestroy() {
        super.onDestroy()
        // Unregisters the products listener so the purchase manager stops calling into this
        // destroyed activity.
        purchaseManager().removeProductsListener(purchaseListener)
    }

    override fun onMenuItemClick(item: MenuItem?): Boolean {
        // Only the restore item is handled here; other items fall through to
        // onOptionsItemSelected.
        if (item!!.itemId == R.id.ncom_restore) {
            // Without a connection, only the no-billing message is shown and no restore or click
            // event happens.
            if (hasInternet()) {
                if (!restoreInProgress) {
                    productsView?.showPurchaseLoading()
                    detailsFragment?.showPurchaseLoading()
                    restoreInProgress = true
                    // The restore runs on a background dispatcher; the loading state and the
                    // result dialog are updated after switching back to Main.
                    CoroutineScope(Dispatchers.Default).launch {
                        val item = purchaseManager().restorePurchases(source)
                        withContext(Dispatchers.Main)
                        {
                            restoreInProgress = false
                            productsView?.hidePurchaseLoading()
                            detailsFragment?.hidePurchaseLoading()
                            showResultDialog(item is RestoreResult.Success)
                        }
                    }
                }
                // The restore click is logged even when a restore is already running and no new
                // one started.
                run {
                    val json = purchaseJson()
                    val clickJson = JsonUtils.addParam(json, "target", "restore")
                    analytics().logEvent("purchase click", clickJson)
                }
            } else {
                showMessageDialog(getString(R.string.string_nobilling))
                return true
            }
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    public override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The home item closes the screen and is still passed to the superclass.
        if (item.getItemId() == android.R.id.home) finish()
        return super.onOptionsItemSelected(item)
    }

    protected override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Keeps p1s so a recreated screen reports the same flag.
        outState.putBoolean("P1S", p1s)
    }

    /**
     * Same flow as the yearly click, using the monthly product.
     */
    public override fun onMonthlyPurchaseClick() {
        val item = getPurchaseItem(PeriodType.Monthly)
        if (item != null) {
            trackPurchaseClick(item)
            startPurchase(item)
        } else handleNoSku()
    }

    fun showMessageDialog(message: String?) {
        androidx.appcompat.app.AlertDialog.Builder(this)
            .setMessage(message)
            .setPositiveButton(android.R.string.yes) { di, _ -> di.dismiss() }
            .show()
    }

    private fun showResultDialog(result: Boolean) {
        // Restore results can arrive after the user has left, so the dialog is skipped once the
        // activity is finishing or, on API 17 and later, destroyed.
        if ((!DeviceUtils.isApi17OrHigher() || !isDestroyed) && !isFinishing) {
            val message =
                getString(if (result) R.string.string_result_restore_success else R.string.string_result_restore_fail)
            androidx.appcompat.app.AlertDialog.Builder(this)
                .setMessage(message)
                .setPositiveButton(android.R.string.yes) { di, _ ->
                    di.dismiss()
                    // A successful restore closes the screen when the dialog is confirmed.
                    if (result) finish()
                }
                .show()
        }
    }

    /**
     * Handles the product query: on success it starts status observation, which in turn renders
     * the products; on failure it logs the error and shows error states and a dialog.
     */
    private val purchaseListener: PurchaseManager.ProductsListener = object : PurchaseManager.ProductsListener {
        public override fun onProductsLoaded() {
            observePurchaseStatus()
        }

        public override fun onProductsError(result: Int, debugMessage: String) {
            var params = JsonUtils.createJson(
                arrayOf("error", "code", "internet"),
                arrayOf<Any?>("query error " + debugMessage, result, hasInternet())
            )
            if (p1s) params = JsonUtils.addParam(params, "p1s", true)
            analytics().logEvent("purchase error", params)
            productsView?.hideProductsLoading()
            productsView?.showProductsError()
            detailsFragment?.hideProductsLoading()
            detailsFragment?.showProductsError()
            showProductsErrorDialog()
        }
    }

    /**
     * Every status change re-renders products from the purchase manager; the flags passed in are
     * not read.
     */
    private val statusListener: PurchaseManager.StatusListener = object : PurchaseManager.StatusListener {
        public override fun onStatusChanged(
            premium: Boolean,
            subscribed: Boolean,
            monthly: Boolean,
            yearly: Boolean,
            trial: Boolean
        ) {
            updateProducts()
        }
    }

    private fun startPurchase(item: PurchaseItem) {
        // Makes sure addParams exists and marks it with the screen provider; since the same object
        // is merged into later click events, they carry this key too.
        var params = addParams
        if (params == null) addParams = JSONObject()
        params = addParams
        params!!.put("screen provider", "fp")
        productsView?.showPurchaseLoading()
        detailsFragment?.showPurchaseLoading()
        // The offering id is taken on the main thread before the background purchase starts.
        val whatsNew = purchaseManager().getOfferingId()

        // The purchase runs on a background dispatcher; each result switches to Main, where
        // success shows a thank-you toast and closes, while failure and cancellation only hide the
        // loading state.
        CoroutineScope(Dispatchers.Default).launch {
            val result =
                purchaseManager().purchase(
                    this@PurchaseActivity,
                    item,
                    whatsNew,
                    source,
                    extraSource,
                    addParams,
                    saleManager(),
                    analytics(),
                    userSession(),
                    purchaseStorage(),
                    FishingDataManager.getInstance(this@PurchaseActivity),
                    forecastsInterAdsManager
                )
            when (result) {
                is PurchaseResult.Success -> withContext(Dispatchers.Main)
                {
                    onPurchaseSuccess()
                }

                is PurchaseResult.Failed -> withContext(Dispatchers.Main)
                {
                    hideLoadingWithError(result.message())
                }
                is PurchaseResult.Cancelled -> withContext(Dispatchers.Main)
                {
                    onPurchaseFailed()
                }
            }
        }
    }

    private fun trackPurchaseClick(item: PurchaseItem) {
        // The bundle and JSON events carry the same source, target and product.
        var click_bundle: Bundle? = BundleUtils.createBundle(
            null, arrayOf("source", "target", "product"),
            arrayOf(source, item.type().analyticsName(), item.id())
        )
        if (extraSource != null) click_bundle = BundleUtils.addToBundle(click_bundle, "extraSource", extraSource)
        analytics().logBundle("purchase click", click_bundle)
        var params = purchaseJson()
        params = JsonUtils.addParam(params, "target", item.type().analyticsName())
        params = JsonUtils.addParam(params, "product", item.id())

        // A crossgrade is a click on the other period than the loaded subscription, e.g. a monthly
        // click while a yearly subscription is loaded gives true; an unloaded state gives false.
        when (item.type()) {
            PeriodType.Monthly -> {
                val s = purchaseManager().subscriptionState().value
                val cg = s is PurchaseState.Loaded && s.period() == Period.Yearly
                params.put("crossgrade", cg)
            }
            PeriodType.Yearly -> {
                val s = purchaseManager().subscriptionState().value
                val cg = s is PurchaseState.Loaded && s.period() == Period.Monthly
                params.put("crossgrade", cg)
            }
            PeriodType.Unknown -> {}
        }


        if (saleManager().isCampaignActive()) params.put("sale code", saleManager().getCampaignCode())
        // When a campaign and a promo are both active, the promo code replaces the campaign code
        // under the same key.
        if (saleManager().isPromoActive()) params.put("sale code", saleManager().getPromoCode())
        // addParams is merged last and can override target, product or crossgrade.
        if (addParams != null) {
            val iterator = addParams!!.keys()
            while (iterator.hasNext()) {
                val currentKey = iterator.next()
                params.put(currentKey, addParams!!.get(currentKey))
            }
        }
        analytics().logEvent("purchase click", params)
        analytics().logPairs(
            TrackingEvent.EVENT_PURCHASE_CLICK,
            Pair.create(TrackingProperty.PROPERTY_SOURCE, source),
            Pair.create(TrackingProperty.PROPERTY_PRODUCT_ID, item.id()),
            Pair.create(TrackingProperty.PROPERTY_TARGET, item.type().analyticsName())
        )
        analytics().setDimension("23fij3")
    }

    private fun updateProducts() {
        // Runs only while the activity is alive, since status callbacks may arrive after it is
        // finishing.
        if ((!DeviceUtils.isApi17OrHigher() || !isDestroyed) && !isFinishing) {
            val hasSale = saleManager().hasSale()
            detailsFragment?.resetProducts()
            val monthlyItem = purchaseManager().getMonthlyProduct(hasSale)
            val yearlyItem = purchaseManager().getYearlyProduct(hasSale)
            val currentEntitlement = purchaseManager().getActiveEntitlement()
            // A product counts as owned only when an entitlement exists and OfferType matches it
            // against that product.
            var hasMonthly = currentEntitlement != null && OfferType.isProductActive(
                monthlyItem,
                currentEntitlement
            )
            if (hasMonthly) {
                productsView?.setMonthlyProduct(monthlyItem)
                productsView?.setMonthlyOwned(true)
                detailsFragment?.setMonthlyProduct(true, monthlyItem)
            } else {
                productsView?.setMonthlyOwned(false)
                productsView?.setMonthlyProduct(monthlyItem)
                detailsFragment?.setMonthlyProduct(false, monthlyItem)
            }


            val hasYearly = currentEntitlement != null && OfferType.isProductActive(
                yearlyItem,
                currentEntitlement
            )
            // Sale messaging is shown only when the yearly plan is not owned, in this priority:
            // campaign, session sale, promo, none.
            if (hasYearly) {
                productsView?.setYearlyProduct(yearlyItem)
                productsView?.setYearlyOwned(true)
                detailsFragment?.setYearlyProduct(true, yearlyItem, monthlyItem)
            } else {
                if (saleManager().isCampaignActive()) {
                    productsView?.showSaleMotto(true, getString(R.string.string_campaign_motto2))
                    detailsFragment?.showSaleMotto(true, getString(R.string.string_campaign_motto2))
                } else if (saleManager().isSessionSaleActive()) {
                    var saleMotto = ""


                    // Days left picks the motto: 1 gives motto plus "day", 0 gives motto plus
                    // "today", 5 gives motto plus "only 5 days"; a negative value leaves the motto
                    // empty, but it is still shown.
                    val saleDays = userSession().getSaleDaysLeft()
                    if (saleDays == 1) saleMotto = getString(R.string.string_sale_motto) + " " +
                            getString(R.string.string_day).lowercase(Locale.getDefault()) else if (saleDays == 0) saleMotto =
                        getString(R.string.string_sale_motto) + " " + getString(R.string.string_today)
                            .lowercase(Locale.getDefault()) else if (saleDays > 1) saleMotto =
                        getString(R.string.string_sale_motto) + " " + getString(R.string.string_only) + " " +
                                saleDays + " " + getString(R.string.string_days)
                    productsView?.showSaleMotto(true, saleMotto)
                    detailsFragment?.showSaleMotto(true, saleMotto)
                } else if (saleManager().isPromoActive()) {
                    productsView?.showSale(true)
                    detailsFragment?.showSale(true)
                } else {
                    productsView?.showSale(false)
                    detailsFragment?.showSale(false)
                }
                productsView?.setYearlyEnabled(true)
                productsView?.setYearlyOwned(false)
                productsView?.setYearlyProduct(yearlyItem)
                detailsFragment?.setYearlyEnabled(true)
                detailsFragment?.setYearlyProduct(false, yearlyItem, monthlyItem)
            }
            // An active entitlement that matches neither the monthly nor the yearly product is
            // shown as some other subscription.
            if (!hasMonthly && !hasYearly) {
                if (currentEntitlement != null) {
                    productsView?.showOtherSubscription()
                    detailsFragment?.showOtherSubscription()
                }
            }
        }
    }

    private fun observePurchaseStatus() {
        // The listener is registered before the refresh, so the refreshed status reaches
        // updateProducts.
        purchaseManager().setStatusListener(statusListener)
        purchaseManager().refreshStatus()
    }

    // 0 = no connection, 1 = mobile data, 2 = Wi-Fi
    private fun getConnectionType(): Int {
        // Network types other than mobile and Wi-Fi, as well as a network that is not connected,
        // count as no connection.
        if (connectivityManager == null) return 0
        val activeNetworkInfo = connectivityManager!!.activeNetworkInfo
        if (activeNetworkInfo != null) {
            if (activeNetworkInfo.type == ConnectivityManager.TYPE_MOBILE && activeNetworkInfo.isConnected) return 1
            if (activeNetworkInfo.type == ConnectivityManager.TYPE_WIFI && activeNetworkInfo.isConnected) return 2
        }
        return 0
    }

    private fun purchaseJson(): JSONObject {
        // A new object is built on each call, so callers can add keys without affecting other
        // events.
        val json = JSONObject()
        json.put("source", source)
        val extra = extraSource
        if (extra != null) json.put("extra source", extra)
        json.put("screen provider", "fp")
        return json
    }

    /**
     * Returns null for PeriodType.Unknown or when the manager has no product for the current sale
     * state; the item's type is taken from the product itself rather than from the requested type.
     */
    private fun getPurchaseItem(type: PeriodType): PurchaseItem? {
        val hasSale = saleManager().hasSale()
        val product: StoreProduct? = if (type == PeriodType.Monthly) {
            purchaseManager().getMonthlyProduct(hasSale)
        } else if (type == PeriodType.Yearly) {
            purchaseManager().getYearlyProduct(hasSale)
        } else {
            null
        }
        if (product == null) return null
        return PurchaseItem(product.id, product, PeriodType.fromProduct(product))
    }

    private fun hasInternet(): Boolean {
        return getConnectionType() != 0
    }

    /**
     * Also reached from the fragments through the listener interface, and used for cancelled
     * purchases.
     */
    override fun onPurchaseFailed() {
        productsView?.hidePurchaseLoading()
        detailsFragment?.hidePurchaseLoading()
    }

    private fun hideLoadingWithError(message: String?) {
        productsView?.hidePurchaseLoading()
        detailsFragment?.hidePurchaseLoading()
    }

    /**
     * Shows the dialog first, then logs whether a connection existed, plus the p1s flag when set.
     */
    private fun handleNoSku() {
        showNoSkuDialog()
        var params = JsonUtils.createJson(
            arrayOf("error", "internet"),
            arrayOf<Any?>("no sku int", hasInternet())
        )
        if (p1s) params = JsonUtils.addParam(params, "p1s", true)
        analytics().logEvent("purchase error", params)
    }

    private fun onPurchaseSuccess() {
        productsView?.hidePurchaseLoading()
        detailsFragment?.hidePurchaseLoading()
        Toast.makeText(this, getString(R.string.string_premium_thx), Toast.LENGTH_SHORT).show()
        finish()
    }

    private fun loadProducts() {
        // The loading state stays on until purchaseListener reports either products or an error.
        productsView?.showProductsLoading()
        detailsFragment?.showProductsLoading()
        purchaseManager().queryProducts(purchaseListener)
    }

    // Shown when the chosen product is not available
    private fun showNoSkuDialog() {
        // The second half of the message points to a connection problem when offline, and to a
        // developer error otherwise.
        val message = if (hasInternet()) {
            getString(R.string.string_premium_purchase_error) + " " + getString(R.string.string_premium_dev_error)
        } else {
            getString(R.string.string_premium_purchase_error) + " " + getString(R.string.string_premium_internet_error)
        }
        val builder = AlertDialog.Builder(this).setMessage(message)
        val buttonText = getString(R.string.string_dialog_ok).uppercase(Locale.getDefault())
        // The button only exists after show(), so its color is set on the dialog that show()
        // returns.
        builder.setPositiveButton(buttonText) { di, _ -> di.dismiss() }.setCancelable(true).show()
            .getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(resources.getColor(R.color.primaryColor))
    }

    // Shown when the products could not be queried
    private fun showProductsErrorDialog() {
        // Same message logic and button styling as the no-product dialog, with the query error
        // text in front.
        val message = if (hasInternet()) {
            getString(R.string.string_premium_query_error) + " " + getString(R.string.string_premium_dev_error)
        } else {
            getString(R.string.string_premium_query_error) + " " + getString(R.string.string_premium_internet_error)
        }
        val builder = AlertDialog.Builder(this).setMessage(message)
        val buttonText = getString(R.string.string_dialog_ok).uppercase(Locale.getDefault())
        builder.setPositiveButton(buttonText) { di, _ -> di.dismiss() }.setCancelable(true).show()
            .getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(resources.getColor(R.color.primaryColor))
    }
}
