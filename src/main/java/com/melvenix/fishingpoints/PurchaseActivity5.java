/*
 * Runs the premium subscription screen. onCreate reads the launch intent and any saved state,
 * shows a discount or premium plan fragment (or the ones the fragment manager restored), and logs
 * the view. onReady then gets the shared BillingManager and asks it for the monthly and yearly
 * product details. BillingManager reports back through billingListener and entitlementListener;
 * the latter fills currentSku, and updateButtons marks that plan in each shown fragment. A plan
 * tap runs startPurchase, which hands this activity to the store as the purchase listener, so the
 * result arrives in onCompleted or onError. The SKU strings, the prev* entitlement flags and
 * purchaseTracked are shared across these steps and are carried through recreation by
 * onSaveInstanceState.
 */
package com.melvenix.fishingpoints;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;

import views.AppBarStateChangeListener;

import org.greenrobot.eventbus.EventBus;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustEvent;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.appsflyer.AFInAppEventParameterName;
import com.appsflyer.AppsFlyerLib;
import com.facebook.appevents.AppEventsLogger;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.analytics.ecommerce.Product;
import com.google.android.gms.analytics.ecommerce.ProductAction;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.material.appbar.AppBarLayout;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.messaging.FirebaseMessaging;
import com.revenuecat.purchases.PurchaserInfo;
import com.revenuecat.purchases.Purchases;
import com.revenuecat.purchases.PurchasesError;
import com.revenuecat.purchases.UpgradeInfo;
import com.revenuecat.purchases.interfaces.MakePurchaseListener;
import com.revenuecat.purchases.interfaces.ReceivePurchaserInfoListener;

import settings.AppSettings;
import core.BillingManager;
import utils.ReviewPrompt;
import unnamed.SaleManager;
import core.SkuComparator;
import com.melvenix.fishingpoints.utils.SkuProvider;
import core.TutorialManager;
import com.melvenix.fishingpoints.utils.UserTypeResolver;

import events.PremiumChangedEvent;
import events.PremiumGrantedEvent;

import experiments.ExperimentState;
import experiments.PremiumState;
import experiments.SubscriptionState;

import fragments.DiscountFragment;
import unnamed.PremiumFragment;
import fragments.PurchaseFlow;
import fragments.TrialFragment;
import fragments.UpgradeFragment;

import notifications.PurchaseNotifier;

import subscriptions.PurchaseTypes;

import unnamed.SyncManager;

import analytics.Analytics;
import utils.AppUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Listens to all four plan fragments, the store purchase callback and the toolbar menu, so every
 * user action and billing result on this screen comes back to this one activity.
 */
