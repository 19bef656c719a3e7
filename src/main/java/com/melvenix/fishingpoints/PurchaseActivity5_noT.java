/*
 * Shows the premium subscription screen, loads the monthly and yearly store prices, launches a
 * purchase or an upgrade and reports each step to several analytics services. Control runs as a
 * chain. onBillingReady stores the billing manager and requests product details, the details
 * callback starts a purchase query, and that query's callback records the user's current plan and
 * refreshes the purchase fragment. A plan click calls startPurchase, and its result arrives in
 * onCompleted or onError; onCompleted logs the sale once, hands the purchase to the billing
 * manager, grants premium and closes the screen. The listeners registered along the way are
 * removed in onDestroy.
 */
package com.melvenix.fishingpoints;

import settings.AppSettings;
import core.BillingManager;
import utils.ReviewPrompt;
import unnamed.SaleManager;
import com.melvenix.fishingpoints.utils.SkuProvider;
import com.melvenix.fishingpoints.utils.SkuUtils;
import helpers.StartupChecks;
import com.melvenix.fishingpoints.utils.UserTypeResolver;

import android.app.AlertDialog;
import android.app.Dialog;
import androidx.fragment.app.FragmentManager;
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
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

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


import events.PremiumGrantedEvent;
import events.PremiumChangedEvent;

import managers.ExperimentManager;
import experiments.ThemeHelper;

import views.AppBarStateChangeListener;

import subscriptions.PurchaseTypes;

import com.melvenix.fishingpoints.utils.PremiumHelper;

import utils.AppUtils;
import analytics.Analytics;
import unnamed.GooglePlayHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

import fragments.SaleFragment;
import fragments.DiscountFragment;
import fragments.UpgradeFragment;
import fragments.PurchaseFragment;
import org.greenrobot.eventbus.EventBus;

/**
 * Acts as the listener for the purchase, sale, upgrade and discount fragments, for the billing
 * library's purchase result and for the toolbar menu, so user actions and billing results all
 * arrive at this one instance.
 */
public class PurchaseActivity5_noT extends AppCompatActivity implements PurchaseFragment.PurchaseListener, SaleFragment.SaleListener, UpgradeFragment.UpgradeListener, DiscountFragment.DiscountListener, MakePurchaseListener, Toolbar.OnMenuItemClickListener
{
	/**
	 * Created in onCreate; the click handlers and logPurchaseEvent use it, so they must not run
	 * before onCreate.
	 */
	FirebaseAnalytics firebaseAnalytics;
	AppEventsLogger appEventsLogger;
    /**
     * Only assigned in onBillingReady; until then getNetworkType returns 0 and hasInternet reports
     * no connection.
     */
    ConnectivityManager connectivityManager;
	Toolbar toolbar;

	/**
	 * Analytics event category; onCreate replaces it with "purchase 4" followed by sourceSuffix.
	 */
	private String category = "purchase";
	float density = 1.0f;

	/**
	 * Plan codes that the click handlers pass to startPurchase; they decide which stored SKU is
	 * bought and which tracking branch runs.
	 */
	int monthlyType = 1;
	int yearlyType = 2;

	/**
	 * Where the user came from: the SOURCE intent extra with any "_p1s" marker removed, or a
	 * notification label when the screen is opened from a sale notification. It is sent with
	 * views, clicks and completed purchases.
	 */
	String source = "unknown";
	String extraSource = null;
	/**
	 * Set once a completed purchase has been reported and kept in saved state, so the completion
	 * analytics in onCompleted fire only once per screen session.
	 */
	boolean gaSent = false;

	boolean pendingFlag = false;

    /**
     * Plan flags from the last purchase query; previousYearly and previousMonthly mark a new
     * purchase as a crossgrade in analytics, and all four survive recreation through saved state.
     */
    boolean previousBasic = false;
    boolean previousAdFree = false;
    boolean previousMonthly = false;
    boolean previousYearly = false;

    boolean fromNotification = false;

    boolean promoShown = false;

    AppSettings appSettings;
    SaleManager saleManager;

    /**
     * Set when the source or extra source carries a p1s marker; it adds a "p1s" flag to analytics
     * events and is kept in saved state.
     */
    boolean isP1s = false;

    private PurchaseFragment purchaseFragment;
    /**
     * Initial SKUs. onCreate overwrites both with values from SkuProvider or the code sale, and
     * startPurchase refills them from SkuProvider if they are null or empty.
     */
    private String yearlySku = "yearly19_3_t_dc";
    private String monthlySku = "monthly19_3_t";

    /**
     * Filled by onBillingReady and read by querySkuDetails and queryPurchases, so those two need
     * onBillingReady to have run first.
     */
    private BillingManager billingManager;
    private String iapVariant = "iap_17_a";

    /**
     * SKU and order id of the subscription the user already holds, filled from the purchase query.
     * A non-null activeProduct turns a new purchase into an upgrade and tells
     * updatePurchaseOptions which plan is owned.
     */
    private String activeProduct = null;
    private String activeOrderId = null;
    private String otherProduct = null;
    /**
     * Details of the SKU last sent to the store; onCompleted compares the bought SKU with it
     * before attaching price and currency.
     */
    private SkuDetails selectedSkuDetails = null;

    boolean titleCollapsed = false;
    boolean pendingPurchase = false;
    /**
     * Text after "maps drawer" in the source. It is appended to the analytics category, the screen
     * name and the Firebase view event, and set as the "exp" user property.
     */
    String sourceSuffix = "";

    /**
     * Request code for the Google Play services error dialog shown from onCreate.
     */
    private static final int REQ = 1234;

