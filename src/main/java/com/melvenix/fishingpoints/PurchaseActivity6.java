/*
 * Runs the premium purchase screen: it hosts a PurchaseFragment that shows monthly and yearly
 * store products from PurchaseManager, priced by the sale state in SaleManager, and buys them
 * through the shared Purchases instance. onCreate reads the intent to set source, campaign and the
 * p1s flag, logs the view, and adds or reattaches the fragment. When the fragment reports ready,
 * errorListener is registered; its onConnected registers stateListener and refreshes, and each
 * state change records prior ownership and redraws the plans through updatePlans. Button clicks go
 * through startPurchase, whose store result reaches handlePurchaseCompleted or
 * handlePurchaseError. A completed purchase logs analytics once, guarded by gaSent, which survives
 * recreation, then sets the premium flag, posts sticky events and finishes.
 */
package com.melvenix.fishingpoints;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.util.Pair;
import android.util.TypedValue;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.analytics.ecommerce.Product;
import com.google.android.gms.analytics.ecommerce.ProductAction;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.material.appbar.AppBarLayout;
import com.google.firebase.messaging.FirebaseMessaging;
import com.revenuecat.purchases.CustomerInfo;
import com.revenuecat.purchases.EntitlementInfo;
import com.revenuecat.purchases.PurchaseParams;
import com.revenuecat.purchases.Purchases;
import com.revenuecat.purchases.PurchasesError;
import com.revenuecat.purchases.interfaces.PurchaseCallback;
import com.revenuecat.purchases.interfaces.ReceiveCustomerInfoCallback;
import com.revenuecat.purchases.models.StoreProduct;
import com.revenuecat.purchases.models.StoreTransaction;

import java.util.HashMap;

import org.json.JSONObject;

import account.AccountState;
import analytics.AnalyticsHelper;
import analytics.AnalyticsTracker;
import analytics.BundleParams;
import views.AppBarStateChangeListener;
import settings.ChartPrefs;
import offers.OfferType;
import com.melvenix.fishingpoints.purchase.PurchaseManager;
import billing.StartupMigrator;
import account.UserSession;
import events.ChartsLoadedEvent;
import events.ForecastUpdateEvent;
import com.melvenix.fishingpoints.utils.SkuUtils;
import purchase.PlanSelector;
import fragments.PurchaseFragment;
import sale.SaleAnnouncer;
import unnamed.SaleManager;
import unnamed.SyncManager;
import analytics.AnalyticsEvent;
import tracking.AnalyticsProperty;
import utils.ApiLevels;
import org.greenrobot.eventbus.EventBus;

public class PurchaseActivity6 extends BaseActivity2 implements PurchaseFragment.Callbacks, PlanSelector.PlanSelectionListener, PurchaseCallback, Toolbar.OnMenuItemClickListener {

    /**
     * Toolbar whose title is switched between blank and the hero title as the app bar collapses
     * and expands.
     */
    private Toolbar toolbar;
    /**
     * Category for sendEvent hits; onCreate replaces it with "purchase 4" plus the campaign
     * suffix.
     */
    private String screenName = "purchase";
    /**
     * Stays null until onFragmentReady, and getNetworkType returns 0 while it is null, so isOnline
     * reports offline until then.
     */
    private ConnectivityManager connectivityManager;
    /**
     * Pixels per dp for this display, set in onCreate from the display metrics.
     */
    private float density = 1.0f;


    /**
     * Either found by tag after recreation or created in onCreate; every use checks for null.
     */
    private PurchaseFragment purchaseFragment;
    /**
     * Plan codes compared in startPurchase; a plan matching neither code gets no product and falls
     * into the no-SKU dialog.
     */
    private int monthlyPlan = 1;
    private int yearlyPlan = 2;

    /**
     * True once the completion analytics have been sent, so a second completion callback or a
     * recreated activity (restored from "GA_SENT") does not report the same purchase twice.
     */
    private boolean gaSent = false;
    private boolean unusedFlag = false;
    /**
     * Ownership as last reported by stateListener; monthlyPrev and yearlyPrev become the
     * "crossgrade" and "downgrade" values in purchase analytics. All four are saved and restored
     * with the instance state.
     */
    private boolean basicPrev = false, adPrev = false, monthlyPrev = false, yearlyPrev = false;
    /**
     * Set when the activity is opened by a sale notification action; finish() then starts
     * LoadingActivity.
     */
    private boolean fromNotification = false;
    /**
     * Saved and restored under "PR" with the instance state.
     */
    private boolean promoReceived = false;

    /**
     * Set when the source or extra source carries the p1s marker; each analytics JSON payload then
     * gets "p1s": true.
     */
    private boolean p1s = false;
    /**
     * Product handed to the store by the most recent startPurchase call.
     */
    private StoreProduct pendingProduct = null;
    /**
     * True while the toolbar title has been blanked for a non-collapsed app bar, so repeated
     * non-collapsed states do not set the title again.
     */
    private boolean titleCollapsed = false;
    private boolean pendingFlag = false;
    /**
     * Where the user came from, from the SOURCE extra or a notification action; it is sent with
     * nearly every analytics event from this screen.
     */
    private String source = "unknown";
    /**
     * Value of the E_SRC extra, added as "extra source" to analytics when present.
     */
    private String extraSource = null;
    /**
     * Part of a "maps drawer…" source after that prefix, appended to screen names; e.g. source
     * "maps drawer top" gives " top".
     */
    private String campaign = "";
    /**
     * True while a restore request is outstanding, so repeated taps on Restore do not start a
     * second request.
     */
    private boolean restoring = false;

    /**
     * Created in onCreate; both finishWith methods call announce on it before closing.
     */
    SaleAnnouncer saleAnnouncer;
    /** The store's answer and the sale, from the app's managers. */
    PurchaseManager purchaseManager;
    /**
     * Sale and promo state: decides sale or regular products, the labels shown and the sale codes
     * put in click analytics.
     */
    SaleManager purchaseState;

