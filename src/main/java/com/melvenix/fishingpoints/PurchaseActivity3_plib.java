/*
 * Shows a two-tab purchase screen whose fragments offer the "yearly_17_r" and "yearly_17_a" store
 * products, and buys them through the RevenueCat Purchases SDK. onCreate reads the launch intent
 * to set the source, extra source, experiment suffix and p1s flag, and logs view analytics. It
 * then starts a product query whose success refreshes entitlement status; the status listener
 * pushes premium and trial flags to the application object and redraws both tabs. Button clicks
 * arrive as EventBus events and go to purchaseProduct, whose callbacks end in onPurchaseCompleted
 * or onPurchaseFailed. Completion analytics are guarded by gaSent, which survives recreation
 * through the saved state bundle, before the flags are set and the screen finishes.
 */
package com.melvenix.fishingpoints;

import dialogs.ConfirmDialog;

import events.AdvancedPurchaseClickedEvent;
import events.BasicPurchaseClickedEvent;
import events.ChartsLoadedEvent;
import events.ForecastUpdateEvent;

import analytics.AnalyticsEvent;
import analyticskeys.AnalyticsParam;
import views.AppBarStateChangeListener;
import settings.ChartPrefs;
import Lb.ExperimentFlags;
import offers.OfferType;
import com.melvenix.fishingpoints.purchase.PurchaseManager;
import fragments.AdvancedFragment;
import fragments.BasicFragment;
import settings.AppSettings;
import sku.SkuClassifier;
import unnamed.GooglePlayHelper;
import analytics.AnalyticsHelper;
import analytics.AnalyticsTracker;

import com.melvenix.fishingpoints.database.DatabaseHelper;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.util.Pair;
import android.util.TypedValue;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.astuetz.viewpager.extensions.PagerSlidingTabStrip;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.analytics.ecommerce.Product;
import com.google.android.gms.analytics.ecommerce.ProductAction;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.material.appbar.AppBarLayout;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks;
import com.google.firebase.dynamiclinks.PendingDynamicLinkData;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.revenuecat.purchases.CustomerInfo;
import com.revenuecat.purchases.EntitlementInfo;
import com.revenuecat.purchases.PurchaseParams;
import com.revenuecat.purchases.Purchases;
import com.revenuecat.purchases.PurchasesError;
import com.revenuecat.purchases.interfaces.PurchaseCallback;
import com.revenuecat.purchases.models.StoreProduct;
import com.revenuecat.purchases.models.StoreTransaction;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