public class PurchaseActivity5 extends BaseActivity implements PremiumFragment.Listener, UpgradeFragment.Listener,
        DiscountFragment.Listener, TrialFragment.Listener, PurchaseFlow.Listener, MakePurchaseListener, Toolbar.OnMenuItemClickListener
{

    /**
     * Read from the "EXP_SRC" intent extra as a Serializable and passed to a newly created
     * discount or premium fragment, but only when ExperimentState puts the user in group A or B.
     */
    public enum ExperimentSource
    {
        P_LOC,
        P_FA,
        P_TDS,
        P_MW,
        P_W,
        P_SL,
        P_IM,
        P_NC,
        P_AD,
        P_PRS_OFF
    }

    /**
     * Google Analytics category for trackEvent calls; onCreate replaces it with "purchase 4" plus
     * screenSuffix once the suffix is known.
     */
    private String eventCategory = "purchase";
    /**
     * Holds the pixel count of one density-independent pixel, set near the end of onCreate; on a
     * screen with density 2.0 it becomes 2.0.
     */
    float pixelScale = 1;

    /**
     * startPurchase takes one of these two codes, and onCompleted maps a finished purchase back to
     * one of them; any other value selects neither plan.
     */
    int monthlyCode = 1;
    int yearlyCode = 2;

    /**
     * Comes from the "SOURCE" extra with "_p1s" removed, or is replaced by a fixed label when the
     * screen is opened from a sale notification; almost every analytics event carries it.
     */
    String source = "unknown";
    String extraSource = null;

    /**
     * Makes onCompleted log a purchase only once per screen instance; it is saved under "GA_SENT"
     * so a recreated activity does not log it again.
     */
    boolean purchaseTracked = false;

    boolean isCrossgradeFlag = false;
    /**
     * These three flags mirror the last entitlement report and are saved and restored with the
     * instance state; prevYearly goes into monthly purchase events as "crossgrade".
     */
    boolean prevBasic = false;
    boolean prevAdsFree = false;
    /**
     * Holds the monthly entitlement flag from the last report, not a computed downgrade; yearly
     * purchase events log it as "downgrade" or "crossgrade".
     */
    boolean isDowngrade = false;
    boolean prevYearly = false;
    /**
     * True when the intent action was one of the two notification actions; finish() then opens the
     * Maps screen before closing.
     */
    boolean fromNotification = false;
    /**
     * Only carried through onSaveInstanceState and onCreate under the "PR" key.
     */
    boolean hadPriorPurchase = false;
    /**
     * Set when the source or the extra source contains "p1s"; when true, most analytics JSON
     * payloads gain "p1s": true.
     */
    boolean fromP1s = false;

    /**
     * Defaults only; onCreate replaces all three with SkuProvider values, and startPurchase asks
     * SkuProvider again if a SKU is null or empty.
     */
    private String yearlySku = "yearly19_3_t";
    private String monthlySku = "monthly19_3_t";
    private String iapId = "iap_17_a";

    /**
     * Product id of the active purchase from the last entitlement report, or null when the user
     * has no plan; startPurchase then chooses between a new purchase and an upgrade from it.
     */
    private String currentSku = null;
    private String currentOrderId = null;
    /**
     * Product id of a pending purchase, filled by entitlementListener.
     */
    private String pendingSku = null;
    /**
     * Product details of the last plan the user tried to buy; onCompleted reads price and currency
     * from it only when its SKU matches the finished purchase.
     */
    private SkuDetails selectedDetails = null;

    /**
     * Despite its name, true means the toolbar title has already been cleared after the bar left
     * the collapsed state.
     */
    boolean titleCollapsed = false;
    Toolbar toolbar;

    FirebaseAnalytics firebaseAnalytics;
    AppEventsLogger appEventsLogger;
    AppSettings promoManager;
    ConnectivityManager connectivityManager;
    SaleManager saleManager;

    boolean flagN = false;
    /**
     * Text after "maps drawer" in the source, or empty; it is appended to the screen name, the
     * view event name and eventCategory.
     */
    String screenSuffix = "";


    /**
     * Set while a restore request is running so repeated menu taps do not start a second one; both
     * restore callbacks clear it.
     */
    private boolean restoring = false;

    /**
     * Stays null until onReady runs, so refreshPurchases and reloadSkuDetails can only work after
     * that callback.
     */
    private BillingManager billingManager;

    /**
     * Each is non-null only when that fragment is on screen. onCreate creates only the discount or
     * premium one; the upgrade and trial ones are present only if the fragment manager restored
     * them.
     */
    private PremiumFragment premiumFragment;
    private UpgradeFragment upgradeFragment;
    private DiscountFragment discountFragment;
    private TrialFragment trialFragment;

    // refresh own subscription status
    private void refreshPurchases() {
        // The listener is registered before refresh() so that the entitlement result reaches
        // onEntitlementChanged.
        billingManager.addEntitlementListener(entitlementListener);
        billingManager.refresh();
    }

    // active network type: 0 none, 1 mobile, 2 wifi
    private int getNetworkType() {
        // Starts at 0 and stays there unless a connected mobile or Wi-Fi network is found.
        int iResult = 0;

        // connectivityManager is only assigned in onReady, so until then every check reports no
        // network and isOnline() is false.
        if (connectivityManager == null)
            return iResult;

        // getActiveNetworkInfo returns null when no network is active; other connected types, such
        // as ethernet, also give 0.
        NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();

        if (activeNetwork != null) {

            // connected to the mobile provider's data plan
            if (activeNetwork.getType() == ConnectivityManager.TYPE_MOBILE && activeNetwork.isConnected()) {
                iResult = 1;
            } else if (activeNetwork.getType() == ConnectivityManager.TYPE_WIFI && activeNetwork.isConnected()) {
                iResult = 2;
            }
        }

        return iResult;
    }

    // check for internet
    private boolean isOnline() {
        // True only for type 1 or 2, that is, a connected mobile or Wi-Fi network.
        if (getNetworkType() != 0)
            return true;
        else
            return false;
    }

    /**
     * Empties the prices in every shown fragment first, so no old price stays visible while the
     * new query runs; billingListener receives the result or the error.
     */
    private void reloadSkuDetails() {
        List<String> skuList = new ArrayList<>(2);
        skuList.add(monthlySku);
        skuList.add(yearlySku);
        if (premiumFragment != null) premiumFragment.clearPrices();
        if (upgradeFragment != null) upgradeFragment.clearPrices();
        if (discountFragment != null) discountFragment.clearPrices();
        if (trialFragment != null) trialFragment.clearPrices();
        billingManager.querySkuDetails(billingListener, skuList);
    }

    private void onPurchaseLogged(String sku, boolean yearly) {
    }


    /**
     * Passed to querySkuDetails. Its refresh and reload callbacks send BillingManager requests
     * back into refreshPurchases and reloadSkuDetails, and a query failure resets the screen.
     */
    BillingManager.BillingListener billingListener = new BillingManager.BillingListener() {
        @Override
        public void onRefresh() {refreshPurchases(); }

        @Override
        public void onReloadSkuDetails() { reloadSkuDetails(); }

        @Override
        public void onQueryError(int code, String message) {
            // The error event records the store message, its numeric code and whether a mobile or
            // Wi-Fi network is connected at that moment.
            JSONObject props = Analytics.jsonOf(
                    new String[]{"error", "code", "internet"},
                    new Object[]{"query error " + message, code, isOnline()}
            );
            Analytics.logEvent("purchase error", fromP1s ? Analytics.addToJson(props, "p1s", true) : props);

            // Each fragment that is shown drops its spinner and its chosen plan, so the user can
            // tap again after the dialog is closed.
            if (premiumFragment != null) {
                premiumFragment.clearLoading();
                premiumFragment.clearSelection();
            }
            if (upgradeFragment != null) {
                upgradeFragment.clearLoading();
                upgradeFragment.clearSelection();
            }
            if (discountFragment != null) {
                discountFragment.clearLoading();
                discountFragment.clearSelection();
            }
            if (trialFragment != null) {
                trialFragment.clearLoading();
                trialFragment.clearSelection();
            }
            showQueryErrorDialog();
        }
    };

    /**
     * Receives the user's current plan flags. It updates the user-type analytics, stores the flags
     * for logging and instance state, takes the active and pending product ids from
     * BillingManager, then redraws the plan buttons.
     */
    BillingManager.EntitlementListener entitlementListener = new BillingManager.EntitlementListener() {
        @Override
        public void onEntitlementChanged(boolean basic, boolean adsFree, boolean monthly, boolean yearly, boolean hasPending)
        {
            // Runs before the fields below change, with the raw flags; for example, adsFree true
            // with a pending purchase still counts as ads-free here.
            updateUserType(PurchaseActivity5.this, basic, adsFree, monthly, yearly);

            prevBasic = basic;
            // Ads-free counts only when no purchase is pending: adsFree true with hasPending true
            // stores false.
            prevAdsFree = adsFree && !hasPending;
            isDowngrade = monthly;
            prevYearly = yearly;

            // Looks up the shared instance afresh and hides the field of the same name, so this
            // works even if the callback arrives before onReady has set the field.
            BillingManager billingManager = BillingManager.INSTANCE.get(getApplication());
            if (billingManager.hasPurchases())
            {
                // currentSku is only updated when a confirmed plan exists. With adsFree true,
                // hasPending true and the other flags false, the condition is false and currentSku
                // keeps its earlier value.
                if (basic || (!hasPending && adsFree) || monthly || yearly) {
                    Purchase active = billingManager.getActivePurchase();
                    if (active != null) {
                        currentSku = SkuProvider.getProductId(active);
                        currentOrderId = active.getOrderId();
                    }
                }

                // When there are both an active and a pending purchase, the pending one's order id
                // replaces the active one's in currentOrderId.
                if (hasPending) {
                    Purchase pending = billingManager.getPendingPurchase();
                    if (pending != null) {
                        pendingSku = SkuProvider.getProductId(pending);
                        currentOrderId = pending.getOrderId();
                    }
                }
            }

            // Must run after currentSku is set, because updateButtons decides which plan is
            // selected from it.
            updateButtons();
        }
    };

    /**
     * Registered with BillingManager in startPurchase and removed in onDestroy. Its callbacks have
     * empty bodies; purchase results reach the activity through onCompleted and onError, because
     * startPurchase passes this activity as the purchase listener.
     */
    BillingManager.PurchaseListener purchaseListener = new BillingManager.PurchaseListener() {
        @Override
        public void onPurchaseDone() {}

        @Override
        public void onPurchaseCleared() {}

        @Override
        public void onPurchaseMessage(String message) {}

        @Override
        public void onPurchasesChanged(List<Purchase> purchases) {}
    };

    // user property update
    public static void updateUserType(Context context, boolean bAppPurchase, boolean bNoAdsPurchase, boolean bPremiumMonthly, boolean bPremiumYearly) {
        // Without a context, nothing is logged and the topic subscriptions stay as they are.
        if (context == null)
            return;

        // UserTypeResolver turns the four flags into one label. The label is set as a live user
        // property and also persisted under "type".
        String userType = UserTypeResolver.resolve(bAppPurchase, bNoAdsPurchase, bPremiumMonthly, bPremiumYearly);
        Analytics.setUserProperty("user type", userType);
        Analytics.persistUserProperty(context, "type", userType);

        // With no plan at all, "free" is subscribed and "premium" unsubscribed; otherwise the two are swapped.
        if (!bAppPurchase && !bNoAdsPurchase && !bPremiumMonthly && !bPremiumYearly) {
            FirebaseMessaging.getInstance().subscribeToTopic("free");
            FirebaseMessaging.getInstance().unsubscribeFromTopic("premium");
        } else {
            FirebaseMessaging.getInstance().unsubscribeFromTopic("free");
            FirebaseMessaging.getInstance().subscribeToTopic("premium");
        }
    }

    /**
     * Logs a Firebase "purchase" event with plan type, SKU and source, sets the "premium" and
     * "sku" user properties, then recomputes the user type.
     */
    private void logPurchaseEvent ( String ssku, String sSource, boolean bYearly)
    {
        String sType = bYearly ? "yearly" : "monthly";
        Bundle bundle = new Bundle();
        bundle.putString("type", sType);
        bundle.putString("sku", ssku);
        bundle.putString("source", sSource);

        firebaseAnalytics.logEvent("purchase", bundle );
        firebaseAnalytics.setUserProperty("premium", sType);
        firebaseAnalytics.setUserProperty("sku", ssku);
        // "exp" is only set when the screen was opened from the maps drawer with extra text after
        // that prefix.
        if (!screenSuffix.isEmpty())
            firebaseAnalytics.setUserProperty("exp", screenSuffix);

        // update user property ...
        if (bYearly)
            updateUserType(this, false, false, false, bYearly);
        else
            updateUserType(this, false, false, bYearly, false);
    }

    /**
     * Sends one Google Analytics event hit through the app-wide tracker held by AppClass.
     */
    private void trackEvent(String sCategory, String sAction, String sLabel)
    {
        Tracker t = ((AppClass) getApplication()).getTracker(AppClass.TrackerId.APP_TRACKER);
        t.send(new HitBuilders.EventBuilder().setCategory(sCategory).setAction(sAction).setLabel(sLabel).build());
    }

    // tracking - purchase
    private void trackPurchaseEvent(String sCategory, String sAction, String sLabel, String ssku, boolean bYearly)
    {
        Tracker t = ((AppClass) getApplication()).getTracker(AppClass.TrackerId.APP_TRACKER);
        if (ssku == null)
        {
            t.send(new HitBuilders.EventBuilder().setCategory(sCategory).setAction(sAction).setLabel(sLabel).build());
        } else {
            String type = bYearly ? "yearly" : "monthly";

            Product product = new Product().setId(ssku).setName(ssku).setCategory(type);
            ProductAction productAction = new ProductAction(ProductAction.ACTION_PURCHASE).setTransactionId("test");

            t.send(new HitBuilders.EventBuilder()
                    .setCategory(sCategory)
                    .setAction(sAction)
                    .setLabel(sLabel)
                    .addProduct(product)
                    .setProductAction(productAction)
                    .build());
        }
    }

    // purchase error dialog
    private void showPurchaseErrorDialog()
    {
        // The default message adds the developer-error text; when offline it adds the internet
        // text instead.
        String sMessage = getString(com.melvenix.fishingpoints.R.string.string_premium_purchase_error) + " " + getString(com.melvenix.fishingpoints.R.string.string_premium_dev_error);
        if (!isOnline())
            sMessage = getString(com.melvenix.fishingpoints.R.string.string_premium_purchase_error) + " " + getString(com.melvenix.fishingpoints.R.string.string_premium_internet_error);
        AlertDialog di = new AlertDialog.Builder(this).setMessage(sMessage).setPositiveButton(getString(com.melvenix.fishingpoints.R.string.string_dialog_ok).toUpperCase(), new DialogInterface.OnClickListener()
        {
            public void onClick(DialogInterface dialog, int whichButton)
            {
                dialog.dismiss();
            }
        }).setCancelable(true).show();
        // The button is looked up after show(), because an AlertDialog creates its buttons only
        // when it is shown; looking it up earlier would give null.
        Button btnPos = di.getButton(Dialog.BUTTON_POSITIVE);
        btnPos.setTextColor(getResources().getColor(com.melvenix.fishingpoints.R.color.primaryColor));
    }

    // sku query error dialog
    private void showQueryErrorDialog()
    {
        // Same choice as the purchase error: developer-error text when online, internet text when
        // offline.
        String message = getString(com.melvenix.fishingpoints.R.string.string_premium_query_error) + " " + getString(com.melvenix.fishingpoints.R.string.string_premium_dev_error);
        if (!isOnline())
            message = getString(com.melvenix.fishingpoints.R.string.string_premium_query_error) + " " + getString(com.melvenix.fishingpoints.R.string.string_premium_internet_error);
        AlertDialog di = new AlertDialog.Builder(this).setMessage(message).setPositiveButton(getString(com.melvenix.fishingpoints.R.string.string_dialog_ok).toUpperCase(), new DialogInterface.OnClickListener()
        {
            public void onClick(DialogInterface dialog, int whichButton)
            {
                dialog.dismiss();
            }
        }).setCancelable(true).show();

        Button btnPos = di.getButton(Dialog.BUTTON_POSITIVE);
        btnPos.setTextColor(getResources().getColor(com.melvenix.fishingpoints.R.color.primaryColor));
    }

    private void showRestoreResult(final boolean success) {
        // The dialog is shown when the activity is not finishing and either
        // AppUtils.isSafeToShow() is false or the activity is not destroyed. For example,
        // isSafeToShow() true on a live, non-finishing activity shows it.
        if ((!AppUtils.isSafeToShow() || !isDestroyed()) && !isFinishing()) {
            String message = getString( success ? com.melvenix.fishingpoints.R.string.string_purchase_restore_finished : com.melvenix.fishingpoints.R.string.string_purchase_restore_empty);
            new androidx.appcompat.app.AlertDialog.Builder(PurchaseActivity5.this)
                    .setMessage(message)
                    .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            // Only a successful restore closes the screen after the user confirms;
                            // an empty result leaves the user on the plans.
                            if (success) finish();
                        }
                    })
                    .show();
        }
        // Success is logged even when the dialog was not shown; failures are not logged here.
        if (success)
            Analytics.logEvent("purchase restore", Analytics.jsonOf(
                    new String[]{"source", "result"},
                    new Object[]{source, "success"}
            ));
    }

    // finish after monthly purchase
    private void finishMonthlyPurchase() {
        ((AppClass) getApplicationContext()).setMonthlyPremium(true);
        EventBus.getDefault().post(new PremiumGrantedEvent());
        EventBus.getDefault().post(new PremiumChangedEvent());

        PurchaseNotifier.get().dismissFor(this);

        Toast toast = Toast.makeText(PurchaseActivity5.this, getString(com.melvenix.fishingpoints.R.string.string_premium_thx), Toast.LENGTH_SHORT);
        toast.show();
        finish();
    }

    // finish after yearly purchase
    private void finishYearlyPurchase() {
        ((AppClass) getApplicationContext()).setYearlyPremium(true);
        EventBus.getDefault().post(new PremiumGrantedEvent());
        EventBus.getDefault().post(new PremiumChangedEvent());

        PurchaseNotifier.get().dismissFor(this);

        Toast toast = Toast.makeText(PurchaseActivity5.this, getString(com.melvenix.fishingpoints.R.string.string_premium_thx), Toast.LENGTH_SHORT);
        toast.show();
        finish();
    }

    // marks the user's current plan in every shown fragment
    private void updateButtons() {
        // Details are read from what BillingManager already holds; this method does not start a
        // query.
        BillingManager bm = BillingManager.INSTANCE.get(getApplication());
        SkuDetails monthlyDetails = bm.getSkuDetails(monthlySku);
        SkuDetails yearlyDetails = bm.getSkuDetails(yearlySku);

        if (premiumFragment != null) {
            boolean monthlyMatch = currentSku != null && SkuComparator.Matcher.matches(monthlySku, currentSku);
            if (monthlyMatch) {
                premiumFragment.setMonthlyDetails(monthlyDetails);
                premiumFragment.setMonthlySelected(true);
            } else {
                premiumFragment.setMonthlySelected(false);
                premiumFragment.setMonthlyDetails(monthlyDetails);
            }
            boolean yearlyMatch = currentSku != null && SkuComparator.Matcher.matches(yearlySku, currentSku);
            // For the premium and trial fragments, a yearly match also disables the monthly
            // option. The discount and upgrade fragments only ever enable it.
            if (yearlyMatch) {
                premiumFragment.setYearlyDetails(yearlyDetails);
                premiumFragment.setYearlySelected(true);
                premiumFragment.setMonthlyEnabled(false);
            } else {
                premiumFragment.setMonthlyEnabled(true);
                premiumFragment.setYearlySelected(false);
                premiumFragment.setYearlyDetails(yearlyDetails);
            }
            // Example: currentSku is an older plan id that matches neither the monthly nor the
            // yearly SKU; the fragment then shows that plan as the current one. With currentSku
            // null, none of the three branches selects anything.
            if (!monthlyMatch && !yearlyMatch && currentSku != null) {
                SkuDetails current = bm.getSkuDetails(currentSku);
                Purchase purchase = bm.getPurchase(currentSku);
                premiumFragment.setCurrentPlan(current, purchase);
            }
        }

        // Same matching as above for the discount fragment, except that a yearly match leaves the
        // monthly option as it was.
        if (discountFragment != null) {
            boolean monthlyMatch = currentSku != null && SkuComparator.Matcher.matches(monthlySku, currentSku);
            if (monthlyMatch) {
                discountFragment.setMonthlyDetails(monthlyDetails);
                discountFragment.setMonthlySelected(true);
            } else {
                discountFragment.setMonthlySelected(false);
                discountFragment.setMonthlyDetails(monthlyDetails);
            }
            boolean yearlyMatch = currentSku != null && SkuComparator.Matcher.matches(yearlySku, currentSku);
            if (yearlyMatch) {
                discountFragment.setYearlyDetails(yearlyDetails);
                discountFragment.setYearlySelected(true);
            } else {
                discountFragment.setMonthlyEnabled(true);
                discountFragment.setYearlySelected(false);
                discountFragment.setYearlyDetails(yearlyDetails);
            }
            if (!monthlyMatch && !yearlyMatch && currentSku != null) {
                SkuDetails current = bm.getSkuDetails(currentSku);
                Purchase purchase = bm.getPurchase(currentSku);
                discountFragment.setCurrentPlan(current, purchase);
            }
        }

        // Same matching for the upgrade fragment; as with the discount fragment, monthly is never
        // disabled here.
        if (upgradeFragment != null) {
            boolean monthlyMatch = currentSku != null && SkuComparator.Matcher.matches(monthlySku, currentSku);
            if (monthlyMatch) {
                upgradeFragment.setMonthlyDetails(monthlyDetails);
                upgradeFragment.setMonthlySelected(true);
            } else {
                upgradeFragment.setMonthlySelected(false);
                upgradeFragment.setMonthlyDetails(monthlyDetails);
            }
            boolean yearlyMatch = currentSku != null && SkuComparator.Matcher.matches(yearlySku, currentSku);
            if (yearlyMatch) {
                upgradeFragment.setYearlyDetails(yearlyDetails);
                upgradeFragment.setYearlySelected(true);
            } else {
                upgradeFragment.setMonthlyEnabled(true);
                upgradeFragment.setYearlySelected(false);
                upgradeFragment.setYearlyDetails(yearlyDetails);
            }
            if (!monthlyMatch && !yearlyMatch && currentSku != null) {
                SkuDetails current = bm.getSkuDetails(currentSku);
                Purchase purchase = bm.getPurchase(currentSku);
                upgradeFragment.setCurrentPlan(current, purchase);
            }
        }

        // Same matching for the trial fragment, which, like the premium fragment, disables monthly
        // when the yearly plan is current.
        if (trialFragment != null) {
            boolean monthlyMatch = currentSku != null && SkuComparator.Matcher.matches(monthlySku, currentSku);
            if (monthlyMatch) {
                trialFragment.setMonthlyDetails(monthlyDetails);
                trialFragment.setMonthlySelected(true);
            } else {
                trialFragment.setMonthlySelected(false);
                trialFragment.setMonthlyDetails(monthlyDetails);
            }
            boolean yearlyMatch = currentSku != null && SkuComparator.Matcher.matches(yearlySku, currentSku);
            if (yearlyMatch) {
                trialFragment.setYearlyDetails(yearlyDetails);
                trialFragment.setYearlySelected(true);
                trialFragment.setMonthlyEnabled(false);
            } else {
                trialFragment.setMonthlyEnabled(true);
                trialFragment.setYearlySelected(false);
                trialFragment.setYearlyDetails(yearlyDetails);
            }
            if (!monthlyMatch && !yearlyMatch && currentSku != null) {
                SkuDetails current = bm.getSkuDetails(currentSku);
                Purchase purchase = bm.getPurchase(currentSku);
                trialFragment.setCurrentPlan(current, purchase);
            }
        }
    }

    // tracking - screen view
    private void trackScreenView() {
        // Needs screenSuffix to be set already. For example, source "maps drawer top" gives suffix
        // " top", so the screen name is "Purchase4 top" and the Firebase event is "purchaseView
        // top".
        String sScreenName = "Purchase4" + screenSuffix;

        Tracker t = ((AppClass) getApplication()).getTracker(AppClass.TrackerId.APP_TRACKER);
        t.setScreenName(sScreenName);
        t.send(new HitBuilders.ScreenViewBuilder().build());

        firebaseAnalytics.logEvent("purchaseView" + screenSuffix, null);
    }

    // popup info dialog
    public void showInfoDialog(String sText)
    {
        new androidx.appcompat.app.AlertDialog.Builder(this)
                .setMessage(sText)
                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener()
                {
                    public void onClick(DialogInterface dialog, int which)
                    {
                        dialog.dismiss();
                    }
                })
                .show();

    }

    // ----- INTERFACE METHODS ----------------------------------------------------------
    @Override
    public void onYearlyClick()
    {
        // The purchase starts before the click is logged; the click is logged even when
        // startPurchase ends in the error dialog.
        startPurchase(yearlyCode);
        trackEvent(eventCategory, "click", "yearly");
        firebaseAnalytics.logEvent("purchaseBtnYearlyClicked", null);
    }

    @Override
    public void onMonthlyClick()
    {
        startPurchase(monthlyCode);
        trackEvent(eventCategory, "click", "monthly");
        firebaseAnalytics.logEvent("purchaseBtnMonthlyClicked", null);
    }

    // -----------------------------------------------------------------------------------

    @Override public void finish()
    {
        // When the screen came from a notification, or nothing lies below it in the task, the Maps
        // screen is started first so that closing does not leave the app.
        if(fromNotification || isTaskRoot())
        {
            Intent i = new Intent(this, Maps.class);
            startActivity(i);
        }

        super.finish();
        // The fade transition is set after super.finish() so it applies to this closing.
        overridePendingTransition(com.melvenix.fishingpoints.R.anim.fade_in, com.melvenix.fishingpoints.R.anim.fade_out);
    }

    // starts the purchase flow for the selected plan
    public void startPurchase (int nType)
    {
        // Looks up the SKU for the chosen plan, launches the store flow if its details are loaded
        // (as an upgrade when a plan is already active) and then logs the click. Any other nType
        // leaves ssku empty and skips both logging blocks.
        BillingManager bm = BillingManager.INSTANCE.get(getApplication());
        String ssku = "";

        if (nType == monthlyCode)
        {
            // Falls back to SkuProvider if the SKU is missing, for example when saved state put
            // null back into the field.
            if (monthlySku == null || monthlySku.isEmpty()) {
                monthlySku = new SkuProvider(this).getMonthlySku();
            }
            ssku = monthlySku;
        }else if (nType == yearlyCode)
        {
            if (yearlySku == null || yearlySku.isEmpty()) {
                yearlySku = new SkuProvider(this).getYearlySku();
            }
            ssku = yearlySku;
        }

        SkuDetails details = bm.getSkuDetails(ssku);

        if (details != null) {
            // Registering here ties the listener to the purchase just launched; onDestroy removes
            // it.
            bm.setPurchaseListener(purchaseListener);

            if (discountFragment != null) discountFragment.startPurchasing();

            // Stored before the purchase so that the click logging below and a later onCompleted
            // can read price, currency and SKU from it.
            selectedDetails = details;
            // With no current plan, the purchase is a new subscription. Otherwise UpgradeInfo
            // names the current SKU so the store replaces that plan; the second argument is passed
            // as null.
            if (currentSku == null) {
                bm.purchase(this, details, this);
            } else {
                bm.purchase(this, details, new UpgradeInfo(currentSku, null), this);
            }
        } else {
            // Without loaded details, no store flow starts: the failure goes to Google Analytics,
            // a dialog is shown and an analytics error event records the SKU and the network
            // state.
            trackEvent(eventCategory, "launch", "no sku int " + isOnline());
            showPurchaseErrorDialog();
            JSONObject props = Analytics.jsonOf(
                    new String[]{"error", "internet", "sku"},
                    new Object[]{"no sku int", isOnline(), ssku}
            );
            Analytics.logEvent("purchase error", fromP1s ? Analytics.addToJson(props, "p1s", true) : props);
        }

        // This logging runs whether or not the purchase launched. If details were missing,
        // selectedDetails still holds the previous attempt's value or null.
        if (nType == monthlyCode) {
            // For the monthly button, "crossgrade" records whether the user currently has the
            // yearly plan.
            JSONObject props = Analytics.jsonOf(
                    new String[]{"source", "target", "product", "crossgrade"},
                    new Object[]{source, "monthly button", ssku, prevYearly}
            );
            Bundle bProps = Analytics.bundleOf(
                    null,
                    new String[]{"source", "target", "product"},
                    new String[]{source, "monthly button", ssku}
            );

            // Regular-sale days are added only to the monthly JSON event, never to the bundle
            // event or the yearly path.
            if (promoManager.hasRegularSale()) props = Analytics.addToJson(props, "reg sale days", promoManager.getRegularSaleDays());
            // When both conditions hold, the numeric code id is added first and then the code
            // itself under the same "sale code" key.
            if (saleManager.isSaleActive()) {
                props = Analytics.addToJson(props, "sale code", saleManager.getSaleCodeId());
                bProps = Analytics.addToBundle(bProps, "sale code", Integer.toString(saleManager.getSaleCodeId()));
            }
            if (saleManager.hasSaleCode()) {
                props = Analytics.addToJson(props, "sale code", saleManager.getSaleCode());
                bProps = Analytics.addToBundle(bProps, "sale code", saleManager.getSaleCode());
            }
            if (fromP1s) props = Analytics.addToJson(props, "p1s", true);
            if (extraSource != null) {
                props = Analytics.addToJson(props, "extra source", extraSource);
                bProps = Analytics.addToBundle(bProps, "extra source", extraSource);
            }
            Analytics.logEvent("purchase click", props);
            Analytics.logBundleEvent(this, "purchase click",bProps);

            Map<String, Object> afProps = new HashMap<>();
            // Adjust and AppsFlyer get price, currency and SKU only when selectedDetails is set;
            // the content type is always added.
            AdjustEvent adjEvent = new AdjustEvent("23fij3");
            if (selectedDetails != null) {
                afProps.put(AFInAppEventParameterName.PRICE, selectedDetails.getPrice());
                afProps.put(AFInAppEventParameterName.CURRENCY, selectedDetails.getPriceCurrencyCode());
                afProps.put(AFInAppEventParameterName.CONTENT_ID, selectedDetails.getSku());

                adjEvent.addPartnerParameter("price", selectedDetails.getPrice());
                adjEvent.addPartnerParameter("currency", selectedDetails.getPriceCurrencyCode());
                adjEvent.addPartnerParameter("sku", selectedDetails.getSku());
            }
            afProps.put(AFInAppEventParameterName.CONTENT_TYPE, "monthly");
            AppsFlyerLib.getInstance().logEvent(getApplicationContext(), "purchase click", afProps);
            Adjust.trackEvent(adjEvent);

        } else if (nType == yearlyCode) {
            // For the yearly button, "downgrade" records the stored monthly entitlement flag.
            JSONObject props = Analytics.jsonOf(
                    new String[]{"source", "target", "product", "downgrade"},
                    new Object[]{source, "yearly button", ssku, isDowngrade}
            );
            Bundle bProps = Analytics.bundleOf(
                    null,
                    new String[]{"source", "target", "product"},
                    new String[]{source, "yearly button", ssku}
            );

            if (saleManager.isSaleActive()) {
                props = Analytics.addToJson(props, "sale code", saleManager.getSaleCodeId());
                bProps = Analytics.addToBundle(bProps, "sale code", Integer.toString(saleManager.getSaleCodeId()));
            }
            if (saleManager.hasSaleCode()) {
                props = Analytics.addToJson(props, "sale code", saleManager.getSaleCode());
                bProps = Analytics.addToBundle(bProps, "sale code", saleManager.getSaleCode());
            }
            if (fromP1s) props = Analytics.addToJson(props, "p1s", true);
            if (extraSource != null) {
                props = Analytics.addToJson(props, "extra source", extraSource);
                bProps = Analytics.addToBundle(bProps, "extra source", extraSource);
            }
            Analytics.logEvent("purchase click", props);
            Analytics.logBundleEvent(this, "purchase click",bProps);

            Map<String, Object> afProps = new HashMap<>();
            AdjustEvent adjEvent = new AdjustEvent("23fij3");
            if (selectedDetails != null) {
                afProps.put(AFInAppEventParameterName.PRICE, selectedDetails.getPrice());
                afProps.put(AFInAppEventParameterName.CURRENCY, selectedDetails.getPriceCurrencyCode());
                afProps.put(AFInAppEventParameterName.CONTENT_ID, selectedDetails.getSku());

                adjEvent.addPartnerParameter("price", selectedDetails.getPrice());
                adjEvent.addPartnerParameter("currency", selectedDetails.getPriceCurrencyCode());
                adjEvent.addPartnerParameter("sku", selectedDetails.getSku());
            }
            afProps.put(AFInAppEventParameterName.CONTENT_TYPE, "yearly");
            AppsFlyerLib.getInstance().logEvent(getApplicationContext(), "purchase click", afProps);
            Adjust.trackEvent(adjEvent);
        }
    }

    /**
     * The billing manager must be stored before reloadSkuDetails, which calls through that field.
     * The connectivity manager is set last, so network checks made during the query setup still
     * report offline.
     */
    @Override
    public void onReady() {
        // Create Play Store purchase object
        billingManager = BillingManager.INSTANCE.get(getApplication());

        // Start querying Play Store for SKUs we offer
        reloadSkuDetails();

        // Prepare internet state checker
        connectivityManager = (ConnectivityManager) this.getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    @Override protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Only passes the result on to the base class.
        super.onActivityResult(requestCode, resultCode, data);
    }

    // purchase completed
    @Override
    public void onCompleted(@NonNull Purchase purchase, @NonNull com.revenuecat.purchases.PurchaserInfo purchaserInfo)
    {
        if (discountFragment != null) discountFragment.stopPurchasing();

        // Session length in whole seconds: a start time of 1,700,000,000,000 ms and a current time
        // of 1,700,000,090,000 ms give 1,700,000,000 and 1,700,000,090, so 90.
        int nSessionLengthSeconds = (int) (((AppClass)getApplicationContext()).getStartTime()/1000);
        int nNow = (int) (System.currentTimeMillis()/1000);
        final int nSessionDuration = nNow - nSessionLengthSeconds;

        // A purchase that is neither monthly nor yearly keeps 0, so neither branch runs: nothing
        // is logged or recorded and the screen stays open.
        int purchaseType = 0;
        if (PurchaseTypes.isMonthly(purchase)) {
            purchaseType = monthlyCode;
        } else if (PurchaseTypes.isYearly(purchase)) {
            purchaseType = yearlyCode;
        }

        if (purchaseType == monthlyCode) {
            // <------------- MONTHLY -----------------> -->
            if (!purchaseTracked) {
                JSONObject props = Analytics.jsonOf(
                        new String[]{"source", "type", "product", "app_start_duration", "crossgrade"},
                        new Object[]{source, "monthly", SkuProvider.getProductId(purchase), nSessionDuration, prevYearly}
                );
                if (extraSource != null) props = Analytics.addToJson(props, "extra source", extraSource);
                Analytics.logEvent("purchase completed", fromP1s ? Analytics.addToJson(props, "p1s", true) : props);
                Analytics.setUserProperty("purchased from", source);
                Analytics.persistUserProperty(this, "purchased from", source);

                if (appEventsLogger != null) {
                    Bundle params = new Bundle();
                    params.putString("source", source);
                    params.putString("type", "monthly");
                    params.putString("product", SkuProvider.getProductId(purchase));

                    appEventsLogger.logEvent("purchase completed", params);

                    // A second Facebook event is logged when the bought product matches the plan
                    // chosen on this screen.
                    if (selectedDetails != null && SkuProvider.getProductId(purchase).equalsIgnoreCase(selectedDetails.getSku()))
                        appEventsLogger.logEvent("purchase completed", params);
                }

                Map<String, Object> props0 = new HashMap();
                // Price and currency are added only when the purchase is the plan chosen here; the
                // AppsFlyer event name is "sub_" plus that plan's SKU.
                if (selectedDetails != null && SkuProvider.getProductId(purchase).equalsIgnoreCase(selectedDetails.getSku())) {
                    props0.put(AFInAppEventParameterName.PRICE, selectedDetails.getPrice());
                    props0.put(AFInAppEventParameterName.CURRENCY, selectedDetails.getPriceCurrencyCode());
                }
                props0.put(AFInAppEventParameterName.CONTENT_TYPE, "monthly");
                props0.put(AFInAppEventParameterName.CONTENT_ID, SkuProvider.getProductId(purchase));
                AppsFlyerLib.getInstance().logEvent(getApplicationContext(), "sub_" + selectedDetails.getSku(), props0);

                trackPurchaseEvent(this.eventCategory, "purchased", "monthly " + SkuProvider.getProductId(purchase), SkuProvider.getProductId(purchase), false);
                trackEvent(this.eventCategory, "purchased", "monthly " + SkuProvider.getProductId(purchase) + " - came from " + this.source + (prevYearly ? " crossgrade" : ""));

                logPurchaseEvent(SkuProvider.getProductId(purchase), this.source, false);

                // Lets AppSettings update its own state for a monthly buyer before the review
                // prompt is told about the purchase.
                if (promoManager != null)
                    promoManager.onMonthlyPurchased();

                new ReviewPrompt(this).onPremiumPurchased();

                onPurchaseLogged(SkuProvider.getProductId(purchase), false);

                purchaseTracked = true;
            }

            // The purchase is recorded and SyncManager is flushed before finishMonthlyPurchase
            // closes the screen.
            BillingManager.INSTANCE.get(getApplication()).recordPurchase(purchase);
            SyncManager sm = SyncManager.INSTANCE.get(getApplicationContext());
            sm.flush();
            finishMonthlyPurchase();
        } else if (purchaseType == yearlyCode) {
            // <------------- YEARLY -----------------> -->

            if (!purchaseTracked) {
                // The yearly event puts the monthly entitlement flag under "crossgrade", while the
                // monthly event puts prevYearly there.
                JSONObject props = Analytics.jsonOf(
                        new String[]{"source", "type", "product", "app_start_duration", "crossgrade"},
                        new Object[]{source, "yearly", SkuProvider.getProductId(purchase), nSessionDuration, isDowngrade}
                );
                if (extraSource != null) props = Analytics.addToJson(props, "extra source", extraSource);
                Analytics.logEvent("purchase completed", fromP1s ? Analytics.addToJson(props, "p1s", true) : props);
                Analytics.setUserProperty("purchased from", source);
                Analytics.persistUserProperty(this, "purchased from", source);

                if (appEventsLogger != null) {
                    Bundle params = new Bundle();
                    params.putString("source", source);
                    params.putString("type", "yearly");
                    params.putString("product", SkuProvider.getProductId(purchase));

                    appEventsLogger.logEvent("purchase completed", params);

                    if (selectedDetails != null && SkuProvider.getProductId(purchase).equalsIgnoreCase(selectedDetails.getSku()))
                        appEventsLogger.logEvent("purchase completed", params);
                }

                Map<String, Object> props0 = new HashMap<>();
                if (selectedDetails != null && SkuProvider.getProductId(purchase).equalsIgnoreCase(selectedDetails.getSku())) {
                    props0.put(AFInAppEventParameterName.PRICE, selectedDetails.getPrice());
                    props0.put(AFInAppEventParameterName.CURRENCY, selectedDetails.getPriceCurrencyCode());
                }
                props0.put(AFInAppEventParameterName.CONTENT_TYPE, "yearly");
                props0.put(AFInAppEventParameterName.CONTENT_ID, SkuProvider.getProductId(purchase));
                // Unlike the monthly path, the AppsFlyer event name is the chosen SKU itself, for
                // example "yearly19_3_t", with no prefix.
                AppsFlyerLib.getInstance().logEvent(getApplicationContext(), selectedDetails.getSku(), props0);

                trackPurchaseEvent(this.eventCategory, "purchased", "yearly " + SkuProvider.getProductId(purchase), SkuProvider.getProductId(purchase), true);
                trackEvent(this.eventCategory, "purchased", "yearly " + SkuProvider.getProductId(purchase) + " - came from " + this.source + (isDowngrade ? " crossgrade" : ""));

                logPurchaseEvent(SkuProvider.getProductId(purchase), this.source, true);

                if (promoManager != null)
                    promoManager.onYearlyPurchased();

                new ReviewPrompt(this).onPremiumPurchased();

                onPurchaseLogged(SkuProvider.getProductId(purchase), true);

                purchaseTracked = true;
            }

            BillingManager.INSTANCE.get(getApplication()).recordPurchase(purchase);
            SyncManager sm = SyncManager.INSTANCE.get(getApplicationContext());
            sm.flush();
            finishYearlyPurchase();
        }
    }

    /**
     * Sets up state, the toolbar and the header, adds the plan fragment and logs the view. SKU
     * lookups wait for onReady, and the SKUs are reset from SkuProvider at the very end.
     */
    @Override protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(com.melvenix.fishingpoints.R.layout.activity_purchase4);

        firebaseAnalytics = FirebaseAnalytics.getInstance(this);
        appEventsLogger = AppEventsLogger.newLogger(this);

        promoManager = new AppSettings(this);
        saleManager = new SaleManager(this);
        // Settings must be loaded before getViewCount is read for the view-count log.
        promoManager.load();

        Analytics.incrementCount("purchase view count");
        Analytics.logCount(this, "purchase view count", promoManager.getViewCount());

        // Each value is restored only if its key was saved, so a missing key keeps the field
        // default. The three SKU values restored here are replaced from SkuProvider at the end of
        // onCreate.
        if (savedInstanceState != null) {
            if (savedInstanceState.containsKey("GA_SENT"))
                purchaseTracked = savedInstanceState.getBoolean("GA_SENT");

            if (savedInstanceState.containsKey("CYS"))
                yearlySku = savedInstanceState.getString("CYS");
            if (savedInstanceState.containsKey("CMS"))
                monthlySku = savedInstanceState.getString("CMS");

            if (savedInstanceState.containsKey("CI_A"))
                iapId = savedInstanceState.getString("CI_A");

            if (savedInstanceState.containsKey("PR"))
                hadPriorPurchase = savedInstanceState.getBoolean("PR");

            if (savedInstanceState.containsKey("BAPREV"))
                prevBasic = savedInstanceState.getBoolean("BAPREV");
            if (savedInstanceState.containsKey("ADPREV"))
                prevAdsFree = savedInstanceState.getBoolean("ADPREV");
            if (savedInstanceState.containsKey("MOPREV"))
                isDowngrade = savedInstanceState.getBoolean("MOPREV");
            if (savedInstanceState.containsKey("YEPREV"))
                prevYearly = savedInstanceState.getBoolean("YEPREV");

            if (savedInstanceState.containsKey("P1S"))
                fromP1s = savedInstanceState.getBoolean("P1S");
        }

        // toolbar
        toolbar = (Toolbar) findViewById(com.melvenix.fishingpoints.R.id.toolbar);
        // The menu holds the restore item handled by onMenuItemClick; the navigation arrow closes
        // the screen.
        toolbar.inflateMenu(com.melvenix.fishingpoints.R.menu.menu_premium);
        toolbar.setOnMenuItemClickListener(this);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        toolbar.setTitle("");
        titleCollapsed = false;

        // The arrow points right in right-to-left layouts and left otherwise.
        if (AppUtils.isRtl())
            toolbar.setNavigationIcon(com.melvenix.fishingpoints.R.drawable.ic_arrow_right_white);
        else
            toolbar.setNavigationIcon(com.melvenix.fishingpoints.R.drawable.ic_arrow_left_white);

        final SkuProvider skuProvider = new SkuProvider(this);
        TutorialManager tutorial = new TutorialManager(this);
        tutorial.show();

        // track where the user came from
        screenSuffix = "";
        if (getIntent().hasExtra("SOURCE")) {
            source = getIntent().getStringExtra("SOURCE");

            if (source.startsWith("maps drawer")) screenSuffix = source.replace("maps drawer", "");

            if (getIntent().hasExtra("E_SRC")) {
                extraSource = getIntent().getStringExtra("E_SRC");
            }

            if (!source.contains("_p1s")) {
                if (extraSource != null && extraSource.contains("p1s")) {
                    source = source.replace("_p1s", "");
                    fromP1s = true;
                }
            } else {
                source = source.replace("_p1s", "");
                fromP1s = true;
            }
        }
        // Called after screenSuffix is known, because the screen name and event name are built
        // from it.
        trackScreenView();

        // collapsing toolbar title
        final AppBarLayout abl = (AppBarLayout) findViewById(com.melvenix.fishingpoints.R.id.app_bar_layout);
        if (abl != null) {
            abl.addOnOffsetChangedListener(new AppBarStateChangeListener() {
                @Override
                public void onVerticalOffsetChanged(int i) {
                }

                @Override
                public void onStateChanged(AppBarLayout appBarLayout, State state) {
                    // In the collapsed state the title is shown and the flag reset. In any other
                    // state the title is cleared only once, until the bar collapses again.
                    if (state == State.COLLAPSED) {
                        toolbar.setTitle(getString(com.melvenix.fishingpoints.R.string.string_premium_overview_title));
                        titleCollapsed = false;
                    } else if (state != State.COLLAPSED && !titleCollapsed) {
                        toolbar.setTitle("");
                        titleCollapsed = true;
                    }
                }
            });
        }

        TextView tvBecome =(TextView) findViewById(com.melvenix.fishingpoints.R.id.tvBecome);
        PremiumState pstate = new PremiumState(this);
        pstate.load();

        // A user who is neither free nor paid gets a primary-colour header with white text;
        // everyone else gets the yellow gradient with black text.
        if (!pstate.isFreeUser() && !pstate.isPaidUser())
        {
            abl.setBackgroundColor(getResources().getColor(com.melvenix.fishingpoints.R.color.primaryColor));
            tvBecome.setTextSize(14);
            tvBecome.setTextColor(getResources().getColor(com.melvenix.fishingpoints.R.color.white_100));
            tvBecome.setText(getString(com.melvenix.fishingpoints.R.string.string_premium_sub_text));
            toolbar.getNavigationIcon().setColorFilter(getResources().getColor(com.melvenix.fishingpoints.R.color.white_100), PorterDuff.Mode.SRC_ATOP);
        }
        else
        {
            // Tablets use setBackground and other devices use the older setBackgroundDrawable to
            // apply the same gradient.
            if (AppUtils.isTablet())
                abl.setBackground(androidx.core.content.ContextCompat.getDrawable(this, com.melvenix.fishingpoints.R.drawable.drawer_premium_yellow_gradient));
            else
                abl.setBackgroundDrawable(androidx.core.content.ContextCompat.getDrawable(this, com.melvenix.fishingpoints.R.drawable.drawer_premium_yellow_gradient));

            tvBecome.setTextColor(getResources().getColor(com.melvenix.fishingpoints.R.color.black));
            tvBecome.setTextSize(16);
            tvBecome.setTypeface(Typeface.DEFAULT);
            tvBecome.setText(getText(com.melvenix.fishingpoints.R.string.string_premium_unlimited_access));
            toolbar.getNavigationIcon().setColorFilter(getResources().getColor(com.melvenix.fishingpoints.R.color.black), PorterDuff.Mode.SRC_ATOP);
        }

        // Set here because screenSuffix is only known after the intent is read; earlier trackEvent
        // calls would use "purchase".
        eventCategory = "purchase 4" + screenSuffix;

        // restore existing fragments or create a new one
        premiumFragment = (PremiumFragment) getSupportFragmentManager().findFragmentByTag(PremiumFragment.TAG);
        upgradeFragment = (UpgradeFragment) getSupportFragmentManager().findFragmentByTag(UpgradeFragment.TAG);
        discountFragment = (DiscountFragment) getSupportFragmentManager().findFragmentByTag(DiscountFragment.TAG);
        trialFragment = (TrialFragment) getSupportFragmentManager().findFragmentByTag(TrialFragment.TAG);

        if (premiumFragment == null && upgradeFragment == null && trialFragment == null && discountFragment == null) {
            SubscriptionState subState = new SubscriptionState(this);
            subState.load();
            // Subscribed or trialing users get the discount fragment; everyone else gets the
            // premium fragment.
            if (subState.isSubscribed() || subState.isTrialing()) {
                discountFragment = DiscountFragment.newInstance();
                discountFragment.attach(this);

                ExperimentState es = new ExperimentState(this);
                es.load();

                // The experiment source is passed on only for users in group A or B whose intent
                // carries "EXP_SRC".
                if ((es.isGroupA() || es.isGroupB()) && getIntent() != null && getIntent().hasExtra("EXP_SRC")) {
                    ExperimentSource src = (ExperimentSource) getIntent().getSerializableExtra("EXP_SRC");
                    discountFragment.setExperimentSource(src);
                }

                getSupportFragmentManager().beginTransaction().replace(
                        com.melvenix.fishingpoints.R.id.container,
                        discountFragment,
                        DiscountFragment.TAG
                ).commit();
            } else {
                premiumFragment = PremiumFragment.newInstance();
                premiumFragment.attach(this);

                ExperimentState es = new ExperimentState(this);
                es.load();
                if ((es.isGroupA() || es.isGroupB()) && getIntent() != null && getIntent().hasExtra("EXP_SRC")) {
                    ExperimentSource src = (ExperimentSource) getIntent().getSerializableExtra("EXP_SRC");
                    premiumFragment.setExperimentSource(src);
                }

                getSupportFragmentManager().beginTransaction().replace(
                        com.melvenix.fishingpoints.R.id.container,
                        premiumFragment,
                        PremiumFragment.TAG
                ).commit();
            }
        }

        // New fragments were already attached above. This pass also wires listeners into fragments
        // restored by the fragment manager, whose old listener references are gone.
        if (premiumFragment != null) {
            premiumFragment.setListener(this);
            premiumFragment.attach(this);
        }
        if (upgradeFragment != null) {
            upgradeFragment.setListener(this);
            upgradeFragment.attach(this);
        }
        if (discountFragment != null) {
            discountFragment.setListener(this);
            discountFragment.attach(this);
        }
        if (trialFragment != null) {
            trialFragment.setListener(this);
            trialFragment.attach(this);
        }

        // The view count logged earlier in onCreate was read before this call records the current
        // view.
        promoManager.recordView();

        // applyDimension converts 1 dp into pixels for this display.
        pixelScale = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, getResources().getDisplayMetrics());

        // LOGGING ---------------------------------------------
        JSONObject props = new JSONObject();
        Bundle bProps = new Bundle();
        // origin
        if (getIntent() != null) {
            // The source is read again from the intent with "_p1s" removed and sent as a "came
            // from" hit. A notification action below can still replace it.
            if (getIntent().hasExtra("SOURCE")) {
                this.source = getIntent().getStringExtra("SOURCE").replace("_p1s", "");
                trackEvent(this.eventCategory, "came from", this.source);
                props = Analytics.singleJson("source", this.source);
                bProps = Analytics.singleBundle("source", this.source);
            }

            String act = getIntent().getAction();
            // Opened from the session-sale notification: the source is fixed, that notification is
            // cancelled by its fixed id and SaleManager clears its record.
            if (act != null && act.equals("LUBS")) {
                fromNotification = true;
                trackEvent(this.eventCategory, "click", "snotif");

                this.source = "ses sale notification";
                props = Analytics.singleJson("source", "ses sale notification");
                bProps = Analytics.singleBundle("source", this.source);

                NotificationManager mNotifyMgr = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);
                if (mNotifyMgr != null) mNotifyMgr.cancel(303030);

                saleManager.clearNotification();
            }

            // Opened from the remote-sale notification: the opening is logged and SaleManager
            // marks it opened and clears the remote sale.
            if (act != null && act.equals("RCS")) {
                fromNotification = true;
                trackEvent(this.eventCategory, "click", "rcsnotif");

                source = "rc sale notification";

                props = Analytics.singleJson("source", "rc sale notification");
                bProps = Analytics.singleBundle("source", this.source);

                Analytics.logEvent("remote sale notification", Analytics.singleJson("action", "opened"));

                saleManager.markRemoteOpened();
                saleManager.clearRemoteSale();
            }

            // The JSON and the bundle get the extra source. Because props may have been replaced
            // above, it goes into whichever payload is current.
            if (getIntent().hasExtra("E_SRC")) {
                extraSource = getIntent().getStringExtra("E_SRC");
                props = Analytics.addToJson(props, "extra source", extraSource);
                bProps = Analytics.addToBundle(bProps, "extra source", extraSource);
            }
        }

        // Same seconds-since-start calculation as in onCompleted, added to the view event.
        int nSessionLengthSeconds = (int) (((AppClass)getApplicationContext()).getStartTime() / 1000);
        int nNow = (int) (System.currentTimeMillis() / 1000);
        int nSessionDuration = nNow - nSessionLengthSeconds;
        props = Analytics.addToJson(props, "app_start_duration", nSessionDuration);

        // Only the JSON view event gets the "p1s" flag; the bundle event, named "Purchase View",
        // does not.
        Analytics.logEvent("Purchase view", fromP1s ? Analytics.addToJson(props, "p1s", true) : props);
        Analytics.logBundleEvent(this, "Purchase View", bProps);

        // FACEBOOK LOGGING
        if (appEventsLogger != null) {
            Bundle params = new Bundle();
            if (source != null && !source.isEmpty()) params.putString("source", source);
            if (extraSource != null && !extraSource.isEmpty()) params.putString("extraSource", extraSource);

            appEventsLogger.logEvent("Purchase view", params);
        }

        // APPSFLYER LOGGING
        HashMap<String, Object> afProps = new HashMap<String, Object>();
        AppsFlyerLib.getInstance().logEvent(getApplicationContext(), "Purchase view", afProps);
        AdjustEvent adjEvent = new AdjustEvent("2dffue");
        Adjust.trackEvent(adjEvent);
        // APPSFLYER LOGGING END

        // LOGGING END -----------------------------------------

        // check Google Play services
        GoogleApiAvailability googleAPI = GoogleApiAvailability.getInstance();
        // If Google Play services are missing or outdated, the library's own error dialog is shown
        // when it provides one; a null dialog is skipped.
        int result = googleAPI.isGooglePlayServicesAvailable(getBaseContext());
        if (result != ConnectionResult.SUCCESS) {
            Dialog d = googleAPI.getErrorDialog(this, result, 1234);
            if (d != null) {
                d.show();
            }
        }

        // These SKUs replace the defaults and any restored values; reloadSkuDetails, updateButtons
        // and startPurchase use them from now on.
        monthlySku = skuProvider.getMonthlySku();
        yearlySku = skuProvider.getYearlySku();
        iapId = skuProvider.getIapId();
    }

    @Override
    public void onDestroy() {
        // BillingManager is an application-wide singleton that outlives this screen, so all three
        // listeners are removed to stop callbacks into a destroyed activity.
        super.onDestroy();
        BillingManager bm = BillingManager.INSTANCE.get(getApplication());
        bm.removeEntitlementListener(entitlementListener);
        bm.removeBillingListener(billingListener);
        bm.removePurchaseListener(purchaseListener);
    }

    @Override
    public void onError(@NonNull PurchasesError error, boolean userCancelled)
    {
        // The discount fragment's spinner stops in every case. A cancellation by the user is not
        // logged; any other failure sends a Google Analytics hit and an error event with the
        // network state.
        if (discountFragment != null) discountFragment.stopPurchasing();
        if (!userCancelled)
        {
            trackEvent(eventCategory, "purchased error", "purchase null");
            JSONObject props = Analytics.jsonOf(
                    new String[]{"error", "internet"},
                    new Object[]{error.toString(), isOnline()}
            );
            Analytics.logEvent("purchase error", fromP1s ? Analytics.addToJson(props, "p1s", true) : props);
        }
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        // The restore item needs a mobile or Wi-Fi connection. Offline, an info dialog is shown
        // and the tap is consumed without a restore or a click log.
        if (item.getItemId() == R.id.menu_purchase_restore) {
            if (!isOnline()) {
                showInfoDialog(getString(com.melvenix.fishingpoints.R.string.string_loading_no_internet));
                return true;
            }
            // While a restore runs, further taps skip the request, but each tap is still logged as
            // a click below.
            if (!restoring) {
                if (discountFragment != null) {
                    discountFragment.startPurchasing();
                }
                if (premiumFragment != null) {
                    premiumFragment.showLoading();
                }
                if (upgradeFragment != null) {
                    upgradeFragment.clearPrices();
                }
                if (trialFragment != null) {
                    trialFragment.clearPrices();
                }
                restoring = true;
                BillingManager.INSTANCE.get(getApplication()).restorePurchases(new ReceivePurchaserInfoListener() {
                    @Override
                    public void onError(@NonNull PurchasesError error) {
                        // Clears the flag and every fragment's loading state, then shows the
                        // empty-restore message.
                        restoring = false;
                        if (discountFragment != null) discountFragment.stopPurchasing();
                        if (premiumFragment != null) premiumFragment.resetPending();
                        if (upgradeFragment != null) upgradeFragment.clearLoading();
                        if (trialFragment != null) trialFragment.clearLoading();
                        showRestoreResult(false);
                    }

                    @Override
                    public void onReceived(@NonNull com.revenuecat.purchases.PurchaserInfo purchaserInfo) {
                        restoring = false;
                        if (discountFragment != null) discountFragment.stopPurchasing();
                        if (premiumFragment != null)
                            premiumFragment.resetPending();

                        if (upgradeFragment != null)
                            upgradeFragment.clearLoading();

                        if (trialFragment != null)
                            trialFragment.clearLoading();

                        // Counts as a success only when at least one subscription is active; for
                        // example, zero active subscriptions shows the "empty" message and keeps
                        // the screen open.
                        showRestoreResult(purchaserInfo.getActiveSubscriptions().size() > 0);
                    }
                });
            }
            JSONObject props = Analytics.jsonOf(
                    new String[]{"source", "target"},
                    new Object[]{source, "restore"}
            );
            Analytics.logEvent("purchase click", props);
            return true;
        }
        // Other items go to the base class's onOptionsItemSelected, which skips this class's own
        // home-button handling.
        return super.onOptionsItemSelected(item);
    }

    @Override public boolean onOptionsItemSelected(MenuItem menuItem)
    {
        int id = menuItem.getItemId();
        // The home button closes the screen through finish(), so the notification and task-root
        // handling applies; the base class still receives the item.
        if(id == android.R.id.home)
        {
            finish();
        }

        return super.onOptionsItemSelected(menuItem);
    }

    @Override protected void onSaveInstanceState(Bundle savedInstanceState)
    {
        super.onSaveInstanceState(savedInstanceState);
        // Each key written here is read back under the same name in onCreate; the restored SKU
        // strings are later replaced by SkuProvider values.
        savedInstanceState.putBoolean("GA_SENT", purchaseTracked);
        savedInstanceState.putString("CMS", monthlySku);
        savedInstanceState.putString("CYS", yearlySku);
        savedInstanceState.putString("CI_A", iapId);

        savedInstanceState.putBoolean("PR", hadPriorPurchase);
        savedInstanceState.putBoolean("BAPREV", prevBasic);
        savedInstanceState.putBoolean("ADPREV", prevAdsFree);
        savedInstanceState.putBoolean("MOPREV", isDowngrade);
        savedInstanceState.putBoolean("YEPREV", prevYearly);

        savedInstanceState.putBoolean("P1S", fromP1s);
    }

    @Override protected void onStart()
    {
        super.onStart();
    }

}