    /**
     * Registered by registerListeners; the connection callback is what starts the state refresh.
     */
    PurchaseManager.ErrorListener errorListener = new PurchaseManager.ErrorListener() {

        @Override
        public void onConnected() {
            refreshPurchases();
        }

        @Override
        public void onQueryError(int errorCode, String message) {
            // Logs the query failure with its code and the current connectivity, then swaps the
            // fragment's loading view for its error view and shows the retry dialog.
            JSONObject jsonObject = AnalyticsHelper.instance.build(new String[]{"error","code","internet"}, new Object[]{"query error " + message, errorCode, isOnline()});
            if (p1s)
                jsonObject = AnalyticsHelper.instance.put(jsonObject,"p1s",Boolean.TRUE);

            analyticsTracker.trackEvent("purchase error",jsonObject);
            if (purchaseFragment != null) {
                purchaseFragment.hideLoading();
                purchaseFragment.showLoadError();
            }
            showPurchaseErrorDialog();
        }
    };

    /**
     * Added by refreshPurchases before the refresh runs, so the result of that refresh reaches it.
     */
    PurchaseManager.StateListener stateListener = new PurchaseManager.StateListener() {

        @Override
        public void onStateChanged(boolean hasBasicPlus, boolean hasAdFree, boolean hasMonthly, boolean hasYearly, boolean hasLifetime) {

            // Tags and topics use all four ownership flags; lifetime is only used below.
            updateUserTags(PurchaseActivity6.this, analyticsTracker, hasBasicPlus, hasAdFree, hasMonthly, hasYearly);
            basicPrev = hasBasicPlus;
            // Ad-free counts as prior ad-free only without lifetime; e.g. hasAdFree true with
            // hasLifetime true stores false.
            adPrev = hasAdFree && !(hasLifetime);
            monthlyPrev = hasMonthly;
            yearlyPrev = hasYearly;
            // Runs after the flags are stored so the plans are redrawn from the latest ownership.
            updatePlans();
        }
    };

    /**
     * Listener first, then refresh: the refresh reports back through stateListener, which fills
     * the ownership flags and calls updatePlans.
     */
    private void refreshPurchases() {
        purchaseManager.addStateListener(stateListener);
        purchaseManager.refresh();
    }

    /**
     * Returns 1 for a connected mobile network, 2 for a connected Wi-Fi network, and 0 otherwise,
     * including no manager, no active network or other network types.
     */
    private int getNetworkType() {
        if (connectivityManager == null)
            return 0;
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        if (networkInfo != null) {
            if (networkInfo.getType() == ConnectivityManager.TYPE_MOBILE && networkInfo.isConnected())
                return 1;
            else if ((networkInfo.getType() == ConnectivityManager.TYPE_WIFI && networkInfo.isConnected()))
                return 2;
            else return 0;
        } else
            return 0;
    }

    /**
     * True only for a connected mobile or Wi-Fi network; used in error analytics and to choose the
     * dialog wording.
     */
    private boolean isOnline() {
        if (getNetworkType() != 0)
            return true;
        else
            return false;
    }