public class PurchaseActivity3_plib extends BaseActivity2
        implements ConfirmDialog.Listener, View.OnLongClickListener, PurchaseCallback
{
    /**
     * Its title is blanked or set to the purchase header by the app bar listener in onCreate,
     * depending on whether the bar is collapsed.
     */
    Toolbar toolbar;

    /**
     * Category for every trackEvent and sendProductEvent hit from this screen. onCreate replaces
     * this default with "purchase 4" plus experimentSuffix before the product query can report
     * anything.
     */
    private String analyticsCategory = "purchase";

    boolean pendingFlag = false;

    /**
     * Copied from the trial flag in onStatusChanged. Sent as the "upgrade" value when an advanced
     * product completes, and adds " upgrade" to that hit's label. Saved under "BAPREV".
     */
    boolean baPrev = false;
    /**
     * True when the store reports premium, because stealth is always false there. Sent as the
     * "downgrade" value for basic completions and for both button clicks. Saved under "ADPREV".
     */
    boolean adPrev = false;
    /**
     * Set when the launch action is a sale notification ("LUBS" or "RCS"); finish() then opens
     * Maps before closing.
     */
    boolean fromSaleNotification = false;
    /**
     * Only carried through the saved state bundle under "PR"; no other code here reads it.
     */
    boolean purchaseRestored = false;
    boolean pendingPurchase = false;
    /**
     * Set in onCreate when the source or extra source contains the p1s marker. Every purchase
     * view, click, completion and error event then gets an extra "p1s": true param.
     */
    boolean p1s = false;

    /**
     * The product most recently handed to the billing flow by purchaseProduct.
     */
    private StoreProduct selectedProduct = null;
    /**
     * True when the "exp_start_as_adv" experiment is in variant B or the intent has int extra "p"
     * equal to 1. The pager then opens on tab 1, and the value is logged as "start as advanced".
     */
    boolean startAsAdvanced = false;
    /**
     * Whatever follows "maps drawer" in the SOURCE extra, or empty. It is appended to the
     * analytics category, the screen name, the view event name and purchase labels.
     */
    String experimentSuffix = "";
    /**
     * True only after the app bar listener has blanked the title while the bar is not collapsed.
     * It stops repeated setTitle("") calls on every state change.
     */
    boolean titleCollapsed = false;

    /**
     * Created lazily by PurchaseTabsAdapter.getItem, so it stays null until the pager asks for
     * page 0. Every caller null-checks it.
     */
    private BasicFragment basicFragment = null;
    /**
     * Same lazy creation as basicFragment, for page 1.
     */
    private AdvancedFragment advancedFragment = null;

    /**
     * Pixels per density-independent pixel, computed in onCreate with TypedValue.applyDimension;
     * for example 3.0 on a 480 dpi screen.
     */
    float density = 1.0f;

    /** The purchase screen's counters and the regular sale (the settings of the older purchase screens). */
    private AppSettings appSetup;

    private ViewPager viewPager;
    private PagerSlidingTabStrip tabStrip;
    private PurchaseTabsAdapter tabsAdapter;
    /**
     * Assigned near the end of onCreate. Until then getNetworkType returns 0, so isOnline reports
     * offline.
     */
    ConnectivityManager connectivityManager;

    /**
     * Delivered on the main thread, and only while the activity is registered with EventBus
     * between onStart and onStop.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(BasicPurchaseClickedEvent event)
    {
        // basicButtonId maps to the "yearly_17_r" product in purchaseProduct.
        purchaseProduct(basicButtonId);

        trackEvent(analyticsCategory, "click", "yearly ba");

        analytics.logEvent("purchaseBtnBasicClicked", null);
    }

    //When the Ad continue button clicked
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(AdvancedPurchaseClickedEvent event)
    {
        // advancedButtonId maps to the "yearly_17_a" product in purchaseProduct.
        purchaseProduct(advancedButtonId);

        trackEvent(analyticsCategory, "click", "yearly ad");

        analytics.logEvent("purchaseBtnAdvancedClicked", null);
    }

    /**
     * Only basicButtonId and advancedButtonId select a product in purchaseProduct.
     */
    int basicTab = 1;
    /**
     * Any other value passed to purchaseProduct finds no product and takes the no-sku error path.
     */
    int basicButtonId = 2;
    int advancedButtonId = 3;
    int basicRequestCode = 12;
    int advancedRequestCode = 13;

    /**
     * Installs premiumListener as the manager's status listener, then asks for a fresh status.
     * Only the products listener calls it, once products have loaded, so prices and entitlements
     * are read after the query. onDestroy clears the listener.
     */
    private void refreshPurchases()
    {
        purchaseManager().setStatusListener(premiumListener);
        purchaseManager().refreshStatus();
    }

    //Select the purchase ui depending on if the user is trial, premium or free.
    PurchaseManager.StatusListener premiumListener = new PurchaseManager.StatusListener()
    {
        // Of the five flags, only premium and trial are read; subscribed, monthly and yearly are
        // ignored.
        @Override
        public void onStatusChanged(boolean premium, boolean subscribed, boolean monthly, boolean yearly, boolean trial)
        {
            // The store reports premium (a premium or basic entitlement) and the trial; it has no
            // stealth flag.
            boolean isTrial = trial;
            boolean hasBasic = premium;
            boolean stealth = false;

            // Because stealth is the constant false, hasPremium always equals hasBasic, the
            // store's premium flag.
            boolean hasPremium = hasBasic || stealth;

            //Update the premium and trial status
            setPremiumState(hasPremium);
            // setPremiumState and setTrialState each post a sticky EventBus event, so screens that
            // register later still get the latest change.
            setTrialState(isTrial);
            // The trial flag goes in as updateUserType's basic-user argument and premium as its
            // advanced-user one. For example, trial=true with premium=false picks the user type
            // for (true, false) and subscribes to the "premium" topic.
            updateUserType(PurchaseActivity3_plib.this, analyticsTracker, isTrial, hasBasic);

            // These snapshots feed the upgrade and downgrade params of later click and completion
            // analytics.
            baPrev = isTrial;
            adPrev = hasBasic && !stealth;

            // Either fragment may not have been created by the pager yet, hence the null checks.
            if(basicFragment != null)
                basicFragment.refresh();

            if(advancedFragment != null)
                advancedFragment.refresh();

            // The tab updates read the active entitlement from the purchase manager directly, not
            // from the flags passed to this listener.
            updateBasicTab();
            updateAdvancedTab();
        }
    };

    /**
     * Returns 1 for a connected mobile network, 2 for connected Wi-Fi, and 0 otherwise. That
     * includes no manager yet, no active network, a network that is not connected, or any other
     * transport type.
     */
    private int getNetworkType()
    {
        if (connectivityManager == null)
            return 0;

        NetworkInfo netInfo = connectivityManager.getActiveNetworkInfo();
        if (netInfo != null)
        {
            if ((netInfo.getType() == ConnectivityManager.TYPE_MOBILE) && netInfo.isConnected())
            {
                return 1;
            }
            else if ((netInfo.getType() == ConnectivityManager.TYPE_WIFI) && netInfo.isConnected())
            {
                return 2;
            }
        }
        return 0;
    }

    /**
     * Only a connected mobile or Wi-Fi network counts as online; every dialog and error event here
     * uses this to pick its message or "internet" value.
     */
    private boolean isOnline()
    {
        return (getNetworkType() != 0);
    }

    //Check if a supported store app is installed
    private boolean isBillingAvailable()
    {
        return GooglePlayHelper.isPlayStoreInstalled(this);
    }

    /**
     * PurchaseCallback for purchases started with no active entitlement. The upgrade path in
     * purchaseProduct uses an anonymous callback that goes to the same two private methods.
     */
    @Override
    public void onCompleted(StoreTransaction mStoreTransaction, CustomerInfo mCustomerInfo)
    {
        onPurchaseCompleted(mStoreTransaction, mCustomerInfo);
    }

    @Override
    public void onError(PurchasesError purchasesError, boolean userCancelled)
    {
        onPurchaseFailed(purchasesError, userCancelled);
    }

    /**
     * Returns silently on a null transaction or one without product ids; the screen then stays
     * open and nothing is logged. Only the first product id is classified.
     */
    private void onPurchaseCompleted(StoreTransaction mStoreTransaction, CustomerInfo mCustomerInfo)
    {
        if (mStoreTransaction == null || mStoreTransaction.getProductIds().isEmpty())
        {
            return;
        }

        //Extract the product id
        String productId = mStoreTransaction.getProductIds().get(0);

        //Calculate the app start duration
        int app_start_secs = (int) ((((AppClass) getApplicationContext()).getStartTime()) / 1000);
        // Both times are whole seconds truncated by the int cast. For example, a start time of
        // 5,000 ms and a current time of 95,000 ms give 5 and 95, so appStartDuration is 90.
        int app_purchase_secs = (int) (System.currentTimeMillis() / 1000);
        int appStartDuration = app_purchase_secs - app_start_secs;

        // Checked before isBasic, so an id that both classifiers accept is handled as advanced.
        if (SkuClassifier.isAdvanced(productId))
        {

            // gaSent keeps a redelivered completion, including one after recreation, from logging
            // the purchase twice. The refresh and finish below still run every time.
            if (!gaSent)
            {
                AnalyticsHelper.Companion analyticsHelper = AnalyticsHelper.companion;
                // createParams pairs names and values by position. Here "upgrade" gets baPrev and
                // "downgrade" is always false.
                JSONObject purchaseParams = analyticsHelper.createParams(
                        new String[]{"source", "type", "product", "start as advanced", "app_start_duration", "upgrade", "downgrade"},
                        new Object[]{source, "advanced", productId, startAsAdvanced, appStartDuration, baPrev, false});

                if (extraSource != null)
                    purchaseParams = analyticsHelper.addParam(purchaseParams, "extra source", extraSource);
                // An active sale adds its campaign code, then is marked applied and its remote
                // sale cleared, so this purchase consumes it.
                if (saleManager().isSaleActive())
                {
                    purchaseParams = analyticsHelper.addParam(purchaseParams, "sale code", saleManager().getCampaignCode());
                    saleManager().markApplied();
                    saleManager().clearRemoteSale();
                }
                ExperimentFlags experimentHelper = new ExperimentFlags(this, "exp_start_as_adv");
                // The experiment group is logged only after a variant has been assigned.
                if (!experimentHelper.needsVariantAssignment())
                    purchaseParams = analyticsHelper.addParam(purchaseParams, "exp_start_as_adv", experimentHelper.getGroup());
                if (p1s)
                    purchaseParams = analyticsHelper.addParam(purchaseParams, "p1s", true);
                analyticsTracker.logEvent("purchase completed", purchaseParams);

                analyticsTracker.setLabel("l9lkxg");
                HashMap<String, String> purchaseMapParams = new HashMap<>();

                purchaseMapParams.put(AnalyticsParam.PROPERTY_SOURCE.getKey(), source);
                purchaseMapParams.put(AnalyticsParam.PROPERTY_PRODUCT_ID.getKey(), productId);

                // The same completion goes out twice: as the JSON "purchase completed" event above
                // and as the enum event with only source and product id.
                analyticsTracker.logEventMap(AnalyticsEvent.EVENT_PURCHASE_COMPLETED, purchaseMapParams);

                analyticsTracker.setProperty("purchased from", source);
                analyticsTracker.setUserProperty("purchased from", source);

                // Passing the sku makes sendProductEvent attach a product; with is_yearly true and
                // is_basic false its category is "yearly Ad".
                sendProductEvent(analyticsCategory, "purchased", "yearly " + productId + experimentSuffix, productId, true, false);
                trackEvent(analyticsCategory, "purchased", "yearly " + productId + " - came from " + source + (baPrev ? " upgrade" : ""));

                // With is_basic false, logPurchaseCompleted sets Firebase "premium" to "yearly Ad"
                // and calls updateUserType(false, true).
                logPurchaseCompleted(productId, source, true, false);
                if (appSetup != null)
                    appSetup.onYearlyPurchased();

                // 365 is not 30, so the old-user labels start with "yearly Ad" followed by the
                // product id.
                logOldUserPurchase(productId, 365, false);

                // Set only after every completion hit has been sent. onSaveInstanceState saves it.
                gaSent = true;
            }

            // An advanced completion ends in finishBasicPurchase, which sets the app premium flag
            // and closes the screen.
            purchaseManager().refresh();

            finishBasicPurchase();
        }
        else if (SkuClassifier.isBasic(productId))
        {

            // When a start value is stored, this becomes " HS " plus the session count minus that
            // value. For example, stored 4 and session count 10 give " HS 6"; a stored -1 stays
            // -1.
            String totalLaunchString = "";
            if (appSetup.hasStartTime())
            {
                int startTime = appSetup.getStartTime();
                if (startTime == -1)
                {
                    startTime = -1;
                }
                else
                {
                    startTime = appSetup.getSessionCount() - startTime;
                }
                totalLaunchString = " HS " + startTime;
            }

            if (!gaSent)
            {
                //Remember the reg sale days if a reg sale is active and clear it
                int days = -1;

                // days stays -1 unless a regular sale is active, which leaves "reg sale days" out.
                // An active sale is logged with its day count and then cleared, so it is counted
                // once.
                if (appSetup != null && appSetup.isRegularSaleActive())
                {
                    days = appSetup.getRegularSaleDays();
                    trackEvent(analyticsCategory, "purchased", "yearly " + productId + " after " + appSetup.getRegularSaleDays());
                    appSetup.clearRegularSale();
                }

                AnalyticsHelper.Companion analyticsHelper = AnalyticsHelper.companion;
                // Mirrors the advanced branch, except that "upgrade" is always false and
                // "downgrade" carries adPrev.
                JSONObject purchaseParams = analyticsHelper.createParams(new String[]{"source", "type", "product", "start as advanced", "app_start_duration", "upgrade", "downgrade"},
                        new Object[]{source, "basic", productId, startAsAdvanced, appStartDuration, false, adPrev});

                if (extraSource != null)
                    purchaseParams = analyticsHelper.addParam(purchaseParams, "extra source", extraSource);
                if (days > -1)
                    purchaseParams = analyticsHelper.addParam(purchaseParams, "reg sale days", days);
                if (saleManager().isSaleActive())
                {
                    purchaseParams = analyticsHelper.addParam(purchaseParams, "sale code", saleManager().getCampaignCode());
                    saleManager().markApplied();
                    saleManager().clearRemoteSale();
                }
                if (p1s)
                    purchaseParams = analyticsHelper.addParam(purchaseParams, "p1s", true);
                ExperimentFlags experimentHelper = new ExperimentFlags(this, "exp_start_as_adv");
                if (!experimentHelper.needsVariantAssignment())
                    purchaseParams = analyticsHelper.addParam(purchaseParams, "exp_start_as_adv", experimentHelper.getGroup());
                analyticsTracker.logEvent("purchase completed", purchaseParams);

                analyticsTracker.setLabel("l9lkxg");
                HashMap<String, String> purchaseMapParams = new HashMap<>();

                purchaseMapParams.put(AnalyticsParam.PROPERTY_SOURCE.getKey(), source);
                purchaseMapParams.put(AnalyticsParam.PROPERTY_PRODUCT_ID.getKey(), productId);

                analyticsTracker.logEventMap(AnalyticsEvent.EVENT_PURCHASE_COMPLETED, purchaseMapParams);

                analyticsTracker.setProperty("purchased from", source);
                analyticsTracker.setUserProperty("purchased from", source);

                // The label carries the launch-count suffix, for example "yearly yearly_17_r HS
                // 6"; is_basic true makes the product category "yearly Ba".
                sendProductEvent(analyticsCategory, "purchased", "yearly " + productId + experimentSuffix + totalLaunchString, productId, true, true);
                trackEvent(analyticsCategory, "purchased", "yearly " + productId + totalLaunchString + " - came from " + source + (adPrev ? " downgrade" : ""));

                logPurchaseCompleted(productId, source, true, true);
                if (appSetup != null)
                    appSetup.onYearlyPurchased();

                // With is_basic true the old-user labels start with "yearly Ba".
                logOldUserPurchase(productId, 365, true);

                gaSent = true;
            }

            // The basic tab switches to its premium state at once, before the manager refresh
            // runs.
            if (basicFragment != null)
                basicFragment.setPremium(true);


            purchaseManager().refresh();

            // A basic completion ends in finishAdvancedPurchase, which sets the app trial flag and
            // closes the screen.
            finishAdvancedPurchase();

        }
        else
        {
            // Neither classifier matched: the screen stays open, and the hit and error event
            // record whether the Play Store is installed and whether the device is online.
            trackEvent(analyticsCategory, "no iap", "try " + Boolean.toString(isBillingAvailable()));
            AnalyticsHelper.Companion analyticsHelper = AnalyticsHelper.companion;
            JSONObject purchaseParams = analyticsHelper.createParams(new String[]{"error", "internet"}, new Object[]{"no iap " + Boolean.toString(isBillingAvailable()), isOnline()});

            if (p1s)
                purchaseParams = analyticsHelper.addParam(purchaseParams, "p1s", true);
            analyticsTracker.logEvent("purchase error", purchaseParams);
        }
    }

    /**
     * User cancellations are ignored. Other failures log the error text and connectivity, but no
     * dialog is shown and the screen stays open.
     */
    private void onPurchaseFailed(PurchasesError purchasesError, boolean userCancelled)
    {
        if (!userCancelled)
        {
            trackEvent(analyticsCategory, "purchased error", "purchase null");
            AnalyticsHelper.Companion analyticsHelper = AnalyticsHelper.companion;
            JSONObject purchaseParams = analyticsHelper.createParams(new String[]{"error", "internet"}, new Object[]{purchasesError.toString(), isOnline()});

            if (p1s)
                purchaseParams = analyticsHelper.addParam(purchaseParams, "p1s", true);
            analyticsTracker.logEvent("purchase error", purchaseParams);
        }
    }

    /**
     * Products listener passed to queryProducts by detachListeners and removed in onDestroy.
     * Success chains into refreshPurchases; failure logs the store response code and message,
     * redraws the fragments and shows the error dialog.
     */
    PurchaseManager.ProductsListener tracker = new PurchaseManager.ProductsListener()
    {
        @Override
        public void onProductsLoaded()
        {
            refreshPurchases();
        }

        @Override
        public void onProductsError(int responseCode, String debugMessage)
        {
            AnalyticsHelper.Companion analyticsHelper = AnalyticsHelper.companion;
            JSONObject paramsPurchase = analyticsHelper.createParams(new String[]{"error", "code", "internet"}, new Object[]{"query error " + debugMessage, responseCode, isOnline()});
            if (p1s)
                paramsPurchase = analyticsHelper.addParam(paramsPurchase, "p1s", true);
            analyticsTracker.logEvent("purchase error", paramsPurchase);

            if (basicFragment != null)
                basicFragment.refresh();
            if (advancedFragment != null)
                advancedFragment.refresh();

            showPurchaseErrorDialog();
        }
    };

    /**
     * Releases whichever fragments exist, then starts the product query that drives the whole load
     * chain. onCreate calls it once, after the pager and its adapter are set up.
     */
    private void detachListeners()
    {
        if (basicFragment != null)
            basicFragment.release();
        if (advancedFragment != null)
            advancedFragment.release();
        purchaseManager().queryProducts(tracker);
    }

    /**
     * Stays "unknown" unless the intent has a SOURCE extra or a sale-notification action; purchase
     * events and the "purchased from" properties report it.
     */
    String source = "unknown";
    String extraSource = null;
    /**
     * True once completion analytics have been sent; restored from "GA_SENT" on recreation.
     */
    boolean gaSent = false;
    FirebaseAnalytics analytics;

    /**
     * The label type is "monthly" when days is 30, otherwise "yearly Ba" or "yearly Ad", and then
     * the sku is appended; for example, 365, basic and yearly_17_r give "yearly Ba yearly_17_r".
     * Four hits report the session count and, for saved kinds 0, 1 and 2, the saved count and the
     * free count left.
     */
    private void logOldUserPurchase(String sku, int days, boolean is_basic)
    {
        String ba = "Ba";
        String ad = "Ad";

        String type = "yearly " + (is_basic ? ba : ad);
        if (days == 30)
        {
            type = "monthly";
        }

        type = type + " " + sku;


        // A fresh helper is opened for these reads and closed after the last hit.
        DatabaseHelper db = new DatabaseHelper(this, null, null, 1);
        int num_free_boats = db.getFreeLocations();
        int num_free_routes = db.getFreeTrotlines();
        int num_free_routines = db.getFreeTrollings();

        int numBoats = db.getSavedCount(0);
        int numTrots = db.getSavedCount(1);
        int numRouts = db.getSavedCount(2);


        trackEvent(analyticsCategory, "purchased by old user", type + " - " + appSetup.getSessionCount() + " sessions" + experimentSuffix);
        trackEvent(analyticsCategory, "purchased by old user", type + " - " + numBoats + " locations saved with " + num_free_boats + " free locations left");
        trackEvent(analyticsCategory, "purchased by old user", type + " - " + numTrots + " trotlines saved with " + num_free_routes + " free trotlines left");
        trackEvent(analyticsCategory, "purchased by old user", type + " - " + numRouts + " trollings saved with " + num_free_routines + " free trollings left");
        db.close();
    }

    /**
     * Static, so other screens can use it. A null context returns before anything is logged. Any
     * true flag moves the device from the "free" messaging topic to "premium"; both false does the
     * reverse.
     */
    public static void updateUserType(Context context, AnalyticsTracker analyticsTracker, boolean isBasicUser, boolean isAdvancedUser)
    {

        if (context == null)
            return;

        // ChartPrefs maps the two flags to the user-type string used for both analytics
        // properties.
        String userType = ChartPrefs.getUserType(isBasicUser, isAdvancedUser);

        analyticsTracker.setProperty("user type", userType);
        analyticsTracker.setUserProperty("type", userType);

        if (!isBasicUser && !isAdvancedUser)
        {
            FirebaseMessaging.getInstance().subscribeToTopic("free");
            FirebaseMessaging.getInstance().unsubscribeFromTopic("premium");
        }
        else
        {
            FirebaseMessaging.getInstance().unsubscribeFromTopic("free");
            FirebaseMessaging.getInstance().subscribeToTopic("premium");
        }
    }

    /**
     * Sends the Firebase "purchase_completed" event and sets the premium and sku user properties.
     * The experiment suffix is added as "exp" only when it is non-empty.
     */
    private void logPurchaseCompleted(String sku, String source, boolean is_yearly, boolean is_basic)
    {
        String type = is_yearly ? "yearly " + (is_basic ? "Ba" : "Ad") : "monthly";

        Bundle params = new Bundle();
        params.putString("type", type);
        params.putString("sku", sku);
        params.putString("source", source);
        if (!experimentSuffix.isEmpty())
            params.putString("exp", experimentSuffix);


        analytics.logEvent("purchase_completed", params);
        analytics.setUserProperty("premium", type);
        analytics.setUserProperty("sku", sku);
        if (!experimentSuffix.isEmpty())
            analytics.setUserProperty("exp", experimentSuffix);

        // is_basic true becomes (true, false) and is_basic false becomes (false, true), so a
        // completed purchase always lands in the "premium" topic.
        updateUserType(this, analyticsTracker, is_basic, !is_basic);
    }

    /**
     * A plain event hit: a null sku makes sendProductEvent skip the product data.
     */
    private void trackEvent(String category, String action, String label)
    {
        sendProductEvent(category, action, label, null, false, false);
    }

    /**
     * Uses the application's APP_TRACKER. With a sku, the hit also carries a Product whose id and
     * name are the sku and whose category is the plan type, plus a "purchase" ProductAction.
     */
    private void sendProductEvent(String category, String action, String label, String sku, boolean is_yearly, boolean is_basic)
    {
        Tracker t = ((AppClass) getApplication()).getTracker(AppClass.TrackerId.APP_TRACKER);

        if (sku == null)
        {
            t.send(new HitBuilders.EventBuilder()
                    .setCategory(category)
                    .setAction(action)
                    .setLabel(label)
                    .build());
        }
        else
        {
            // For example, is_yearly true and is_basic false give "yearly Ad"; is_yearly false
            // gives "monthly" whatever is_basic is.
            String type = is_yearly ? (is_basic ? "yearly Ba" : "yearly Ad") : "monthly";

            Product product = new Product().setId(sku).setName(sku).setCategory(type);
            ProductAction productAction = new ProductAction("purchase").setTransactionId("test");

            t.send(new HitBuilders.EventBuilder()
                    .setCategory(category)
                    .setAction(action)
                    .setLabel(label)
                    .addProduct(product)
                    .setProductAction(productAction)
                    .build());
        }
    }

    /**
     * Sets the app-wide flag, then posts a sticky ForecastUpdateEvent so forecast screens
     * re-evaluate, including ones that register later.
     */
    private void setPremiumState(boolean purchased)
    {
        AppClass appStuff = ((AppClass) getApplicationContext());
        appStuff.setPremium(purchased);
        EventBus.getDefault().postSticky(new ForecastUpdateEvent());
    }

    /**
     * Same pattern as setPremiumState, posting a sticky ChartsLoadedEvent.
     */
    private void setTrialState(boolean isTrial)
    {
        AppClass appStuff = ((AppClass) getApplicationContext());
        appStuff.setTrial(isTrial);
        EventBus.getDefault().postSticky(new ChartsLoadedEvent());
    }

    /**
     * Shown when the chosen product is not in the loaded catalogue. The second sentence says
     * either to try again or to check the internet, depending on isOnline. OK only dismisses.
     */
    private void showNoSkuDialog()
    {
        String message = "";
        if (isOnline())
        {
            message = getString(R.string.strPurchaseComplete_Error3) + " " + getString(R.string.strTryAgain);
        }
        else
        {
            message = getString(R.string.strPurchaseComplete_Error3) + " " + getString(R.string.strCheckInternet);
        }

        AlertDialog ad = new AlertDialog.Builder(PurchaseActivity3_plib.this)
                .setMessage(message)
                .setPositiveButton(getString(R.string.strAlertOk).toUpperCase(), new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        dialog.dismiss();
                    }
                })
                .setCancelable(true)
                .show();
        // The button is colored after show(), because AlertDialog creates its buttons only when it
        // is shown.
        ad.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(getResources().getColor(R.color.gaPrimary));
    }

    /**
     * Same dialog layout as showNoSkuDialog with the Error4 text; shown by the products listener
     * when the product query fails.
     */
    private void showPurchaseErrorDialog()
    {
        String message = "";
        if (isOnline())
        {
            message = getString(R.string.strPurchaseComplete_Error4) + " " + getString(R.string.strTryAgain);
        }
        else
        {
            message = getString(R.string.strPurchaseComplete_Error4) + " " + getString(R.string.strCheckInternet);
        }

        AlertDialog ad = new AlertDialog.Builder(PurchaseActivity3_plib.this)
                .setMessage(message)
                .setPositiveButton(getString(R.string.strAlertOk).toUpperCase(), new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        dialog.dismiss();
                    }
                })
                .setCancelable(true)
                .show();
        ad.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(getResources().getColor(R.color.gaPrimary));
    }

    /**
     * Sets the app premium flag before closing (RevenueCat finishes the store transaction itself). finish() may open
     * Maps.
     */
    private void finishBasicPurchase()
    {
        ((AppClass) getApplicationContext()).setPremium(true);
        // Both sticky events are posted so chart and forecast screens pick up the new premium
        // flag.
        EventBus.getDefault().postSticky(new ChartsLoadedEvent());
        EventBus.getDefault().postSticky(new ForecastUpdateEvent());

        Toast.makeText(PurchaseActivity3_plib.this, getString(R.string.strPurchaseComplete_Text), Toast.LENGTH_SHORT).show();
        finish();
    }

    /**
     * Sets the app trial flag before closing (RevenueCat finishes the store transaction itself). finish() may open Maps.
     */
    private void finishAdvancedPurchase()
    {
        ((AppClass) getApplicationContext()).setTrial(true);
        // Only the charts event is posted, because only the trial flag changed.
        EventBus.getDefault().postSticky(new ChartsLoadedEvent());

        Toast.makeText(PurchaseActivity3_plib.this, getString(R.string.strPurchaseComplete_Text), Toast.LENGTH_SHORT).show();
        finish();
    }

    /**
     * Marks the tab premium when the basic product is the active entitlement. Otherwise the tab
     * shows prices, told whether the advanced product is active. With no entitlement both checks
     * are false, so prices are shown.
     */
    private void updateBasicTab()
    {
        StoreProduct basic = purchaseManager().findStoreProduct("yearly_17_r");
        StoreProduct advanced = purchaseManager().findStoreProduct("yearly_17_a");
        EntitlementInfo entitlementInfo = purchaseManager().getActiveEntitlement();

        boolean isBasic = entitlementInfo != null && OfferType.isProductActive(basic, entitlementInfo);
        boolean isPremium = entitlementInfo != null && OfferType.isProductActive(advanced, entitlementInfo);

        if (isBasic)
        {
            if (basicFragment != null) basicFragment.setPremium(true);
        }
        else
        {
            if (basicFragment != null)
            {
                basicFragment.setPremium(false);
                basicFragment.setLoading(false);
                basicFragment.setPrices(basic, isPremium);
            }
        }
    }

    /**
     * Sends a screen view named "Purchase4" plus the suffix and a Firebase "purchaseView" event
     * with the same suffix. It needs analytics assigned, which onCreate does first.
     */
    private void updateTrackScreen()
    {
        String screenTag = "Purchase4" + experimentSuffix;
        Tracker t = ((AppClass) getApplication()).getTracker(AppClass.TrackerId.APP_TRACKER);
        t.setScreenName(screenTag);
        t.send(new HitBuilders.ScreenViewBuilder().build());

        analytics.logEvent("purchaseView" + experimentSuffix, null);
    }

    /**
     * Order matters: analytics and appSetup come first, because updateTrackScreen, the analytics
     * calls and the pager setup use them. The product query starts only after the adapter exists,
     * so its callbacks can reach the fragments.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_purchase5_plib);

        analytics = FirebaseAnalytics.getInstance(this);
        appSetup = new AppSettings(this);

        // Counted on every creation, including recreation after a configuration change.
        appSetup.incrementPurchaseViewCount();

        analyticsTracker.incrementCount("purchase view count");
        analyticsTracker.setCount("purchase view count", appSetup.getPurchaseViewCount());

        // Restores the flags written by onSaveInstanceState, so recreation does not resend
        // completion analytics or lose the upgrade, downgrade and p1s context.
        if (savedInstanceState != null)
        {
            if (savedInstanceState.containsKey("GA_SENT"))
                gaSent = savedInstanceState.getBoolean("GA_SENT");
            if (savedInstanceState.containsKey("PR"))
                purchaseRestored = savedInstanceState.getBoolean("PR");
            if (savedInstanceState.containsKey("BAPREV"))
                baPrev = savedInstanceState.getBoolean("BAPREV");
            if (savedInstanceState.containsKey("ADPREV"))
                adPrev = savedInstanceState.getBoolean("ADPREV");
            if (savedInstanceState.containsKey("P1S"))
                p1s = savedInstanceState.getBoolean("P1S");
        }

        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        ActionBar actionBar = getSupportActionBar();
        // getSupportActionBar is non-null here because setSupportActionBar was just called with
        // the toolbar.
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowHomeEnabled(true);
        actionBar.setHomeButtonEnabled(true);

        toolbar.setTitle("");
        titleCollapsed = false;


        ((AppClass) getApplicationContext()).appSettings2.fetchConfig(fetched -> kotlin.Unit.INSTANCE, false);


        // For example, SOURCE "maps drawer_b_p1s" gives the suffix "_b_p1s", computed before the
        // marker is stripped. Then source becomes "maps drawer_b" and p1s becomes true.
        experimentSuffix = "";
        if (getIntent().hasExtra("SOURCE"))
        {
            source = getIntent().getStringExtra("SOURCE");
            if (source.startsWith("maps drawer"))
                experimentSuffix = source.replace("maps drawer", "");
            if (getIntent().hasExtra("E_SRC"))
                extraSource = getIntent().getStringExtra("E_SRC");

            if (source.contains("_p1s"))
            {
                source = source.replace("_p1s", "");
                p1s = true;
            }
            else if (extraSource != null && extraSource.contains("p1s"))
            {
                source = source.replace("_p1s", "");
                p1s = true;
            }
        }

        // Runs only when the intent carries a data URI. On success the screen closes unless the
        // link's "code" query parameter and the remote config string "dl_lgcy_p_c" are both
        // non-empty and equal ignoring case. With no link data it always closes; on failure it
        // stays open.
        if (getIntent() != null && getIntent().getData() != null)
        {
            FirebaseDynamicLinks
                    .getInstance().getDynamicLink(
                    getIntent()
                )
                .addOnSuccessListener(this, new OnSuccessListener<PendingDynamicLinkData>()
                {
                    @Override
                    public void onSuccess(PendingDynamicLinkData pendingDynamicLinkData)
                    {
                        if (pendingDynamicLinkData != null)
                        {
                            Uri uri = pendingDynamicLinkData.getLink();

                            try
                            {
                                String decodedUrl = URLDecoder.decode(uri.toString(), "UTF-8");
                            }
                            catch (UnsupportedEncodingException e)
                            {
                                e.printStackTrace();
                            }

                            String uriCode = uri.getQueryParameter("code");
                            String remoteCode = FirebaseRemoteConfig.getInstance().getString("dl_lgcy_p_c");
                            boolean closeActivity = true;

                            if (uriCode != null && !uriCode.isEmpty() && remoteCode != null && !remoteCode.isEmpty())
                            {
                                closeActivity = !remoteCode.equalsIgnoreCase(uriCode);
                            }

                            if (closeActivity)
                            {
                                finish();
                            }
                        }
                        else
                        {
                            finish();
                        }
                    }
                })
                .addOnFailureListener(this, new OnFailureListener()
                {
                    @Override
                    public void onFailure(Exception e)
                    {

                    }
                });
        }

        updateTrackScreen();

        final AppBarLayout appBarLayout = (AppBarLayout) findViewById(R.id.app_bar);

        // The title shows the purchase header only while the bar is collapsed; in any other state
        // it is blanked once, guarded by titleCollapsed.
        if (appBarLayout != null)
        {
            appBarLayout.addOnOffsetChangedListener(new AppBarStateChangeListener()
            {
                @Override
                public void onStateChanged(AppBarLayout appBarLayout, State state)
                {
                    if (state != State.COLLAPSED)
                    {
                        if (!titleCollapsed)
                        {
                            toolbar.setTitle("");
                            titleCollapsed = true;
                        }
                    }
                    else
                    {
                        toolbar.setTitle(getString(R.string.strPurchaseHeader));
                        titleCollapsed = false;
                    }
                }

                @Override
                public void onVerticalOffsetChanged(int i)
                {

                }
            });
        }

        // Set after experimentSuffix is final, so every later hit uses the suffixed category.
        analyticsCategory = "purchase 4" + experimentSuffix;

        viewPager = findViewById(R.id.viewPager);
        tabsAdapter = new PurchaseTabsAdapter(getSupportFragmentManager(), this);
        viewPager.setAdapter(tabsAdapter);

        // Experiment variant B opens the pager on the second (advanced) tab.
        ExperimentFlags experimentHelper = new ExperimentFlags(this, "exp_start_as_adv");
        if (experimentHelper.isVariantB())
            startAsAdvanced = true;

        if (startAsAdvanced)
            viewPager.setCurrentItem(1);
        // The limit exceeds the two pages, so both fragments stay alive while the user swipes.
        viewPager.setOffscreenPageLimit(3);

        tabStrip = (PagerSlidingTabStrip) findViewById(R.id.tabs);
        tabStrip.setViewPager(viewPager);

        appSetup.markPurchaseScreenShown();

        findViewById(R.id.rlPurchaseContainer);

        // Scales 1 dp to pixels for this screen's display metrics.
        density = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, getResources().getDisplayMetrics());


        // SOURCE is read again, this time with only the "_p1s" marker removed. For "maps
        // drawer_b_p1s" this gives "maps drawer_b", the same as above.
        JSONObject extraParams = new JSONObject();
        if (getIntent() != null)
        {
            if (getIntent().hasExtra("SOURCE"))
            {
                source = getIntent().getStringExtra("SOURCE").replace("_p1s", "");
                trackEvent(analyticsCategory, "came from", source);

                extraParams = AnalyticsHelper.companion.createParam("source", source);
            }

            // Spaces become underscores in the event name; for example, "maps drawer_b" logs
            // "cameFrom_maps_drawer_b", and with no SOURCE extra it is "cameFrom_unknown".
            analytics.logEvent("cameFrom_" + source.replace(" ", "_"), null);

            String action = getIntent().getAction();
            // This action overrides the source and cancels notification 303030, then tells the
            // sale manager the session sale notification was opened. fromSaleNotification makes
            // finish() open Maps.
            if (action != null && action.equals("LUBS"))
            {
                fromSaleNotification = true;
                trackEvent(analyticsCategory, "click", "snotif");
                source = "ses sale notification";

                extraParams = AnalyticsHelper.companion.createParam("source", "ses sale notification");

                NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                if (notificationManager != null)
                    notificationManager.cancel(303030);

                saleManager().onSessionSaleNotificationOpened();
            }

            // Same handling for the remote sale notification action, which also logs an "opened"
            // action and clears the stored remote sale notification.
            if (action != null && action.equals("RCS"))
            {
                fromSaleNotification = true;
                trackEvent(analyticsCategory, "click", "rcsnotif");
                source = "rc sale notification";

                extraParams = AnalyticsHelper.companion.createParam("source", "rc sale notification");
                JSONObject pars2 = AnalyticsHelper.companion.createParam("action", "opened");
                analyticsTracker.logEvent("remote sale notification", pars2);

                saleManager().onRemoteSaleOpened();
                saleManager().clearRemoteSaleNotification();
            }

            // The extra source is added to the view params built above.
            if (getIntent().hasExtra("E_SRC"))
            {
                extraSource = getIntent().getStringExtra("E_SRC");
                extraParams = AnalyticsHelper.companion.addParam(extraParams, "extra source", extraSource);
            }
        }


        // Once an experiment variant is assigned, extra2 starts from a new object holding only the
        // group, so the source params built above are not part of "Purchase view". Without a
        // variant it reuses extraParams.
        JSONObject extra2 = extraParams;
        if (!experimentHelper.needsVariantAssignment())
            extra2 = AnalyticsHelper.companion.createParam("exp_start_as_adv", experimentHelper.getGroup());

        int app_start_secs = (int) ((((AppClass) getApplicationContext()).getStartTime()) / 1000);
        int app_purchase_secs = (int) (System.currentTimeMillis() / 1000);
        int appStartDuration = app_purchase_secs - app_start_secs;
        extra2 = AnalyticsHelper.companion.addParam(extra2, "app_start_duration", appStartDuration);
        if (p1s)
            extra2 = AnalyticsHelper.companion.addParam(extra2, "p1s", true);

        // The view goes out twice: as the JSON "Purchase view" event and as the enum event with
        // source, sale and trial availability.
        analyticsTracker.logEvent("Purchase view", extra2);
        analyticsTracker.logEventPairs(AnalyticsEvent.EVENT_PURCHASE_VIEW,
                Pair.create(AnalyticsParam.PROPERTY_SOURCE, source),
                Pair.create(AnalyticsParam.HAS_SALE, saleManager().hasSale()),
                Pair.create(AnalyticsParam.HAS_TRIAL_AVAILABLE, purchaseManager().hasTrialAvailable()));

        // If Google Play services is unavailable, the library's resolution dialog is shown when it
        // has one; request code 1234 comes back through onActivityResult, which only calls super.
        GoogleApiAvailability googleAPI = GoogleApiAvailability.getInstance();
        int result = googleAPI.isGooglePlayServicesAvailable(getBaseContext());
        if (result != ConnectionResult.SUCCESS)
        {
            Dialog errorDialog = googleAPI.getErrorDialog(this, result, 1234);

            if (errorDialog != null)
                errorDialog.show();
        }

        ImageView imgPurchaseHeart = (ImageView) findViewById(R.id.imgPurchaseHeart);
        // onLongClick returns false, so the long press is not consumed.
        imgPurchaseHeart.setOnLongClickListener(this);


        // An int extra "p" equal to 1 also opens the advanced tab. getCount is always 2, so the
        // count check always passes.
        if (getIntent() != null && getIntent().getIntExtra("p", 0) == 1 && viewPager != null)
        {
            if (tabsAdapter != null && tabsAdapter.getCount() > 1)
            {
                startAsAdvanced = true;
                viewPager.setCurrentItem(1);
            }
        }

        // Starts the product query; the loaded products then trigger the status refresh that fills
        // both tabs.
        detachListeners();

        connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

        // find Fragment
        ConfirmDialog dialog = (ConfirmDialog) getSupportFragmentManager().findFragmentByTag("PDIALOG");
        // Reattaches this activity as listener to a "PDIALOG" ConfirmDialog that survived
        // recreation; both listener methods here do nothing.
        if (dialog != null)
            dialog.setListener(this);
    }

    /**
     * Picks the product for the button id; any other id leaves it null and goes to the no-sku
     * path. With no active entitlement a plain purchase starts with this activity as callback.
     * Otherwise PurchaseParams names the entitled product as oldProductId, so the store replaces
     * that plan.
     */
    public void purchaseProduct(int button_id)
    {
        StoreProduct product = null;
        if (button_id == basicButtonId)
        {
            product = purchaseManager().findStoreProduct("yearly_17_r");
        }
        else if (button_id == advancedButtonId)
        {
            product = purchaseManager().findStoreProduct("yearly_17_a");
        }

        if (product != null)
        {
            selectedProduct = product;
            EntitlementInfo entitlementInfo = purchaseManager().getActiveEntitlement();

            // launch the billing flow
            if (entitlementInfo == null)
            {
                Purchases.getSharedInstance().purchaseProduct(this, product, this);
            }
            else
            {
                PurchaseParams purchase = new PurchaseParams.Builder(this, product)
                    .oldProductId(entitlementInfo.getProductIdentifier())
                    .build();

                Purchases.getSharedInstance().purchase(
                    purchase,
                    new PurchaseCallback()
                    {
                        @Override
                        public void onCompleted(StoreTransaction storeTransaction, CustomerInfo customerInfo)
                        {
                            onPurchaseCompleted(storeTransaction, customerInfo);
                        }

                        @Override
                        public void onError(PurchasesError error, boolean userCancelled)
                        {
                            onPurchaseFailed(error, userCancelled);
                        }
                    }
                );
            }
        }
        else
        {
            // No product: logs the failure with connectivity, shows the no-sku dialog and sends a
            // "purchase error" event.
            trackEvent(analyticsCategory, "launch", "no sku int " + isOnline());
            showNoSkuDialog();

            AnalyticsHelper.Companion analyticsHelper = AnalyticsHelper.companion;
            JSONObject paramsPurchase = analyticsHelper.createParams(new String[]{"error", "internet"}, new Object[]{"no sku int", isOnline()});
            if (p1s)
                paramsPurchase = analyticsHelper.addParam(paramsPurchase, "p1s", true);
            analyticsTracker.logEvent("purchase error", paramsPurchase);
        }


        //Sending purchase click event
        String productId = product != null ? product.getSku() : null;
        // Click analytics are sent even when no product was found, with a null product id. Only
        // the basic click includes the regular sale days.
        if (button_id == basicButtonId)
        {
            AnalyticsHelper.Companion analyticsHelper = AnalyticsHelper.companion;
            JSONObject paramsSent = analyticsHelper.createParams(new String[]{"source", "target", "product", "start as advanced", "upgrade", "downgrade"},
                    new Object[]{source, "basic button", productId, startAsAdvanced, false, adPrev});
            if (appSetup.isRegularSaleActive())
                paramsSent = analyticsHelper.addParam(paramsSent, "reg sale days", appSetup.getRegularSaleDays());
            if (saleManager().isSaleActive())
                paramsSent = analyticsHelper.addParam(paramsSent, "sale code", saleManager().getCampaignCode());
            if (p1s)
                paramsSent = analyticsHelper.addParam(paramsSent, "p1s", true);
            if (extraSource != null)
                paramsSent = analyticsHelper.addParam(paramsSent, "extra source", extraSource);
            analyticsTracker.logEvent("purchase click", paramsSent);

            HashMap<String, String> purchaseMapParams = new HashMap<>();
            purchaseMapParams.put(AnalyticsParam.PROPERTY_SOURCE.getKey(), source);
            purchaseMapParams.put(AnalyticsParam.PROPERTY_PRODUCT_ID.getKey(), productId);
            purchaseMapParams.put(AnalyticsParam.PROPERTY_TARGET.getKey(), "basic button");

            analyticsTracker.logEventMap(AnalyticsEvent.EVENT_PURCHASE_CLICK, purchaseMapParams);
        }
        else if (button_id == advancedButtonId)
        {
            AnalyticsHelper.Companion analyticsHelper = AnalyticsHelper.companion;
            JSONObject paramsSent = analyticsHelper.createParams(new String[]{"source", "target", "product", "start as advanced", "upgrade", "downgrade"},
                    new Object[]{source, "advanced button", productId, startAsAdvanced, false, adPrev});
            if (saleManager().isSaleActive())
                paramsSent = analyticsHelper.addParam(paramsSent, "sale code", saleManager().getCampaignCode());
            if (p1s)
                paramsSent = analyticsHelper.addParam(paramsSent, "p1s", true);
            if (extraSource != null)
                paramsSent = analyticsHelper.addParam(paramsSent, "extra source", extraSource);
            analyticsTracker.logEvent("purchase click", paramsSent);

            HashMap<String, String> purchaseMapParams = new HashMap<>();
            purchaseMapParams.put(AnalyticsParam.PROPERTY_SOURCE.getKey(), source);
            purchaseMapParams.put(AnalyticsParam.PROPERTY_PRODUCT_ID.getKey(), productId);
            purchaseMapParams.put(AnalyticsParam.PROPERTY_TARGET.getKey(), "advanced button");


            analyticsTracker.logEventMap(AnalyticsEvent.EVENT_PURCHASE_CLICK, purchaseMapParams);
        }

    }


    /**
     * Three states: advanced entitled shows premium; basic entitled shows the advanced trial
     * price; no matching entitlement shows the plain advanced price.
     */
    public void updateAdvancedTab()
    {
        StoreProduct basic = purchaseManager().findStoreProduct("yearly_17_r");
        StoreProduct advanced = purchaseManager().findStoreProduct("yearly_17_a");
        EntitlementInfo entitlementInfo = purchaseManager().getActiveEntitlement();

        boolean isBasic = entitlementInfo != null && OfferType.isProductActive(basic, entitlementInfo);
        boolean isPremium = entitlementInfo != null && OfferType.isProductActive(advanced, entitlementInfo);

        if (isPremium)
        {
            if (advancedFragment != null) advancedFragment.setPremium(true);
        }
        else if (isBasic)
        {
            if (advancedFragment != null)
            {
                advancedFragment.setPremium(false);
                advancedFragment.setTrialPrice(advanced);
            }
        }
        else
        {
            if (advancedFragment != null)
            {
                advancedFragment.setPremium(false);
                advancedFragment.setLoading(false);
                advancedFragment.setPrice(advanced);
            }
        }
    }

    /**
     * Clears the status listener and removes the products listener, so the manager stops calling
     * into this destroyed activity.
     */
    @Override
    public void onDestroy()
    {
        super.onDestroy();
        purchaseManager().setStatusListener(null);
        purchaseManager().removeProductsListener(tracker);
    }

    @Override
    public boolean onLongClick(View v)
    {
        return false;
    }

    @Override
    protected void onStart()
    {
        super.onStart();
        // Paired with the unregister in onStop, so button events are handled only while the screen
        // is visible.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop()
    {
        super.onStop();

        EventBus.getDefault().unregister(this);
    }

    /**
     * The keys must match those read in onCreate; gaSent in particular prevents duplicate
     * completion analytics after recreation.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        outState.putBoolean("GA_SENT", gaSent);
        outState.putBoolean("PR", purchaseRestored);
        outState.putBoolean("BAPREV", baPrev);
        outState.putBoolean("ADPREV", adPrev);
        outState.putBoolean("P1S", p1s);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        switch (item.getItemId())
        {
            // Up navigation closes the screen through the overridden finish(), which may open
            // Maps.
            case android.R.id.home:
                finish();
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Every close path ends here, including Up, purchase completion and the dynamic-link check.
     * Maps is opened when the screen came from a sale notification or is the task's only activity,
     * so closing does not leave the app.
     */
    @Override
    public void finish()
    {
        if (fromSaleNotification == true || isTaskRoot())
        {
            Intent intent = new Intent(PurchaseActivity3_plib.this, Maps.class);
            startActivity(intent);
        }

        super.finish();
        // Called after super.finish() to override the default closing animation.
        overridePendingTransition(R.anim.push_left_in, R.anim.push_down_out);
    }

    @Override
    public void onDialogCancelled()
    {

    }

    @Override
    public void onDialogConfirmed(String tag)
    {

    }

    /**
     * Fixed two-page adapter. getItem creates the fragments into the activity's fields and fills
     * them at once. The titles are resolved once from the constructor's context.
     */
    public class PurchaseTabsAdapter extends androidx.fragment.app.FragmentPagerAdapter
    {
        private String basicTitle = "";
        private String advancedTitle = "";

        public PurchaseTabsAdapter(FragmentManager fm, Context context)
        {
            super(fm);

            basicTitle = context.getString(R.string.strPurchaseTabBasic);
            advancedTitle = context.getString(R.string.strPurchaseTabAdvanced);
        }

        @Override
        public int getCount()
        {
            return 2;
        }

        @Override
        public Fragment getItem(int pos)
        {
            // The outer fields make a fragment that already exists be returned as is; a new one is
            // filled right away through updateBasicTab or updateAdvancedTab.
            if (pos == 0)
            {
                if (basicFragment == null)
                {
                    basicFragment = BasicFragment.newInstance();
                    basicFragment.setLoading(false);
                    updateBasicTab();
                }
                return basicFragment;
            }
            else if (pos == 1)
            {
                if (advancedFragment == null)
                {
                    advancedFragment = AdvancedFragment.newInstance();
                    advancedFragment.setLoading(false);
                    updateAdvancedTab();
                }
                return advancedFragment;
            }
            else
            {
                // getCount is 2, so the pager never asks for this branch.
                return null;
            }
        }

        @Override
        public CharSequence getPageTitle(int pos)
        {
            // Any position other than 0 gets the advanced title.
            if (pos == 0)
            {
                return basicTitle;
            }
            else
            {
                return advancedTitle;
            }
        }
    }
}