    /**
     * Shows a one-button dialog that only dismisses itself; the restore action uses it for its
     * no-internet message.
     */
    public void showMessageDialog(String message)
    {
        new androidx.appcompat.app.AlertDialog.Builder(this)
                .setMessage(message)
                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        dialog.dismiss();
                    }
                })
                .show();
    }

    /**
     * Purchase fragment callback: starts the monthly flow, then logs the click to Google Analytics
     * and Firebase.
     */
    @Override
    public void onMonthlyClick()
    {
        startPurchase(monthlyType);
        sendEvent(category, "click", "monthly");
        firebaseAnalytics.logEvent("purchaseBtnMonthlyClicked", null);

    }

    @Override
    public void onYearlyClick()
    {
        // Same sequence as the monthly click, with the yearly plan code and yearly event names.
        startPurchase(yearlyType);
        sendEvent(category, "click", "yearly");
        firebaseAnalytics.logEvent("purchaseBtnYearlyClicked", null);
    }

    /**
     * Fragment callback saying billing can be used. It must come before any SKU or purchase query,
     * because those read the billingManager field set here. It also stores the connectivity
     * manager that the network checks depend on.
     */
    @Override
    public void onBillingReady()
    {
        billingManager = BillingManager.Companion.getInstance(getApplication());
        querySkuDetails();
        connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    /**
     * Resolves the SKU for the plan, launches a new purchase or an upgrade from activeProduct, and
     * then sends click analytics whether or not the store had details for that SKU. A planType
     * other than monthlyType or yearlyType leaves the SKU empty, so no details are found and the
     * error dialog is shown.
     */
    public void startPurchase(int planType)
    {
        BillingManager billingManager = BillingManager.Companion.getInstance(getApplication());
        String sku = "";

        // Falls back to SkuProvider when the SKU is unset, for example when saved state restored a
        // null value.
        if (planType == monthlyType)
        {
            if (monthlySku == null || monthlySku.isEmpty())
                monthlySku = new SkuProvider(this).getMonthlySku();

            sku = monthlySku;
        }
        else if (planType == yearlyType)
        {
            if (yearlySku == null || yearlySku.isEmpty())
                yearlySku = new SkuProvider(this).getDefaultYearlySku();

            sku = yearlySku;
        }

        // Details exist only for SKUs returned by an earlier querySkuDetails; null means the store
        // has not loaded this product.
        SkuDetails skuDetails = billingManager.getSkuDetails(sku);
        
        if (skuDetails != null)
        {
            // The entitlement listener is registered and progress is shown before launching;
            // onCompleted or onError hides the progress again.
            billingManager.setEntitlementListener(entitlementListener);
            if (purchaseFragment != null)
                purchaseFragment.showPurchaseProgress();

            // Stored before the purchase launches so that the tracking below and onCompleted can
            // read its price and SKU.
            selectedSkuDetails = skuDetails;
            
            // With no current subscription a plain purchase is made. Otherwise UpgradeInfo names
            // the held SKU so the store replaces it; for example, a monthly subscriber choosing
            // yearly switches plans instead of buying a second one. The activity itself receives
            // the result in onCompleted or onError.
            if (activeProduct == null)
            {
                billingManager.purchase(this, skuDetails, this);
            }
            else
            {
                UpgradeInfo upgradeInfo = new UpgradeInfo(activeProduct, null);
                billingManager.purchase(this, skuDetails, upgradeInfo, this);
            }
        }
        else
        {
            // The label records whether a network was available, for example "no sku int false",
            // so store failures can be told apart from offline users.
            sendEvent(category, "launch", "no sku int " + hasInternet());
            showPurchaseError();
            JSONObject eventDataJSON = Analytics.createJson(new String[]{"error", "internet"}, new Object[]{ "no sku int" , hasInternet()});
            if (isP1s)
                eventDataJSON = Analytics.addToJson(eventDataJSON, "p1s", true);
            Analytics.trackEvent("purchase error", eventDataJSON);
        }

        // Monthly tracking. The "crossgrade" value is previousYearly, which is true when a yearly
        // subscriber moves to monthly. The same properties go into the analytics JSON and the
        // bundle, then AppsFlyer and Adjust receive the click.
        if (planType == monthlyType)
        {
            // TRACK
            JSONObject eventDataJSON = Analytics.createJson(new String[]{"source", "target", "product", "crossgrade"}, new Object[]{source, "monthly button", sku, previousYearly});
            Bundle bundle = Analytics.createBundle(null, new String[]{"source", "target", "product"}, new String[]{source, "monthly button", sku});

            // Only the monthly branch reports the days left in a regular sale.
            if (appSettings.isRegularSaleActive())
                eventDataJSON = Analytics.addToJson(eventDataJSON, "reg sale days", appSettings.getRegularSaleDaysLeft());

            // A regular sale reports its numeric sale code and a code sale its string code; the
            // bundle takes strings only, so the number is converted with Integer.toString.
            if (saleManager.isRegularSale())
            {
                eventDataJSON = Analytics.addToJson(eventDataJSON, "sale code", saleManager.getSaleCodeNumber());

                bundle = Analytics.addToBundle(bundle, "sale code", Integer.toString(saleManager.getSaleCodeNumber()));
            }

            if (saleManager.isCodeSale())
            {
                eventDataJSON = Analytics.addToJson(eventDataJSON, "sale code", saleManager.getSaleCode());
                bundle = Analytics.addToBundle(bundle, "sale code", saleManager.getSaleCode());
            }

            if (isP1s)
                eventDataJSON = Analytics.addToJson(eventDataJSON, "p1s", true);

            if (extraSource != null)
            {
                eventDataJSON = Analytics.addToJson(eventDataJSON, "extra source", extraSource);
                bundle = Analytics.addToBundle(bundle, "extra source", extraSource);
            }

            Analytics.trackEvent("purchase click", eventDataJSON);
            Analytics.logEvent(this, "purchase click", bundle);

            // adjust
            Map<String, Object> eventValues = new HashMap<>();
            // Price, currency and SKU are added to the AppsFlyer values and the Adjust partner
            // parameters only when store details were found; the content type is always set.
            AdjustEvent adjustEvent = new AdjustEvent("23fij3");

            if (selectedSkuDetails != null)
            {
                eventValues.put(AFInAppEventParameterName.PRICE, selectedSkuDetails.getPrice());
                eventValues.put(AFInAppEventParameterName.CURRENCY, selectedSkuDetails.getPriceCurrencyCode());
                eventValues.put(AFInAppEventParameterName.CONTENT_ID, selectedSkuDetails.getSku());

                adjustEvent.addPartnerParameter("price", selectedSkuDetails.getPrice());
                adjustEvent.addPartnerParameter("currency", selectedSkuDetails.getPriceCurrencyCode());
                adjustEvent.addPartnerParameter("sku", selectedSkuDetails.getSku());
            }

            eventValues.put(AFInAppEventParameterName.CONTENT_TYPE, "monthly");

            AppsFlyerLib.getInstance().logEvent(getApplicationContext(), "purchase click", eventValues);
            Adjust.trackEvent(adjustEvent);
        }
        else if (planType == yearlyType)
        {
            // TRACK
            JSONObject eventDataJSON = Analytics.createJson(new String[]{"source", "target", "product", "downgrade"}, new Object[]{source, "yearly button", sku, previousMonthly});
            // Yearly tracking mirrors the monthly branch, except that the "downgrade" key carries
            // previousMonthly and no regular sale days are sent.
            Bundle bundle = Analytics.createBundle(null, new String[]{"source", "target", "product"}, new String[]{source, "yearly button", sku});

            if (saleManager.isRegularSale())
            {
                eventDataJSON = Analytics.addToJson(eventDataJSON, "sale code", saleManager.getSaleCodeNumber());

                bundle = Analytics.addToBundle(bundle, "sale code", Integer.toString(saleManager.getSaleCodeNumber()));
            }

            if (saleManager.isCodeSale())
            {
                eventDataJSON = Analytics.addToJson(eventDataJSON, "sale code", saleManager.getSaleCode());
                bundle = Analytics.addToBundle(bundle, "sale code", saleManager.getSaleCode());
            }

            if (isP1s)
                eventDataJSON = Analytics.addToJson(eventDataJSON, "p1s", true);

            if (extraSource != null)
            {
                eventDataJSON = Analytics.addToJson(eventDataJSON, "extra source", extraSource);
                bundle = Analytics.addToBundle(bundle, "extra source", extraSource);
            }

            Analytics.trackEvent("purchase click", eventDataJSON);
            Analytics.logEvent(this, "purchase click", bundle);

            // adjust
            Map<String, Object> eventValues = new HashMap<>();
            AdjustEvent adjustEvent = new AdjustEvent("23fij3");

            if (selectedSkuDetails != null)
            {
                eventValues.put(AFInAppEventParameterName.PRICE, selectedSkuDetails.getPrice());
                eventValues.put(AFInAppEventParameterName.CURRENCY, selectedSkuDetails.getPriceCurrencyCode());
                eventValues.put(AFInAppEventParameterName.CONTENT_ID, selectedSkuDetails.getSku());

                adjustEvent.addPartnerParameter("price", selectedSkuDetails.getPrice());
                adjustEvent.addPartnerParameter("currency", selectedSkuDetails.getPriceCurrencyCode());
                adjustEvent.addPartnerParameter("sku", selectedSkuDetails.getSku());
            }

            eventValues.put(AFInAppEventParameterName.CONTENT_TYPE, "yearly");

            AppsFlyerLib.getInstance().logEvent(getApplicationContext(), "purchase click", eventValues);
            Adjust.trackEvent(adjustEvent);
        }
    }

    /**
     * When the screen was opened from a notification or is the only activity in its task, closing
     * it would leave the app, so the map screen is started first. The fade transition applies in
     * every case.
     */
    @Override
	public void finish()
	{
		if (fromNotification || isTaskRoot())
		{
			Intent goingHome = new Intent(this, Maps.class);
			startActivity(goingHome);
		}

		super.finish();
		overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
	}

    /**
     * Receives the result of queryPurchases. It updates the analytics user type and messaging
     * topics, stores the owned-plan flags and SKU, then refreshes the plan cards.
     */
    BillingManager.PurchaseListener purchaseListener = new BillingManager.PurchaseListener()
    {
        @Override
        public void onPurchasesQueried(boolean basic, boolean oldAdFree, boolean newMonthlyCurrent, boolean newYearlyCurrent, boolean newYearlyCancelling)
        {
            // User type and topics follow the flags the store reports on every query.
            setUserType(PurchaseActivity5_noT.this, basic, oldAdFree, newMonthlyCurrent, newYearlyCurrent);

            previousBasic = basic;
            // An old ad-free entitlement counts only while the yearly plan is not cancelling; for
            // example, oldAdFree true with newYearlyCancelling true gives previousAdFree false.
            previousAdFree = oldAdFree && !newYearlyCancelling;
            previousMonthly = newMonthlyCurrent;
            previousYearly = newYearlyCurrent;

            BillingManager billingManager = BillingManager.Companion.getInstance(getApplication());
            // The active subscription is looked up only when billing is ready and at least one
            // entitlement flag holds. Otherwise activeProduct keeps its previous value, which is
            // null on a fresh screen.
            if (billingManager.isReady())
            {
                if (basic || (oldAdFree && !newYearlyCancelling) || newMonthlyCurrent || newYearlyCurrent)
                {
                    Purchase activeSubs = billingManager.getActiveSubscription();

                    if (activeSubs != null)
                    {
                        activeProduct = SkuProvider.getSku(activeSubs);
                        activeOrderId = activeSubs.getOrderId();
                    }
                }

                // While a yearly plan is cancelling, the secondary subscription goes into
                // otherProduct and its order id replaces activeOrderId.
                if (newYearlyCancelling)
                {
                    Purchase otherSubs = billingManager.getSecondarySubscription();

                    if (otherSubs != null)
                    {
                        otherProduct = SkuProvider.getSku(otherSubs);
                        activeOrderId = otherSubs.getOrderId();
                    }
                }
            }

            // Runs even when billing is not ready, so the fragment always gets the latest details
            // the manager holds.
            updatePurchaseOptions();
        }
    };

    /**
     * Registered with the billing manager before each purchase in startPurchase and removed in
     * onDestroy.
     */
    BillingManager.EntitlementListener entitlementListener = new BillingManager.EntitlementListener()
    {
        @Override
        public void onPurchaseError(String purchase)
        {

        }

        @Override
        public void onPurchaseCancelled()
        {

        }

        @Override
        public void onPurchaseFinished()
        {

        }

        @Override
        public void onPurchasesUpdated(List<Purchase> purchases)
        {

        }
    };

    /**
     * Pushes SKU details and ownership for both plans into the fragment. A plan counts as owned
     * when its SKU matches activeProduct through isSameSku. An owned yearly plan is marked not
     * purchasable; a yearly plan that is not owned shows the current sale banner and stays
     * purchasable.
     */
    private void updatePurchaseOptions()
    {
        BillingManager billingManager = BillingManager.Companion.getInstance(getApplication());
        // Either value may be null if the details query has not returned or has failed; the
        // fragment receives whatever the manager holds.
        SkuDetails skuMonthly = billingManager.getSkuDetails(monthlySku);
        SkuDetails skuYearly = billingManager.getSkuDetails(yearlySku);

        if (purchaseFragment != null)
        {
            boolean monthly = activeProduct != null && SkuUtils.Companion.isSameSku(monthlySku, activeProduct);
            boolean yearly = activeProduct != null && SkuUtils.Companion.isSameSku(yearlySku, activeProduct);

            if (monthly)
            {
                purchaseFragment.setMonthlySkuDetails(skuMonthly);
                purchaseFragment.setMonthlyOwned(true);
            }
            else
            {
                purchaseFragment.setMonthlyOwned(false);
                purchaseFragment.setMonthlySkuDetails(skuMonthly);
            }

            if (yearly)
            {
                purchaseFragment.setYearlySkuDetails(skuYearly);
                purchaseFragment.setYearlyOwned(true);
                purchaseFragment.setYearlyPurchasable(false);
            }
            else
            {
                // Sales are checked in the order regular, timed, code, so a regular sale wins when
                // several are active; with none active, the code sale banner is hidden.
                SaleManager saleManager = new SaleManager(this);
                if (saleManager.isRegularSale())
                {
                    String s = getString(R.string.string_premium_regular_yearly_sale);
                    purchaseFragment.showSale(true, s);

                }
                else if (saleManager.isTimedSale())
                {
                    // The expiry text depends on the days left. 1 gives the expiry string plus
                    // "tomorrow", 0 gives it plus "today", and 5 gives the expiry string, the "in"
                    // string, "5" and the days string. A negative count leaves the text empty.
                    String s = "";
                    int days = appSettings.getRegularSaleDaysLeft();
                    if (days == 1)
                        s = getString(R.string.string_premium_sale_expires) + " " + getString(R.string.string_date_tomorrow).toLowerCase();
                    else if (days == 0)
                        s = getString(R.string.string_premium_sale_expires) + " " + getString(R.string.string_date_today).toLowerCase();
                    else if (days > 1)
                        s = getString(R.string.string_premium_sale_expires) + " " + getString(R.string.string_premium_sale_expires_in) + " " + Integer.toString(days) + " " + getString(R.string.string_premium_sale_days);

                    purchaseFragment.showSale(true, s);
                }
                else if (saleManager.isCodeSale())
                {
                    purchaseFragment.showCodeSale(true);
                }
                else
                {
                    purchaseFragment.showCodeSale(false);
                }

                purchaseFragment.setYearlyPurchasable(true);
                purchaseFragment.setYearlyOwned(false);
                purchaseFragment.setYearlySkuDetails(skuYearly);
            }

            // A held subscription that matches neither offered SKU is shown separately, with its
            // own details and purchase.
            if (!monthly && !yearly && activeProduct != null)
            {
                SkuDetails details = billingManager.getSkuDetails(activeProduct);
                Purchase purchase = billingManager.getPurchase(activeProduct);
                purchaseFragment.setCurrentSubscription(details, purchase);
            }
        }
    }

    /**
     * Success callback for the store purchase started in startPurchase. It classifies the purchase
     * as monthly or yearly and reports it once, guarded by gaSent. It then always passes the
     * purchase to the billing manager, refreshes premium state and grants premium, which closes
     * the screen. A purchase of neither type is only reported as an error.
     */
    @Override
    public void onCompleted(@NonNull Purchase purchase, @NonNull PurchaserInfo purchaserInfo)
    {
        if (purchaseFragment != null)
            purchaseFragment.hidePurchaseProgress();

        // App run time in whole seconds, with start time and now each cut to seconds; for example,
        // a start at 5,000 ms and now at 95,900 ms give 95 − 5 = 90.
        int startDuration = (int) (((AppClass) getApplicationContext()).getStartTime() / 1000);
        int appDuration = (int) (System.currentTimeMillis() / 1000) - startDuration;

        // PurchaseTypes decides the plan from the purchase itself, not from the button that was
        // pressed.
        if (PurchaseTypes.isMonthly(purchase))
        {
            // gaSent stops the analytics from repeating when the callback arrives again or after
            // recreation, since the flag is kept in onSaveInstanceState.
            if (!gaSent)
            {
                JSONObject eventDataJSON = Analytics.createJson(new String[]{"source", "type", "product", "app_start_duration", "crossgrade"}, new Object[]{source, "monthly", SkuProvider.getSku(purchase), appDuration, previousYearly});
                if (extraSource != null)
                    eventDataJSON = Analytics.addToJson(eventDataJSON, "extra source", extraSource);

                if (isP1s)
                    eventDataJSON = Analytics.addToJson(eventDataJSON, "p1s", true);

                Analytics.trackEvent("purchase completed", eventDataJSON);

                Analytics.registerSuperProperty("purchased from", source);
                Analytics.setUserProperty(this, "purchased from", source);

                if (appEventsLogger != null)
                {
                    Bundle bundle = new Bundle();
                    bundle.putString("source", source);
                    bundle.putString("type", "monthly");
                    bundle.putString("product", SkuProvider.getSku(purchase));
                    appEventsLogger.logEvent("purchase completed", bundle);

                    if (selectedSkuDetails != null && SkuProvider.getSku(purchase).equalsIgnoreCase(selectedSkuDetails.getSku()))
                        appEventsLogger.logEvent("purchase completed", bundle);
                }

                Map<String, Object> eventValue = new HashMap<>();
                // Price and currency are attached only when the bought SKU matches the selected
                // details, ignoring case, so a different SKU is never reported with another plan's
                // price.
                if (selectedSkuDetails != null && SkuProvider.getSku(purchase).equalsIgnoreCase(selectedSkuDetails.getSku()))
                {
                    eventValue.put(AFInAppEventParameterName.PRICE, selectedSkuDetails.getPrice());
                    eventValue.put(AFInAppEventParameterName.CURRENCY, selectedSkuDetails.getPriceCurrencyCode());
                }

                eventValue.put(AFInAppEventParameterName.CONTENT_TYPE, "monthly");
                eventValue.put(AFInAppEventParameterName.CONTENT_ID, SkuProvider.getSku(purchase));
                AppsFlyerLib.getInstance().logEvent(getApplicationContext(), "sub_" + selectedSkuDetails.getSku(), eventValue);

                sendPurchaseEvent(category, "purchased", "monthly " + SkuProvider.getSku(purchase), SkuProvider.getSku(purchase), false);
                sendEvent(category, "purchased", "monthly " + SkuProvider.getSku(purchase) + " - came from " + source + (previousYearly ? " crossgrade" : ""));
                logPurchaseEvent(SkuProvider.getSku(purchase), source, false);


                if (appSettings != null)
                    appSettings.setMonthlyPurchased();

                new ReviewPrompt(this).onPremiumPurchased();

                onPurchaseRecorded(SkuProvider.getSku(purchase), false);

                gaSent = true;
            }

            // The purchase is handed to the billing manager and premium state is refreshed on
            // every delivery, not only the first; grantMonthlyPremium then finishes the activity.
            BillingManager billingManager = BillingManager.Companion.getInstance(getApplication());
            billingManager.handlePurchase(purchase);

            PremiumHelper.getInstance().update(getApplicationContext());

            grantMonthlyPremium();
        }
        else if (PurchaseTypes.isYearly(purchase))
        {
            // Yearly reporting mirrors the monthly branch; here "crossgrade" carries
            // previousMonthly and the AppsFlyer event name is the bare selected SKU rather than
            // "sub_" plus the SKU.
            if (!gaSent)
            {
                JSONObject eventDataJSON = Analytics.createJson(new String[]{"source", "type", "product", "app_start_duration", "crossgrade"}, new Object[]{source, "yearly", SkuProvider.getSku(purchase), appDuration, previousMonthly});
                if (extraSource != null)
                    eventDataJSON = Analytics.addToJson(eventDataJSON, "extra source", extraSource);

                if (isP1s)
                    eventDataJSON = Analytics.addToJson(eventDataJSON, "p1s", true);

                Analytics.trackEvent("purchase completed", eventDataJSON);

                Analytics.registerSuperProperty("purchased from", source);
                Analytics.setUserProperty(this, "purchased from", source);

                if (appEventsLogger != null)
                {
                    Bundle bundle = new Bundle();
                    bundle.putString("source", source);
                    bundle.putString("type", "yearly");
                    bundle.putString("product", SkuProvider.getSku(purchase));
                    appEventsLogger.logEvent("purchase completed", bundle);

                    if (selectedSkuDetails != null && SkuProvider.getSku(purchase).equalsIgnoreCase(selectedSkuDetails.getSku()))
                        appEventsLogger.logEvent("purchase completed", bundle);
                }

                Map<String, Object> eventValue = new HashMap<>();
                if (selectedSkuDetails != null && SkuProvider.getSku(purchase).equalsIgnoreCase(selectedSkuDetails.getSku()))
                {
                    eventValue.put(AFInAppEventParameterName.PRICE, selectedSkuDetails.getPrice());
                    eventValue.put(AFInAppEventParameterName.CURRENCY, selectedSkuDetails.getPriceCurrencyCode());
                }
                eventValue.put(AFInAppEventParameterName.CONTENT_TYPE, "yearly");
                eventValue.put(AFInAppEventParameterName.CONTENT_ID, SkuProvider.getSku(purchase));
                AppsFlyerLib.getInstance().logEvent(getApplicationContext(), selectedSkuDetails.getSku(), eventValue);

                sendPurchaseEvent(category, "purchased", "yearly " + SkuProvider.getSku(purchase), SkuProvider.getSku(purchase), true);
                sendEvent(category, "purchased", "yearly " + SkuProvider.getSku(purchase) + " - came from " + source + (previousMonthly ? " crossgrade" : ""));
                logPurchaseEvent(SkuProvider.getSku(purchase), source, true);

                if (appSettings != null)
                    appSettings.setYearlyPurchased();

                new ReviewPrompt(this).onPremiumPurchased();

                onPurchaseRecorded(SkuProvider.getSku(purchase), true);

                gaSent = true;
            }

            BillingManager billingManager = BillingManager.Companion.getInstance(getApplication());
            billingManager.handlePurchase(purchase);

            PremiumHelper.getInstance().update(getApplicationContext());

            grantYearlyPremium();
        }
        else
        {
            // Neither monthly nor yearly: the report records whether the Play Store is installed
            // and whether a network is available, and premium is not granted.
            sendEvent(category, "no iap", "try " + Boolean.toString(isStoreInstalled()));
            JSONObject eventDataJSON = Analytics.createJson(new String[]{"error", "internet"}, new Object[]{"no iap " + Boolean.toString(isStoreInstalled()), hasInternet()});
            if (isP1s)
                eventDataJSON = Analytics.addToJson(eventDataJSON, "p1s", true);
            Analytics.trackEvent("purchase error", eventDataJSON);
        }
    }

    /**
     * Failure callback for the store purchase. The progress indicator is hidden in both cases, but
     * only failures the user did not cancel go to analytics, with the error text and the network
     * state.
     */
    @Override
    public void onError(@NonNull PurchasesError error, boolean userCancelled)
    {
        if (purchaseFragment != null)
            purchaseFragment.hidePurchaseProgress();

        if (!userCancelled)
        {
            sendEvent(category, "purchased error", "purchase null");
            JSONObject eventDataJSON = Analytics.createJson(new String[]{"error", "internet"}, new Object[]{ error.toString() , hasInternet()});
            if (isP1s)
                eventDataJSON = Analytics.addToJson(eventDataJSON, "p1s", true);
            Analytics.trackEvent("purchase error", eventDataJSON);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent)
    {
        super.onActivityResult(requestCode, resultCode, intent);
    }

    @Override
    protected void onStart()
    {
        super.onStart();
    }

    /**
     * Removes the three listeners this activity registered with the billing manager, so no further
     * callback reaches the destroyed screen.
     */
    @Override
    public void onDestroy()
    {
        super.onDestroy();

        BillingManager billingManager = BillingManager.Companion.getInstance(getApplication());

        billingManager.removePurchaseListener(purchaseListener);
        billingManager.removeSkuDetailsListener(billingUpdatesListener);

        billingManager.removeEntitlementListener(entitlementListener);
    }

    /**
     * Callbacks for the SKU details query. Success moves on to the purchase query, a reconnected
     * service repeats the details query, and an error is tracked and shown to the user.
     */
    BillingManager.SkuDetailsListener billingUpdatesListener = new BillingManager.SkuDetailsListener()
    {
        @Override
        public void onSkuDetailsResponseOK()
        {
            queryPurchases();
        }

        @Override
        public void onServiceReconnected()
        {
            querySkuDetails();
        }

        @Override
        public void onQuerySkuDetailsError(int result, String error)
        {
            // The event carries the store result code and the network state, plus the p1s flag
            // when set. The fragment switches from loading to its error view before the dialog
            // appears.
            JSONObject eventDataJSON = Analytics.createJson(new String[]{"error", "code", "internet"}, new Object[]{"query error " + error, result, hasInternet()});
            Analytics.trackEvent("purchase error", isP1s ? Analytics.addToJson(eventDataJSON, "p1s", true) : eventDataJSON);

            if (purchaseFragment != null)
            {
                purchaseFragment.hideLoading();
                purchaseFragment.showLoadError();
            }

            showQueryError();
        }
    };

    /**
     * Registers purchaseListener before querying so the result reaches onPurchasesQueried. It is
     * called only after SKU details have arrived, so updatePurchaseOptions finds details to show.
     */
    private void queryPurchases()
    {
        billingManager.addPurchaseListener(purchaseListener);
        billingManager.queryPurchases();
    }

    /**
     * Requests details for exactly the two current SKUs, monthly first. A SKU changed later needs
     * a new query before startPurchase can find its details.
     */
    private void querySkuDetails()
    {
        List<String> skuList = new ArrayList<>(2);

        skuList.add(monthlySku);
        skuList.add(yearlySku);

        if (purchaseFragment != null)
            purchaseFragment.showLoading();

        billingManager.querySkuDetails(billingUpdatesListener, skuList);
    }

    private void onPurchaseRecorded(String sku, boolean yearly)
    {
    }

    /**
     * Logs the purchase to Firebase and sets the premium type, the SKU and, when a maps drawer
     * suffix exists, the "exp" user property. It then updates the user type through setUserType.
     */
    private void logPurchaseEvent(String sku, String theSource, boolean yearly)
    {
        String type = yearly ? "yearly" : "monthly";

        Bundle bundle = new Bundle();
        bundle.putString("type", type);
        bundle.putString("sku", sku);
        bundle.putString("source", theSource);

        firebaseAnalytics.logEvent("purchase", bundle);
        firebaseAnalytics.setUserProperty("premium", type);
        firebaseAnalytics.setUserProperty("sku", sku);

        if (!sourceSuffix.isEmpty())
            firebaseAnalytics.setUserProperty("exp", sourceSuffix);

        if (yearly)
            setUserType(this, false, false, false, yearly);
        else
            setUserType(this, false, false, yearly, false);
    }

    /**
     * Static, needing only a Context. It resolves a label from the four flags, sets it as an
     * analytics super property and user property, and moves the device between the "free" and
     * "premium" messaging topics. All flags false means free and any true flag means premium; a
     * null context does nothing.
     */
    public static void setUserType(Context context, boolean basic, boolean oldAdFree, boolean newMonthlyCurrent, boolean newYearlyCurrent)
    {
        if (context == null) return;

        String userType = UserTypeResolver.resolve(basic, oldAdFree, newMonthlyCurrent, newYearlyCurrent);

        Analytics.registerSuperProperty("user type", userType);
        Analytics.setUserProperty(context, "type", userType);

        if (!basic && !oldAdFree && !newMonthlyCurrent && !newYearlyCurrent)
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
	 * Sends one Google Analytics event through the app tracker held by AppClass.
	 */
	private void sendEvent(String cat, String act, String lbl)
	{
		// Get tracker.
		Tracker t = ((AppClass) getApplication()).getTracker(AppClass.TrackerId.APP_TRACKER);

		// Build and send an Event.
		t.send(new HitBuilders.EventBuilder().setCategory(cat).setAction(act).setLabel(lbl).build());
	}

    /**
     * With a SKU, the event carries an ecommerce product whose id and name are both the SKU and
     * whose category is the plan type, wrapped in a purchase product action. Without a SKU it is a
     * plain event.
     */
    private void sendPurchaseEvent(String cat, String act, String lbl, String sku, boolean yearly)
    {
        // Get tracker.
        Tracker t = ((AppClass) getApplication()).getTracker(AppClass.TrackerId.APP_TRACKER);

        if (sku == null)
        {
            t.send(new HitBuilders.EventBuilder().setCategory(cat).setAction(act).setLabel(lbl).build());
        }
        else
        {
            String type = yearly ? "yearly" : "monthly";

            String skuId = sku;
            String skuTitle = sku;

            Product product = new Product().setId(skuId).setName(skuTitle).setCategory(type);

            ProductAction productAction = new ProductAction(ProductAction.ACTION_PURCHASE).setTransactionId("test");

            t.send(new HitBuilders.EventBuilder().setCategory(cat).setAction(act).setLabel(lbl).addProduct(product).setProductAction(productAction).build());
        }
    }

    /**
     * Builds the screen, works out where the user came from, restores saved state, sets up the
     * theme, fragment and analytics, and chooses the SKUs. Billing queries do not start here; they
     * wait for onBillingReady.
     */
    @Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_purchase4);

		firebaseAnalytics = FirebaseAnalytics.getInstance(this);
		appEventsLogger = AppEventsLogger.newLogger(this);
        appSettings = new AppSettings(this);
        saleManager = new SaleManager(this);
        // The view count is incremented before the next lines read it, so analytics receives a
        // count that includes this view.
        appSettings.incrementPurchaseViewCount();

		Analytics.incrementUserProperty("purchase view count");
		Analytics.setUserCount(this, "purchase view count", appSettings.getPurchaseViewCount());

		// Keys match those written in onSaveInstanceState; the SKU and iapVariant values restored
		// here are replaced at the end of onCreate.
		if (savedInstanceState != null)
		{
			if (savedInstanceState.containsKey("GA_SENT"))
				gaSent = savedInstanceState.getBoolean("GA_SENT");

            if (savedInstanceState.containsKey("CYS"))
                yearlySku = savedInstanceState.getString("CYS");

            if (savedInstanceState.containsKey("CMS"))
                monthlySku = savedInstanceState.getString("CMS");

            if (savedInstanceState.containsKey("CI_A"))
                iapVariant = savedInstanceState.getString("CI_A");

            if (savedInstanceState.containsKey("PR"))
                promoShown = savedInstanceState.getBoolean("PR");

            if (savedInstanceState.containsKey("BAPREV"))
                previousBasic = savedInstanceState.getBoolean("BAPREV");

            if (savedInstanceState.containsKey("ADPREV"))
                previousAdFree = savedInstanceState.getBoolean("ADPREV");

            if (savedInstanceState.containsKey("MOPREV"))
                previousMonthly = savedInstanceState.getBoolean("MOPREV");

            if (savedInstanceState.containsKey("YEPREV"))
                previousYearly = savedInstanceState.getBoolean("YEPREV");

            if (savedInstanceState.containsKey("P1S"))
                isP1s = savedInstanceState.getBoolean("P1S");
		}

		toolbar = (Toolbar) findViewById(R.id.toolbar);
		toolbar.inflateMenu(R.menu.menu_premium);
		toolbar.setOnMenuItemClickListener(this);

        toolbar.setNavigationOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                finish();
            }
        });

		toolbar.setTitle("");
		titleCollapsed = false;

        if (AppUtils.isRtl())
            toolbar.setNavigationIcon(R.drawable.ic_arrow_right_white);
        else
            toolbar.setNavigationIcon(R.drawable.ic_arrow_left_white);

        SkuProvider skuProvider = new SkuProvider(this);

        new StartupChecks(this).run();

        sourceSuffix = "";
        // Source parsing examples: "maps drawer_top" gives sourceSuffix "_top"; "settings_p1s"
        // becomes "settings" with isP1s true; a source without the marker still sets isP1s when
        // the extra source contains "p1s".
        if (getIntent().hasExtra("SOURCE"))
        {
            source = getIntent().getStringExtra("SOURCE");

            if (source.startsWith("maps drawer"))
            {
                String sne = source.replace("maps drawer", "");
                sourceSuffix = sne;
            }

            if (getIntent().hasExtra("E_SRC"))
                extraSource = getIntent().getStringExtra("E_SRC");

            if (!source.contains("_p1s"))
            {
                if (extraSource != null && extraSource.contains("p1s"))
                {
                    source = source.replace("_p1s", "");
                    isP1s = true;
                }
            }
            else
            {
                source = source.replace("_p1s", "");
                isP1s = true;
            }
        }

        trackScreenView();

        // The title text appears only while the bar is collapsed. titleCollapsed becomes true once
        // the title has been cleared, so repeated non-collapsed states do not clear it again.
        final AppBarLayout appBarLayout = findViewById(R.id.app_bar_layout);
        if (appBarLayout != null)
        {
            appBarLayout.addOnOffsetChangedListener(new AppBarStateChangeListener()
            {
                @Override
                public void onStateChanged(AppBarLayout appBarLayout, State state)
                {
                    if (state != State.COLLAPSED && !titleCollapsed)
                    {
                        toolbar.setTitle("");
                        titleCollapsed = true;
                    }
                    else if (state == State.COLLAPSED)
                    {
                        toolbar.setTitle(getString(R.string.string_premium_overview_title));
                        titleCollapsed = false;
                    }
                }

                @Override
                public void onVerticalOffsetChanged(int verticalOffset)
                {

                }
            });
        }

        TextView tvBecome = findViewById(R.id.tvBecome);
        ThemeHelper themeHelper = new ThemeHelper(this);
        themeHelper.load();

        // With neither theme variant active, the bar uses the primary colour with white text and
        // icon; variant A or B uses a yellow gradient with black text and icon. setBackground
        // needs API 16, so older devices use setBackgroundDrawable.
        if (!themeHelper.isVariantA() && !themeHelper.isVariantB())
        {
            appBarLayout.setBackgroundColor(getResources().getColor(R.color.primaryColor));

            tvBecome.setTextSize(14);
            tvBecome.setTextColor(getResources().getColor(R.color.white_100));
            tvBecome.setText(getString(R.string.string_premium_sub_text));

            toolbar.getNavigationIcon().setColorFilter(getResources().getColor(R.color.white_100), PorterDuff.Mode.SRC_ATOP);
        }
        else
        {
            if (AppUtils.hasJellyBean())
                appBarLayout.setBackground(ContextCompat.getDrawable(this, R.drawable.drawer_premium_yellow_gradient));
            else
                appBarLayout.setBackgroundDrawable(ContextCompat.getDrawable(this, R.drawable.drawer_premium_yellow_gradient));

            tvBecome.setTextColor(getResources().getColor(R.color.black));
            tvBecome.setTextSize(16);
            tvBecome.setTypeface(Typeface.DEFAULT);
            tvBecome.setText(getText(R.string.string_premium_unlimited_access));

            toolbar.getNavigationIcon().setColorFilter(getResources().getColor(R.color.black), PorterDuff.Mode.SRC_ATOP);
        }

		// For example, sourceSuffix "_top" gives the category "purchase 4_top".
		category = "purchase 4" + sourceSuffix;

        FragmentManager fm = getSupportFragmentManager();
        // After recreation the FragmentManager has already restored the fragment, so it is looked
        // up by tag instead of being added twice. The listener and callbacks are set again on
        // every creation so the fragment reports to this instance.
        purchaseFragment = (PurchaseFragment) fm.findFragmentByTag(PurchaseFragment.TAG);
        if (purchaseFragment == null)
        {
            purchaseFragment = PurchaseFragment.newInstance();
            purchaseFragment.setListener(this);

            ExperimentManager experimentManager = new ExperimentManager(this);
            experimentManager.load();

            // The experiment source is passed only to a new fragment, only in experiment variant A
            // or B, and only when the intent carries EXP_SRC.
            if ((experimentManager.isVariantA() || experimentManager.isVariantB()) && getIntent() != null && getIntent().hasExtra("EXP_SRC"))
            {
                PurchaseActivity5.ExperimentSource expSource = (PurchaseActivity5.ExperimentSource) getIntent().getSerializableExtra("EXP_SRC");
                purchaseFragment.setExperimentSource(expSource);
            }

            getSupportFragmentManager().beginTransaction().replace(R.id.container, purchaseFragment, PurchaseFragment.TAG).commit();
        }
        if (purchaseFragment != null)
        {
            purchaseFragment.setCallbacks(this);
            purchaseFragment.setListener(this);
        }

        appSettings.setPurchaseScreenSeen();

		density = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, getResources().getDisplayMetrics());

        JSONObject eventDataJSON = new JSONObject();
        Bundle bundle = new Bundle();
		if (getIntent() != null)
		{
			if (getIntent().hasExtra("SOURCE"))
			{
				// The source is read again from the intent with "_p1s" stripped; a notification
				// action below can still replace it.
				source = getIntent().getStringExtra("SOURCE").replace("_p1s", "");
                sendEvent(category, "came from", source);
                eventDataJSON = Analytics.createSingleJson("source", source);
                bundle = Analytics.createSingleBundle("source", source);
			}

			String action = getIntent().getAction();
			// "LUBS" marks the local sale notification. The source becomes the local notification
			// label, the posted notification is cancelled, and fromNotification makes finish
			// return to the map screen.
			if (action != null && action.equals("LUBS"))
			{
				fromNotification = true;
				sendEvent(category, "click", "snotif");
				source = "ses sale notification";
                eventDataJSON = Analytics.createSingleJson("source", source);
                bundle = Analytics.createSingleBundle("source", source);

                NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                if (nm != null)
                    nm.cancel(303030);

                saleManager.onLocalSaleNotificationOpened();
			}
			// "RCS" marks the remote sale notification; the open is tracked, and the sale manager
			// records it and dismisses the notification.
			if (action != null && action.equals("RCS"))
			{
				fromNotification = true;
                sendEvent(category, "click", "rcsnotif");
                source = "rc sale notification";
                eventDataJSON = Analytics.createSingleJson("source", source);
                bundle = Analytics.createSingleBundle("source", source);

                JSONObject eventDataJSON2 = Analytics.createSingleJson("action", "opened");
                Analytics.trackEvent("remote sale notification", eventDataJSON2);

                saleManager.onRemoteSaleNotificationOpened();
                saleManager.dismissRemoteSaleNotification();
			}
            // The extra source is merged into whichever JSON and bundle were created last, so for
            // a notification open only the notification source and the extra source remain.
            if (getIntent().hasExtra("E_SRC"))
            {
                extraSource = getIntent().getStringExtra("E_SRC");
                eventDataJSON = Analytics.addToJson(eventDataJSON, "extra source", extraSource);
                bundle = Analytics.addToBundle(bundle, "extra source", extraSource);
            }
		}

        // Same seconds-based app run time as in onCompleted.
        int startDuration = (int) (((AppClass) getApplicationContext()).getStartTime() / 1000);
        int appDuration = (int) (System.currentTimeMillis() / 1000) - startDuration;

        eventDataJSON = Analytics.addToJson(eventDataJSON, "app_start_duration", appDuration);
        if (isP1s)
            eventDataJSON = Analytics.addToJson(eventDataJSON, "p1s", true);
        Analytics.trackEvent("Purchase view", eventDataJSON);

        Analytics.logEvent(this, "Purchase View", bundle);
        
        // Facebook app events receive the source and extra source only when they are non-empty.
        if (appEventsLogger != null)
        {
            Bundle appEventParams = new Bundle();
            if (source != null && !source.isEmpty())
                appEventParams.putString("source", source);
            if (extraSource != null && !extraSource.isEmpty())
                appEventParams.putString("extraSource", extraSource);
            appEventsLogger.logEvent("Purchase view", appEventParams);
        }

        Map<String, Object> eventValue = new HashMap<>();
        AppsFlyerLib.getInstance().logEvent(getApplicationContext(), "Purchase view", eventValue);
        Adjust.trackEvent(new AdjustEvent("2dffue"));

        // When Play services are unavailable, the library's own error dialog is shown with request
        // code REQ; a null dialog means no resolution is offered.
        int googleApiAvailability = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(this.getBaseContext());
		if (googleApiAvailability != ConnectionResult.SUCCESS)
		{
			Dialog errorDialog = GoogleApiAvailability.getInstance().getErrorDialog(this, googleApiAvailability, REQ);
			if (errorDialog != null)
				errorDialog.show();
		}

        // Sale state is refreshed before the SKUs are chosen. An active code sale supplies its own
        // yearly SKU; otherwise SkuProvider picks it. These assignments override SKUs from saved
        // state, and onBillingReady later queries exactly these two.
        saleManager.updateSale();

        monthlySku = skuProvider.getMonthlySku();
        if (saleManager.isCodeSale())
            yearlySku = saleManager.getCodeSaleYearlySku();
        else
            yearlySku = skuProvider.getYearlySku(true);

        iapVariant = skuProvider.getIapVariant();
    }

    /**
     * Stores the flags and SKUs that onCreate reads back; gaSent in particular prevents duplicate
     * purchase analytics after rotation.
     */
    @Override
	protected void onSaveInstanceState(Bundle savedInstanceState)
	{
		super.onSaveInstanceState(savedInstanceState);
		
		savedInstanceState.putBoolean("GA_SENT", gaSent);
        savedInstanceState.putString("CMS", monthlySku);
		savedInstanceState.putString("CYS", yearlySku);
		savedInstanceState.putString("CI_A", iapVariant);
        savedInstanceState.putBoolean("PR", promoShown);
        savedInstanceState.putBoolean("BAPREV", previousBasic);
        savedInstanceState.putBoolean("ADPREV", previousAdFree);
        savedInstanceState.putBoolean("MOPREV", previousMonthly);
        savedInstanceState.putBoolean("YEPREV", previousYearly);
        savedInstanceState.putBoolean("P1S", isP1s);
	}
		
    /**
     * Handles the restore item. Without a network it shows a dialog; otherwise it starts a restore
     * unless one is already running, and showRestoreResult reports the outcome. The restore click
     * is tracked even when a restore was already in progress, and any other item falls through to
     * onOptionsItemSelected.
     */
    @Override
    public boolean onMenuItemClick(MenuItem item)
    {
        int id = item.getItemId();

        if (id == R.id.menu_purchase_restore)
        {
            if (!hasInternet())
            {
                showMessageDialog(getString(R.string.string_loading_no_internet));
                return true;
            }

            if (!restoreInProgress)
            {
                if (purchaseFragment != null)
                    purchaseFragment.showPurchaseProgress();

                restoreInProgress = true;
                BillingManager.Companion.getInstance(getApplication()).restorePurchases(new ReceivePurchaserInfoListener()
                {
                    @Override
                    public void onReceived(@NonNull PurchaserInfo purchaserInfo)
                    {
                        restoreInProgress = false;

                        if (purchaseFragment != null)
                            purchaseFragment.hidePurchaseProgress();

                        // Any active subscription counts as a successful restore; an error is
                        // shown as nothing to restore.
                        boolean purchased = purchaserInfo.getActiveSubscriptions().size() > 0;
                        showRestoreResult(purchased);
                    }

                    @Override
                    public void onError(@NonNull PurchasesError error)
                    {
                        restoreInProgress = false;

                        if (purchaseFragment != null)
                            purchaseFragment.hidePurchaseProgress();

                        showRestoreResult(false);
                    }
                });
            }

            JSONObject eventDataJSON = Analytics.createJson(new String[]{"source", "target"}, new Object[]{source, "restore"});
            Analytics.trackEvent("purchase click", eventDataJSON);

            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Prevents a second restore from starting before the first has answered; both callbacks clear
     * it.
     */
    private boolean restoreInProgress = false;
    /**
     * The dialog appears only while the activity is alive; isDestroyed exists from API 17, so
     * older devices check isFinishing only. Confirming a successful restore closes the screen, and
     * only successes are tracked.
     */
    private void showRestoreResult(boolean purchased)
    {
        if ((!AppUtils.hasJellyBeanMr1() || !isDestroyed()) && !isFinishing())
        {
            String message = purchased ? getString(R.string.string_purchase_restore_finished) : getString(R.string.string_purchase_restore_empty);

            new androidx.appcompat.app.AlertDialog.Builder(this)
                    .setMessage(message)
                    .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener()
                    {
                        @Override
                        public void onClick(DialogInterface dialog, int which)
                        {
                            dialog.dismiss();
                            if (purchased)
                                finish();
                        }
                    })
                    .show();
        }

        if (purchased)
        {
            JSONObject eventDataJSON = Analytics.createJson(new String[]{"source", "result"}, new Object[]{source, "success"});
            Analytics.trackEvent("purchase restore", eventDataJSON);
        }
    }

	/**
	 * Marks monthly premium on the application object and posts sticky events so later subscribers
	 * still see the change. It then refreshes premium state, thanks the user and closes the
	 * screen.
	 */
	private void grantMonthlyPremium()
	{
        ((AppClass) getApplicationContext()).setMonthlyPremium(true);

        EventBus.getDefault().postSticky(new PremiumGrantedEvent());
        EventBus.getDefault().postSticky(new PremiumChangedEvent());

        PremiumHelper.getInstance().update(this);

        String msg = getString(R.string.string_premium_thx);
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
        finish();
    }

    /**
     * Same steps as grantMonthlyPremium, with the yearly flag set on the application object.
     */
    private void grantYearlyPremium()
    {
        ((AppClass) getApplicationContext()).setYearlyPremium(true);

        EventBus.getDefault().postSticky(new PremiumGrantedEvent());
        EventBus.getDefault().postSticky(new PremiumChangedEvent());

        PremiumHelper.getInstance().update(this);

        String msg = getString(R.string.string_premium_thx);
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
        finish();
    }

    /**
     * Returns 0 when no network is usable, 1 for a connected mobile network and 2 for connected
     * Wi-Fi. Other network types and a missing connectivity manager also give 0.
     */
    private int getNetworkType()
    {
        int networkType = 0;
        NetworkInfo networkInfo;

        if (connectivityManager == null)
            return networkType;

        networkInfo = connectivityManager.getActiveNetworkInfo();
        if (networkInfo != null)
        {
            if (networkInfo.getType() == ConnectivityManager.TYPE_MOBILE && networkInfo.isConnected())
                networkType = 1;
            else if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI && networkInfo.isConnected())
                networkType = 2;
        }

        return networkType;
    }

    /**
     * True only for a connected mobile or Wi-Fi network, as classified by getNetworkType.
     */
    private boolean hasInternet()
    {
        return getNetworkType() != 0;
    }

	/**
	 * True when either of the two store apps is installed.
	 */
	private boolean isStoreInstalled()
	{
        return GooglePlayHelper.isPlayStoreInstalled(this);
    }

    /**
     * The home button closes the screen through finish, so the return-to-map logic applies.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        switch(item.getItemId())
        {
            case android.R.id.home:
                finish();
                break;
        }

		return super.onOptionsItemSelected(item);
	}

    /**
     * The screen name and the Firebase event include sourceSuffix, for example "Purchase4_top" and
     * "purchaseView_top". It is called from onCreate after sourceSuffix is set.
     */
    private void trackScreenView()
    {
        String theName = "Purchase4" + sourceSuffix;

        Tracker t = ((AppClass) getApplication()).getTracker(AppClass.TrackerId.APP_TRACKER);
        t.setScreenName(theName);
        t.send(new HitBuilders.ScreenViewBuilder().build());
        firebaseAnalytics.logEvent("purchaseView" + sourceSuffix, null);
    }

    /**
     * Tells the user the purchase could not start, adding either the network text or the generic
     * error text depending on hasInternet. The positive button is recoloured after show, because
     * the button exists only once the dialog is shown.
     */
    private void showPurchaseError()
    {
        String message;
        if (hasInternet())
            message = getString(R.string.string_premium_purchase_error) + " " + getString(R.string.string_premium_dev_error);
        else
            message = getString(R.string.string_premium_purchase_error) + " " + getString(R.string.string_premium_internet_error);

        AlertDialog dialog = new AlertDialog.Builder(this)
                .setMessage(message)
                .setPositiveButton(getString(R.string.string_dialog_ok).toUpperCase(), new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        dialog.dismiss();
                    }
                })
                .setCancelable(true)
                .show();

        Button postiveButton = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
        postiveButton.setTextColor(getResources().getColor(R.color.primaryColor));
    }

    /**
     * Same dialog as showPurchaseError but with the query error text, shown when product details
     * could not be loaded.
     */
    private void showQueryError()
    {
        String message;
        if (hasInternet())
            message = getString(R.string.string_premium_query_error) + " " + getString(R.string.string_premium_dev_error);
        else
            message = getString(R.string.string_premium_query_error) + " " + getString(R.string.string_premium_internet_error);

        AlertDialog dialog = new AlertDialog.Builder(this)
                .setMessage(message)
                .setPositiveButton(getString(R.string.string_dialog_ok).toUpperCase(), new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        dialog.dismiss();
                    }
                })
                .setCancelable(true)
                .show();

        Button postiveButton = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
        postiveButton.setTextColor(getResources().getColor(R.color.primaryColor));
    }
}