    /**
     * Progress is hidden first so the spinner clears even on the early returns for a null
     * transaction or empty product list.
     */
    private void handlePurchaseCompleted(StoreTransaction storeTransaction,CustomerInfo customerInfo) {
        if (purchaseFragment != null)
            purchaseFragment.hideProgress();

        if (storeTransaction == null)
            return;
        if (storeTransaction.getProductIds().isEmpty())
            return;

        // Only the first product id decides the branch. A SKU that SkuUtils sees as neither
        // monthly nor yearly leaves the activity open with no events sent.
        String sku = storeTransaction.getProductIds().get(0);
        // Seconds from app start to now: start time and current time are both converted from
        // milliseconds; e.g. start 1,000,000 ms and now 1,090,000 ms give 1090 − 1000 = 90.
        int appStartDuration = (int) (((AppClass) getApplicationContext()).getStartTime() / 1000);
        int duration = (int) (System.currentTimeMillis() / 1000) - appStartDuration;
        // Monthly purchase: the analytics block runs only once, but the sync and finish below run
        // on every completion.
        if (SkuUtils.Companion.isMonthlySku(sku)) {
            if (!gaSent) {
                // "crossgrade" is true when a yearly plan was owned before this monthly purchase.
                JSONObject jsonObject = AnalyticsHelper.instance.build(new String[]{"source","type","product","app_start_duration","crossgrade"}, new Object[]{source, "monthly", sku, duration, yearlyPrev});
                if (extraSource != null)
                    jsonObject = AnalyticsHelper.instance.put(jsonObject, "extra source", extraSource);
                if (p1s)
                    jsonObject = AnalyticsHelper.instance.put(jsonObject,"p1s",Boolean.TRUE);
                analyticsTracker.trackEvent("purchase completed",jsonObject);
                // Fixed event token for purchase completion, shared with the yearly branch.
                analyticsTracker.trackToken("l9lkxg");
                HashMap<String,String> params = new HashMap<>();
                params.put(AnalyticsProperty.PROPERTY_SOURCE.getKey(),source);
                params.put(AnalyticsProperty.PROPERTY_PRODUCT_ID.getKey(),sku);
                analyticsTracker.trackEventProperties(AnalyticsEvent.EVENT_PURCHASE_COMPLETED,params);
                // Records the source both as a super property and as a user property, so later
                // events carry where the purchase came from.
                analyticsTracker.registerSuperProperty("purchased from",source);
                analyticsTracker.setUserProperty("purchased from",source);
                Bundle bundle = new Bundle();
                bundle.putString("source",source);
                bundle.putString("type","monthly");
                bundle.putString("product",sku);
                analyticsTracker.recordEvent("purchase completed",bundle);
                // Sends the product-level hit, then a plain event whose label ends in "
                // crossgrade" when a yearly plan was owned before.
                sendProductEvent(screenName, "purchased", "monthly " + sku,sku,false);
                sendEvent(screenName, "purchased", "monthly " + sku + " - came from " + source + (yearlyPrev ? " crossgrade" : ""));
                trackPurchaseCompleted(sku,source,false);
                // appSetup is null-checked here, though other methods use it directly.
                if (appSetup != null)
                    appSetup.onMonthlyPurchased();
                (new UserSession(this)).refresh();
                onSkuPurchased(sku, false);
                gaSent = true;
            }
            // Syncs and closes even when gaSent was already true, so a repeated completion still
            // ends on the purchased state.
            SyncManager.Companion.getInstance(this.getApplicationContext()).syncOnPurchase();
            finishWithMonthly();
        } else if (SkuUtils.Companion.isYearlySku(sku)) {
            if (!gaSent) {
                JSONObject jsonObject = AnalyticsHelper.instance.build(new String[]{"source","type","product","app_start_duration","crossgrade"}, new Object[]{source, "yearly", sku, duration, monthlyPrev});
                if (extraSource != null)
                    jsonObject = AnalyticsHelper.instance.put(jsonObject, "extra source", extraSource);
                if (p1s)
                    jsonObject = AnalyticsHelper.instance.put(jsonObject,"p1s",Boolean.TRUE);
                analyticsTracker.trackEvent("purchase completed",jsonObject);
                analyticsTracker.trackToken("l9lkxg");
                HashMap<String,String> params = new HashMap<>();
                params.put(AnalyticsProperty.PROPERTY_SOURCE.getKey(),source);
                params.put(AnalyticsProperty.PROPERTY_PRODUCT_ID.getKey(),sku);
                analyticsTracker.trackEventProperties(AnalyticsEvent.EVENT_PURCHASE_COMPLETED,params);
                analyticsTracker.registerSuperProperty("purchased from",source);
                analyticsTracker.setUserProperty("purchased from",source);
                Bundle bundle = new Bundle();
                bundle.putString("source",source);
                bundle.putString("type","yearly");
                bundle.putString("product",sku);
                analyticsTracker.recordEvent("purchase completed",bundle);
                sendProductEvent(screenName, "purchased", "yearly " + sku,sku,true);
                sendEvent(screenName, "purchased", "yearly " + sku + " - came from " + source + (monthlyPrev ? " crossgrade" : ""));
                trackPurchaseCompleted(sku,source,true);
                if (appSetup != null)
                    appSetup.onYearlyPurchased();
                (new UserSession(this)).refresh();
                onSkuPurchased(sku, true);
                gaSent = true;
            }
            SyncManager.Companion.getInstance(getApplicationContext()).syncOnPurchase();
            finishWithYearly();
        }
    }

    /**
     * A user cancel only hides progress; every other failure is logged with the error text and
     * connectivity.
     */
    private void handlePurchaseError(PurchasesError error, boolean userCanceled) {
        if (purchaseFragment != null)
            purchaseFragment.hideProgress();

        if (!userCanceled) {
            sendEvent(screenName, "purchased error", "purchase null");
            JSONObject jsonObject = AnalyticsHelper.instance.build(new String[]{"error","internet"}, new Object[]{error.toString(), isOnline()});
            if (p1s)
                jsonObject = AnalyticsHelper.instance.put(jsonObject,"p1s",Boolean.TRUE);
            analyticsTracker.trackEvent("purchase error",jsonObject);
        }

    }

    /**
     * Called after each first-time completion with the SKU and whether it is yearly; its body is
     * empty.
     */
    private void onSkuPurchased(String productId, boolean yearly) {

    }

    /**
     * Marks the app as monthly premium, posts sticky forecast and chart events so subscribers that
     * register later still get them, then thanks the user and closes.
     */
    private void finishWithMonthly() {
        ((AppClass) getApplicationContext()).setMonthlyPremium(true);
        EventBus.getDefault().postSticky(new ForecastUpdateEvent());
        EventBus.getDefault().postSticky(new ChartsLoadedEvent());
        saleAnnouncer.announce(this);
        Toast.makeText(PurchaseActivity6.this, getString(R.string.toast_thanks), Toast.LENGTH_SHORT).show();
        finish();
    }

    /**
     * Same steps as finishWithMonthly with the yearly premium flag.
     */
    private void finishWithYearly() {
        ((AppClass) getApplicationContext()).setYearlyPremium(true);
        EventBus.getDefault().postSticky(new ForecastUpdateEvent());
        EventBus.getDefault().postSticky(new ChartsLoadedEvent());
        saleAnnouncer.announce(this);
        Toast.makeText(PurchaseActivity6.this, getString(R.string.toast_thanks), Toast.LENGTH_SHORT).show();
        finish();
    }

    /**
     * Chooses sale or regular products from the sale state and marks a plan owned when the active
     * entitlement matches it.
     */
    private void updatePlans() {

        boolean hasSale = purchaseState.hasSale();
        StoreProduct monthlyProduct = purchaseManager.getMonthlyProduct(hasSale);
        StoreProduct yearlyProduct = purchaseManager.getYearlyProduct(hasSale);
        EntitlementInfo entitlementInfo = purchaseManager.getActiveEntitlement();

        if (purchaseFragment != null) {
            boolean groupSku = false;
            boolean regSku = false;
            // groupSku is true only when an entitlement exists and the matcher pairs it with the
            // monthly product.
            if (entitlementInfo != null && OfferType.matcher.matches(monthlyProduct,entitlementInfo))
                groupSku = true;
            if (groupSku) {
                purchaseFragment.setMonthlyProduct(monthlyProduct);
                purchaseFragment.setMonthlyOwned(true);
            } else {
                purchaseFragment.setMonthlyOwned(false);
                purchaseFragment.setMonthlyProduct(monthlyProduct);
            }

            if (entitlementInfo != null && OfferType.matcher.matches(yearlyProduct,entitlementInfo))
                regSku = true;
            if (regSku) {
                purchaseFragment.setYearlyProduct(yearlyProduct);
                purchaseFragment.setYearlyOwned(true);
            } else {
                // Label order: an active sale first, then an upcoming one, then a promo code,
                // otherwise the promo view is hidden. This runs only when the yearly plan is not
                // owned.
                if (purchaseState.isSaleActive())
                    purchaseFragment.setSaleLabel(true, getString(R.string.string_sale_active));
                else if (purchaseState.isSaleUpcoming()) {
                    // Day count picks the wording: 0 gives "today", 1 "tomorrow", above 1 "in N
                    // days" (e.g. 3 → "in 3 days"); a negative count leaves the label empty but
                    // still shown.
                    int days = appSetup.getRegularSaleDays();
                    String saleLabel = "";
                    if (days == 1)
                        saleLabel = getString(R.string.string_became_ss) + " " + getString(R.string.label_tomorrow).toLowerCase();
                    else if (days == 0)
                        saleLabel = getString(R.string.string_became_ss) + " " + getString(R.string.label_today).toLowerCase();
                    else if (days > 1)
                        saleLabel = getString(R.string.string_became_ss) + " " + getString(R.string.label_in) + " " + Integer.toString(days) + " " + getString(R.string.label_days);
                    purchaseFragment.setSaleLabel(true, saleLabel);
                } else if (purchaseState.hasPromoCode()) {
                    purchaseFragment.setPromoVisible(true);
                } else {
                    purchaseFragment.setPromoVisible(false);
                }
                purchaseFragment.setYearlyAvailable(true);
                purchaseFragment.setYearlyOwned(false);
                purchaseFragment.setYearlyProduct(yearlyProduct);
            }

            // An entitlement that matches neither shown product, such as a plan not offered on
            // this screen, is reported as another subscription.
            if (!groupSku && !regSku) {
                if (entitlementInfo != null)
                    purchaseFragment.showOtherSubscription();

            }
        }
    }

    /**
     * Shows the loading state, then adds errorListener, whose onConnected starts the refresh;
     * onQueryError is the only shown path that hides the loading view.
     */
    private void registerListeners() {
        if (purchaseFragment != null)
            purchaseFragment.showLoading();
        purchaseManager.addErrorListener(errorListener);
    }

    /**
     * Static so other screens can reuse it. A null context returns before any tracking. The user
     * type comes from ChartPrefs, and push topics are switched so any paid flag means "premium"
     * and no paid flag means "free".
     */
    public static void updateUserTags(Context context, AnalyticsTracker tracker, boolean hasBasicPlus, boolean hasAdFree, boolean hasMonthly, boolean hasYearly) {

        if (context == null)
            return;

        String userType = ChartPrefs.userType(hasBasicPlus, hasAdFree, hasMonthly, hasYearly);
        tracker.registerSuperProperty("user type",userType);
        tracker.setUserProperty("type",userType);

        if (hasBasicPlus || hasAdFree || hasMonthly || hasYearly) {
            FirebaseMessaging.getInstance().unsubscribeFromTopic("free");
            FirebaseMessaging.getInstance().subscribeToTopic("premium");
        } else {
            FirebaseMessaging.getInstance().subscribeToTopic("free");
            FirebaseMessaging.getInstance().unsubscribeFromTopic("premium");
        }
    }

    /**
     * Logs completion with type, SKU and source, stores premium and SKU user properties, and adds
     * the campaign as "exp" only when it is not empty.
     */
    private void trackPurchaseCompleted(String sku,String source, boolean isYearly) {
        String type;
        if (isYearly)
            type = "yearly";
        else
            type = "monthly";
        Bundle impression = new Bundle();
        impression.putString("type",type);
        impression.putString("sku",sku);
        impression.putString("source",source);
        analyticsTracker.logEvent("purchase_completed",impression);
        analyticsTracker.setUserProperty("premium",type);
        analyticsTracker.setUserProperty("sku",sku);
        if (!campaign.isEmpty())
            analyticsTracker.setUserProperty("exp",campaign);

        // Re-tags the user with only the purchased plan set, e.g. yearly → (false, false, false,
        // true).
        if (isYearly) {
            updateUserTags(PurchaseActivity6.this, analyticsTracker, false, false, false, isYearly);
        } else {
            updateUserTags(PurchaseActivity6.this, analyticsTracker, false, false, isYearly, false);
        }
    }

    /**
     * The local screen name "Purchase4"+campaign is separate from the field screenName ("purchase
     * 4"+campaign) used for event hits.
     */
    private void trackScreenView() {
        String screenName = "Purchase4" + campaign;
        Tracker t = ((AppClass) getApplication()).getTracker(AppClass.TrackerId.APP_TRACKER);
        t.setScreenName(screenName);
        t.send(new HitBuilders.ScreenViewBuilder().build());
        analyticsTracker.logEvent("purchaseView" + campaign, (Bundle) null);
    }

    /**
     * The connectivity manager is fetched after listener registration; isOnline reports false
     * until it is set.
     */
    @Override
    public void onFragmentReady() {
        registerListeners();
        connectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
    }

    /**
     * The purchase starts before the click is logged, so startPurchase's own click analytics come
     * first.
     */
    @Override
    public void onYearlyClicked() {
        startPurchase(yearlyPlan);
        sendEvent(screenName, "click", "yearly");
        analyticsTracker.logEvent("purchaseBtnYearlyClicked", (Bundle) null);
    }

    /**
     * Opened from a notification or as the only activity in its task, closing starts
     * LoadingActivity so the user lands in the app rather than leaving it.
     */
    @Override
    public void finish() {

        if (fromNotification || isTaskRoot()) {
            Intent intentLoading = new Intent(this, LoadingActivity.class);
            startActivity(intentLoading);
        }
        super.finish();
        overridePendingTransition(R.anim.fade_in_quick, R.anim.fade_in_quick2);
    }

    /**
     * Simple dismiss-only dialog, used for the offline message on Restore.
     */
    public void showMessage(String message) {
        (
                new androidx.appcompat.app.AlertDialog.Builder(PurchaseActivity6.this))
                .setMessage(message)
                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                }).show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Callback for fresh purchases started with this activity as listener; upgrades use their own
     * anonymous callback with the same handling.
     */
    @Override
    public void onCompleted(StoreTransaction storeTransaction, CustomerInfo customerInfo) {
        handlePurchaseCompleted(storeTransaction,customerInfo);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Managers must be set before anything below reads sale or product state.
        purchaseManager = purchaseManager();
        purchaseState = saleManager();
        saleAnnouncer = new SaleAnnouncer();
        setContentView(R.layout.act_purchase6);

        // Increments the stored view count and mirrors the count to the analytics counter.
        appSetup.incrementPurchaseViewCount();
        analyticsTracker.incrementCounter("purchase view count");
        analyticsTracker.setCounter("purchase view count",appSetup.getPurchaseViewCount());
        // Each key is restored only if present, so absent keys keep the field defaults.
        if (savedInstanceState != null) {
            if (savedInstanceState.containsKey("GA_SENT"))
                gaSent = savedInstanceState.getBoolean("GA_SENT");
            if (savedInstanceState.containsKey("PR"))
                promoReceived = savedInstanceState.getBoolean("PR");
            if (savedInstanceState.containsKey("BAPREV"))
                basicPrev = savedInstanceState.getBoolean("BAPREV");
            if (savedInstanceState.containsKey("ADPREV"))
                adPrev = savedInstanceState.getBoolean("ADPREV");
            if (savedInstanceState.containsKey("MOPREV"))
                monthlyPrev = savedInstanceState.getBoolean("MOPREV");
            if (savedInstanceState.containsKey("YEPREV"))
                yearlyPrev = savedInstanceState.getBoolean("YEPREV");
            if (savedInstanceState.containsKey("P1S"))
                p1s = savedInstanceState.getBoolean("P1S");
        }

        toolbar = (Toolbar)findViewById(R.id.tb);
        toolbar.inflateMenu(R.menu.menu_purchase);
        toolbar.setOnMenuItemClickListener(this);

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        toolbar.setTitle("");
        titleCollapsed = false;

        AccountState accountState = new AccountState(this);
        accountState.load();
        // Navigation icon shows the sale variant when a sale exists or is active, otherwise one
        // picked by API level.
        if (accountState.hasSale() || accountState.isSaleActive())
        {
            toolbar.setNavigationIcon(R.drawable.ic_ss_black_24dp);
        } else
        {
            if (ApiLevels.hasModernApi()) {
                toolbar.setNavigationIcon(R.drawable.ic_ss_gray_24dp);
            } else {
                toolbar.setNavigationIcon(R.drawable.ic_ss_24dp);
            }
        }

        // Runs the startup migration every time this screen opens.
        StartupMigrator migrator = new StartupMigrator(this);
        migrator.migrate();

        campaign = "";
        if (getIntent().hasExtra("SOURCE")) {
            source = getIntent().getStringExtra("SOURCE");


            // Campaign is cut from the raw source before the p1s marker is removed.
            if (source.startsWith("maps drawer"))
                campaign = source.replace("maps drawer","");

            if (getIntent().hasExtra("E_SRC"))
                extraSource = getIntent().getStringExtra("E_SRC");
            // The p1s marker is detected either in the source itself (e.g. "settings_p1s" → source
            // "settings", p1s true) or, failing that, in the extra source; the replace is a no-op
            // in the second case.
            if (!source.contains("_p1s"))
            {
                if (extraSource != null && extraSource.contains("p1s"))
                {
                    source = source.replace("_p1s","");
                    p1s = true;
                }
            }
            else
            {
                source = source.replace("_p1s","");
                p1s = true;
            }
        }

        // Called after campaign is set, since the screen name includes it.
        trackScreenView();
        AppBarLayout appBarLayout = (AppBarLayout)findViewById(R.id.appbar_layout);
        // Outline and elevation are cleared so the app bar draws no shadow.
        appBarLayout.setOutlineProvider(null);
        appBarLayout.setElevation(0.0f);

        if (appBarLayout != null)
        {
            // Collapsed shows the hero title; any other state blanks it once until the bar
            // collapses again.
            appBarLayout.addOnOffsetChangedListener(new AppBarStateChangeListener() {
                @Override
                public void onVerticalOffsetChanged(int verticalOffset) {

                }

                @Override
                public void onStateChanged(AppBarLayout appBarLayout, AppBarStateChangeListener.State state) {
                    if (state != AppBarStateChangeListener.State.COLLAPSED) {
                        if (!titleCollapsed)
                        {
                            toolbar.setTitle("");
                            titleCollapsed = true;
                        }
                    }
                    else if (state == AppBarStateChangeListener.State.COLLAPSED)
                    {
                        toolbar.setTitle(getString(R.string.app_hero_title));
                        titleCollapsed = false;
                    }
                }
            });
        }

        screenName = "purchase 4" + campaign;

        // After recreation the fragment manager already holds the fragment, so it is reused rather
        // than added twice.
        purchaseFragment = (PurchaseFragment) getSupportFragmentManager().findFragmentByTag(PurchaseFragment.TAG);
        if (purchaseFragment == null) {
            purchaseFragment = PurchaseFragment.newInstance();
            purchaseFragment.setCallbacks(this);

            if (getIntent() != null && getIntent().hasExtra("SRC_REASON")) {
                // The offer reason is passed only to a newly created fragment.
                OfferType.OfferKind r = (OfferType.OfferKind) getIntent().getSerializableExtra("SRC_REASON");
                purchaseFragment.setReason(r);
            }
            getSupportFragmentManager().beginTransaction().replace(R.id.container, purchaseFragment, PurchaseFragment.TAG).commit();
        }
        // Listeners are set for both the new and the reused fragment so a restored fragment
        // reports to this instance.
        if (purchaseFragment != null) {
            purchaseFragment.setPlanSelectionListener(this);
            purchaseFragment.setCallbacks(this);
        }

        // Reports the view to appSetup after the fragment is in place.
        appSetup.onPurchaseViewShown();

        density = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, getResources().getDisplayMetrics());

        JSONObject jsonObject = new JSONObject();
        Bundle bundle = new Bundle();

        // Rebuilds source and the view payloads; the notification actions below override the
        // source when they match.
        if (getIntent() != null) {
            if (getIntent().hasExtra("SOURCE")) {
                source = getIntent().getStringExtra("SOURCE").replace("_p1s", "");
                sendEvent(screenName, "came from", source);
                jsonObject = AnalyticsHelper.instance.create("source", source);
                bundle = BundleParams.instance.create("source", source);
            }

            String action = getIntent().getAction();
            // Sale notification opened: the app returns to LoadingActivity on finish, the
            // notification with this id is cancelled and the open is recorded.
            if (action != null && action.equals("LUBS")) {
                fromNotification = true;
                sendEvent(screenName, "click", "snotif");
                source = "ses sale notification";
                jsonObject = AnalyticsHelper.instance.create("source", "ses sale notification");
                bundle = BundleParams.instance.create("source", source);
                NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                if (notificationManager != null)
                    notificationManager.cancel(303030);
                purchaseState.markSaleNotificationOpened();
            }

            // Remote sale notification opened: logged as "opened", marked in the sale state and
            // its notification cancelled.
            if (action != null && action.equals("RCS")) {
                fromNotification = true;
                sendEvent(screenName, "click", "rcsnotif");
                source = "rc sale notification";
                jsonObject = AnalyticsHelper.instance.create("source", "rc sale notification");
                bundle = BundleParams.instance.create("source", source);
                JSONObject jsonObjectSN = AnalyticsHelper.instance.create("action", "opened");
                analyticsTracker.trackEvent("remote sale notification",jsonObjectSN);
                purchaseState.markRemoteSaleOpened();
                purchaseState.cancelRemoteSaleNotification();
            }

            // Adds the extra source to both payloads, replacing any set in the earlier source
            // parsing.
            if (getIntent().hasExtra("E_SRC")) {
                extraSource = getIntent().getStringExtra("E_SRC");
                jsonObject = AnalyticsHelper.instance.put(jsonObject, "extra source", extraSource);
                bundle = BundleParams.instance.put(bundle, "extra source", extraSource);
            }
        }


        // Same start-to-now seconds calculation as in handlePurchaseCompleted.
        int appStartDuration = (int) (((AppClass)getApplicationContext()).getStartTime() / 1000);
        int duration = (int) (System.currentTimeMillis() / 1000) - appStartDuration;
        jsonObject = AnalyticsHelper.instance.put(jsonObject,"app_start_duration",duration);

        if (p1s)
            jsonObject = AnalyticsHelper.instance.put(jsonObject,"p1s",Boolean.TRUE);
        analyticsTracker.trackEvent("Purchase view",jsonObject);
        analyticsTracker.logEvent("Purchase View",bundle);

        // The view event carries the source plus whether a sale and a trial are available at this
        // moment.
        analyticsTracker.trackEventPairs(AnalyticsEvent.EVENT_PURCHASE_VIEW, Pair.create(AnalyticsProperty.PROPERTY_SOURCE, source), Pair.create(AnalyticsProperty.HAS_SALE, purchaseState.hasSale()), Pair.create(AnalyticsProperty.HAS_TRIAL_AVAILABLE, purchaseManager.isTrialAvailable()));

        Bundle b = new Bundle();
        // Empty or null source and extra source are left out of this payload.
        if (source != null && !source.isEmpty())
            b.putString("source", source);
        if (extraSource != null && !extraSource.isEmpty())
            b.putString("extraSource", extraSource);
        analyticsTracker.recordEvent("Purchase view", b);
        analyticsTracker.trackToken("2dffue");

        // Shows the Play services resolution dialog when the services are not available; a null
        // dialog is skipped.
        GoogleApiAvailability api = GoogleApiAvailability.getInstance();
        int result = api.isGooglePlayServicesAvailable(PurchaseActivity6.this.getBaseContext());
        if (result != ConnectionResult.SUCCESS)
        {
            Dialog d = api.getErrorDialog(PurchaseActivity6.this, result, 1234);
            if (d != null)
                d.show();
        }
    }

    /**
     * Both listeners are removed so the manager stops calling into a destroyed activity.
     */
    @Override
    public void onDestroy() { super.onDestroy(); if (purchaseManager != null) {purchaseManager.removeStateListener(stateListener);purchaseManager.removeErrorListener(errorListener);}}

    @Override
    public void onError(PurchasesError purchasesError, boolean userCanceled) {
        handlePurchaseError(purchasesError,userCanceled);
    }

    /**
     * Restore handling: offline shows a message and stops; otherwise a restore starts unless one
     * is running, and the click is logged either way.
     */
    @Override
    public boolean onMenuItemClick(MenuItem menuItem) {
        int id = menuItem.getItemId();
        if (id == R.id.menu_restore) {

            if (!isOnline())
            {
                showMessage(getString(R.string.dialog_message_no_msg));
                return true;
            }

            if (!restoring) {
                if (purchaseFragment != null)
                    purchaseFragment.showProgress();
                restoring = true;
                Purchases.getSharedInstance().restorePurchases(new ReceiveCustomerInfoCallback() {
                    @Override
                    public void onError(PurchasesError purchasesError) {
                        restoring = false;
                        if (purchaseFragment != null)
                            purchaseFragment.hideProgress();
                        showRestoreDialog(false);
                    }

                    @Override
                    public void onReceived(CustomerInfo customerInfo) {
                        restoring = false;
                        if (purchaseFragment != null)
                            purchaseFragment.hideProgress();
                        // Any active subscription counts as found; that dialog closes the screen
                        // when dismissed.
                        showRestoreDialog(customerInfo.getActiveSubscriptions().size() > 0 ? true : false);
                    }
                });
            }
            JSONObject jsonObject = AnalyticsHelper.instance.build(new String[]{"source","target"}, new Object[]{source,"restore"});
            analyticsTracker.trackEvent("purchase click",jsonObject);
            return true;
        }
        // Other menu items fall through to the options handler.
        return super.onOptionsItemSelected(menuItem);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home closes through finish(), so the LoadingActivity rule applies.
        if (item.getItemId() == android.R.id.home)
            finish();
        return super.onOptionsItemSelected(item);
    }

    /**
     * Keys match those read in onCreate; keep them in sync.
     */
    @Override
    protected void onSaveInstanceState(Bundle state) {
        super.onSaveInstanceState(state);
        state.putBoolean("GA_SENT", gaSent);
        state.putBoolean("PR", promoReceived);
        state.putBoolean("BAPREV", basicPrev);
        state.putBoolean("ADPREV", adPrev);
        state.putBoolean("MOPREV", monthlyPrev);
        state.putBoolean("YEPREV", yearlyPrev);
        state.putBoolean("P1S",p1s);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    /**
     * Picks the sale or regular product for the plan; e.g. plan 2 during a sale gets the sale
     * yearly product. With an active entitlement the purchase passes its product id as the old
     * product so the store replaces that subscription; without one it is a plain purchase.
     */
    public void startPurchase(int plan) {
        StoreProduct product = null;
        boolean hasSale = purchaseState.hasSale();
        if (plan == monthlyPlan)
            product = purchaseManager.getMonthlyProduct(hasSale);
        else if (plan == yearlyPlan)
            product = purchaseManager.getYearlyProduct(hasSale);

        if (product != null) {
            if (purchaseFragment != null)
                purchaseFragment.showProgress();

            pendingProduct = product;
            EntitlementInfo entitlementInfo = purchaseManager.getActiveEntitlement();
            if (entitlementInfo == null) {
                Purchases.getSharedInstance().purchaseProduct(this, product, this);
            } else {
                PurchaseParams params = new PurchaseParams.Builder(this,product)
                        .oldProductId(entitlementInfo.getProductIdentifier()).build();
                Purchases.getSharedInstance().purchase(params, new PurchaseCallback() {
                    @Override
                    public void onCompleted(StoreTransaction storeTransaction, CustomerInfo customerInfo) {
                        handlePurchaseCompleted(storeTransaction,customerInfo);
                    }

                    @Override
                    public void onError(PurchasesError error, boolean userCancelled) {
                        handlePurchaseError(error,userCancelled);
                    }
                });
            }
        } else {
            // No product for the plan: logs the failure with connectivity and shows the
            // no-products dialog.
            sendEvent(screenName, "launch", "no sku int " + isOnline());
            showNoSkuDialog();
            JSONObject jsonObject = AnalyticsHelper.instance.build(new String[]{"error","internet"}, new Object[]{"no sku int", isOnline()});
            if (p1s)
                jsonObject = AnalyticsHelper.instance.put(jsonObject,"p1s",Boolean.TRUE);
            analyticsTracker.trackEvent("purchase error",jsonObject);
        }

        // productId stays null when no product was found, and is sent as null in the click
        // analytics.
        String productId = null;
        if (product != null)
            productId = product.getSku();
        if (plan == monthlyPlan) {
            JSONObject jsonObject = AnalyticsHelper.instance.build(new String[]{"source","target","product","crossgrade"}, new Object[]{source, "monthly button",productId,yearlyPrev});
            Bundle bundle = BundleParams.instance.build(null,new String[]{"source","target","product"},new String[]{source,"monthly button",productId});
            // Only the monthly click carries the regular sale day count.
            if (appSetup.isRegularSale()) {
                jsonObject = AnalyticsHelper.instance.put(jsonObject,"reg sale days",appSetup.getRegularSaleDays());
            }
            if (purchaseState.isSaleActive()) {
                jsonObject  = AnalyticsHelper.instance.put(jsonObject,"sale code",purchaseState.getNumericSaleCode());
                bundle = BundleParams.instance.put(bundle,"sale code",Integer.toString(purchaseState.getNumericSaleCode()));
            }
            // A promo code is written after the numeric sale code under the same "sale code" key.
            if (purchaseState.hasPromoCode()) {
                jsonObject  = AnalyticsHelper.instance.put(jsonObject,"sale code",purchaseState.getPromoCode());
                bundle = BundleParams.instance.put(bundle,"sale code",purchaseState.getPromoCode());
            }
            if (p1s)
                jsonObject = AnalyticsHelper.instance.put(jsonObject,"p1s",Boolean.TRUE);
            if (extraSource != null) {
                jsonObject = AnalyticsHelper.instance.put(jsonObject,"extra source",extraSource);
                bundle = BundleParams.instance.put(bundle,"extra source",extraSource);
            }
            analyticsTracker.trackEvent("purchase click",jsonObject);
            analyticsTracker.logEvent("purchase click",bundle);
            analyticsTracker.trackToken("23fij3");
            HashMap<String,String> params = new HashMap<>();
            params.put(AnalyticsProperty.PROPERTY_SOURCE.getKey(),source);
            params.put(AnalyticsProperty.PROPERTY_PRODUCT_ID.getKey(),productId);
            params.put(AnalyticsProperty.PROPERTY_TARGET.getKey(),"monthly button");
            analyticsTracker.trackEventProperties(AnalyticsEvent.EVENT_PURCHASE_CLICK,params);
        } else if (plan == yearlyPlan) {
            // Yearly click records monthlyPrev as "downgrade" instead of "crossgrade".
            JSONObject jsonObject = AnalyticsHelper.instance.build(new String[]{"source","target","product","downgrade"},new Object[]{source,"yearly button",productId,monthlyPrev});
            Bundle bundle = BundleParams.instance.build(null,new String[]{"source","target","product"},new String[]{source,"yearly button",productId});
            if (purchaseState.isSaleActive()) {
                jsonObject  = AnalyticsHelper.instance.put(jsonObject,"sale code",purchaseState.getNumericSaleCode());
                bundle = BundleParams.instance.put(bundle,"sale code",Integer.toString(purchaseState.getNumericSaleCode()));
            }
            if (purchaseState.hasPromoCode()) {
                jsonObject  = AnalyticsHelper.instance.put(jsonObject,"sale code",purchaseState.getPromoCode());
                bundle = BundleParams.instance.put(bundle,"sale code",purchaseState.getPromoCode());
            }
            if (p1s)
                jsonObject = AnalyticsHelper.instance.put(jsonObject,"p1s",Boolean.TRUE);
            if (extraSource != null) {
                jsonObject = AnalyticsHelper.instance.put(jsonObject,"extra source",extraSource);
                bundle = BundleParams.instance.put(bundle,"extra source",extraSource);
            }
            analyticsTracker.trackEvent("purchase click",jsonObject);
            analyticsTracker.logEvent("purchase click",bundle);
            analyticsTracker.trackToken("23fij3");
            HashMap<String,String> params = new HashMap<>();
            params.put(AnalyticsProperty.PROPERTY_SOURCE.getKey(),source);
            params.put(AnalyticsProperty.PROPERTY_PRODUCT_ID.getKey(),productId);
            params.put(AnalyticsProperty.PROPERTY_TARGET.getKey(),"yearly button");
            analyticsTracker.trackEventProperties(AnalyticsEvent.EVENT_PURCHASE_CLICK,params);
        }
    }

    @Override
    public void onMonthlyClicked() {
        startPurchase(monthlyPlan);
        sendEvent(screenName, "click", "monthly");
        analyticsTracker.logEvent("purchaseBtnMonthlyClicked", (Bundle) null);
    }

    /**
     * Sends a hit on the app tracker with the given category, action and label.
     */
    private void sendEvent(String cat, String action, String point) {
        Tracker gaTracker = ((AppClass) getApplication()).getTracker(AppClass.TrackerId.APP_TRACKER);
        gaTracker.send(new HitBuilders.EventBuilder().setCategory(cat).setAction(action).setLabel(point).build());
    }

    /**
     * A null product id falls back to a plain event; otherwise the hit carries the product and a
     * purchase action typed yearly or monthly.
     */
    private void sendProductEvent(String cat, String action, String point, String productId, boolean isAnnual) {
        Tracker gaTracker = ((AppClass) getApplication()).getTracker(AppClass.TrackerId.APP_TRACKER);
        if (productId == null)
        {
            sendEvent(cat,action,point);
            return;
        }
        String type = (isAnnual ? "yearly" : "monthly");
        final Product product =
                new Product().setId(productId).setName(productId).setCategory(type);
        ProductAction productAction = new ProductAction(ProductAction.ACTION_PURCHASE).setTransactionId("test");
        gaTracker.send(
                new HitBuilders.EventBuilder().setCategory(cat).setAction(action)
                        .setLabel(point).addProduct(product).setProductAction(productAction).build());
    }

    /**
     * Wording depends on connectivity: online suggests trying again, offline names the missing
     * connection.
     */
    private void showNoSkuDialog() {
        String dialogMessage = "";
        dialogMessage = isOnline() ? getString(R.string.error_no_purchases) + " " + getString(R.string.dialog_message_slow_try_again) : getString(R.string.error_no_purchases) + " " + getString(R.string.dialog_message_no_internet);

        (new AlertDialog.Builder(PurchaseActivity6.this))
                .setMessage(dialogMessage)
                .setPositiveButton(getString(R.string.string_ok).toUpperCase(), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .setCancelable(true)
                .show()
                .getButton(DialogInterface.BUTTON_POSITIVE)
                .setTextColor(getResources().getColor(R.color.dialog_positive_text));
    }

    /**
     * Same dialog shape as showNoSkuDialog with the purchase error text; shown after a query
     * error.
     */
    private void showPurchaseErrorDialog() {
        String dialogMessage = "";
        dialogMessage = isOnline() ? getString(R.string.error_purchase) + " " + getString(R.string.dialog_message_slow_try_again) : getString(R.string.error_purchase) + " " + getString(R.string.dialog_message_no_internet);

        (new AlertDialog.Builder(PurchaseActivity6.this))
                .setMessage(dialogMessage)
                .setPositiveButton(getString(R.string.string_ok).toUpperCase(), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .setCancelable(true)
                .show()
                .getButton(DialogInterface.BUTTON_POSITIVE)
                .setTextColor(getResources().getColor(R.color.dialog_positive_text));
    }

    /**
     * Skips the dialog when the activity is destroyed (checked only on old devices) or finishing.
     * Dismissing it closes the screen only when purchases were found.
     */
    private void showRestoreDialog(final boolean finishAfter) {
        if (ApiLevels.isOldDevice() && isDestroyed())
            return;
        if (isFinishing())
            return;
        String dialogMessage = finishAfter ? getString(R.string.toast_purchases_found) : getString(R.string.toast_no_purchases);
        (new androidx.appcompat.app.AlertDialog.Builder(PurchaseActivity6.this))
                .setMessage(dialogMessage)
                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                        if (finishAfter) finish();
                    }
                }).show();
    }
}
