/*
 * Runs the premium subscription screen and its in-app billing flow. onCreate restores saved state,
 * sets up the toolbar and analytics, then starts billing setup; when setup succeeds it queries
 * inventory for the SKUs in the four UserPrefs lists. The inventory result goes to updatePrices,
 * which first calls refreshSaleState to choose yearlySku and style the yearly button, then fills
 * the price labels. A subscribe click calls launchPurchase, the billing result returns through
 * onActivityResult into mHelper and then mPurchaseFinishedListener, which reports analytics once
 * per gaSent and calls finishWithPremium. Promo dialog callbacks switch yearlySku and re-run
 * updatePrices on the cached inventory, and onDestroy nulls mHelper, which each callback checks.
 */
package com.melvenix.fishingpoints;

import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Bundle;
import com.google.android.material.appbar.AppBarLayout;
import androidx.core.content.ContextCompat;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import android.util.TypedValue;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.analytics.ecommerce.Product;
import com.google.android.gms.analytics.ecommerce.ProductAction;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.firebase.perf.metrics.AppStartTrace;
import com.melvenix.fishingpoints.billing.BillingKeys;
import views.AppBarStateChangeListener;
import events.PremiumGrantedEvent;
import com.melvenix.fishingpoints.map.utils.FP_Controller_Legacy;
import com.melvenix.fishingpoints.database.DatabaseHelper;
import com.melvenix.fishingpoints.dialogs.PromoCodeDialog;
import com.melvenix.fishingpoints.billing.IabHelper;
import com.melvenix.fishingpoints.billing.IabResult;
import com.melvenix.fishingpoints.billing.Inventory;
import com.melvenix.fishingpoints.billing.Purchase;
import com.melvenix.fishingpoints.billing.SkuDetails;
import com.melvenix.fishingpoints.utils.AbTestHelper;
import com.melvenix.fishingpoints.utils.BuildInfo;
import com.melvenix.fishingpoints.utils.DeviceInfo;
import unnamed.GooglePlayHelper;
import com.melvenix.fishingpoints.utils.SkuProvider;
import com.melvenix.fishingpoints.utils.UserPrefs;
import com.melvenix.fishingpoints.utils.VersionUtils;

import java.util.ArrayList;
import java.util.Collections;

import org.greenrobot.eventbus.EventBus;

/**
 * Acts as its own long-click handler for the icon, which opens the promo code dialog, and as that
 * dialog's listener.
 */
public class PurchaseActivity2 extends AppCompatActivity implements View.OnLongClickListener, PromoCodeDialog.PromoCodeListener
{
    Toolbar toolbar;
    /**
     * Replaced by "purchase B" in onCreate before any event is sent, so every tracked event uses
     * that category.
     */
    private String eventPrefix = "purchase";

    // IAB
    IabHelper mHelper;
    TextView monthlyPriceView;
    TextView yearlyPriceView;
    RelativeLayout yearlySubscribeButton;
    TextView saleDaysView;
    UserPrefs userPrefs;

    float density = 1;

    /**
     * Local request ids that tell launchPurchase which SKU to buy; they are separate from the
     * billing request code 10001.
     */
    int monthlyRequest = 1;
    int yearlyRequest = 2;
    String sourceTag = "unknown";

    /**
     * Saved across recreation so a purchase is reported to analytics only once, even if the
     * callback runs again after a rotation.
     */
    boolean gaSent = false;
    boolean pendingFlag = false;
    /**
     * Set when the launch action is "LUBS"; finish() then starts Maps before closing.
     */
    boolean openMapsOnFinish = false;
    boolean promoApplied = false;

    /**
     * The initial value is replaced in onCreate by the A/B helper's SKU, and again by
     * refreshSaleState, which picks the promo or default SKU.
     */
    private String yearlySku = "yearly_16";
    private String monthlySku = "monthly";

    boolean toolbarTitleShown = false;


    /**
     * Either " A", " B" or empty; it is appended to the screen name and to the click and session
     * labels so variants can be told apart.
     */
    String abSuffix = "";

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        // Reports this activity's onCreate time to Firebase performance app-start tracing; onStart
        // and onResume report the matching times.
        AppStartTrace.setLauncherActivityOnCreateTime("com.melvenix.fishingpoints.PurchaseActivity2");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_purchase2);

        //region restore saved state
        if(savedInstanceState != null)
        {
            // Keys match those written in onSaveInstanceState. A restored yearlySku is later
            // overwritten at setup, so the restored promoApplied is what decides the SKU through
            // refreshSaleState.
            if(savedInstanceState.containsKey("GA_SENT"))
                gaSent = savedInstanceState.getBoolean("GA_SENT");
            if(savedInstanceState.containsKey("CYS"))
                yearlySku = savedInstanceState.getString("CYS");
            if(savedInstanceState.containsKey("CMS"))
                monthlySku = savedInstanceState.getString("CMS");
            if(savedInstanceState.containsKey("PR"))
                promoApplied = savedInstanceState.getBoolean("PR");
        }
        //endregion

        //region toolbar
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowHomeEnabled(true);
        actionBar.setDisplayShowTitleEnabled(true);

        // The title starts blank while the bar is expanded; the offset listener shows it only when
        // the bar collapses.
        toolbar.setTitle("");
        toolbarTitleShown = false;
        //endregion

        AbTestHelper abTestHelper = new AbTestHelper(this);
        abSuffix = "";
        if(abTestHelper.isActive())
            abSuffix = abTestHelper.isVariantA() ? " A" : " B";
        // For example, with an active test in variant A the screen name becomes "Purchase3 A".
        String abName = "Purchase3" + abSuffix;
        Tracker t = ((AppClass) getApplication()).getTracker(AppClass.TrackerId.APP_TRACKER);
        t.setScreenName(abName);
        t.send(new HitBuilders.ScreenViewBuilder().build());

        final AppBarLayout appbarLayout = (AppBarLayout) findViewById(R.id.app_bar_layout);
        if (appbarLayout != null) {
            appbarLayout.addOnOffsetChangedListener(new AppBarStateChangeListener() {
                @Override
                public void onVerticalOffsetChanged(int offset) {
                }

                @Override
                public void onStateChanged(AppBarLayout appBarLayout, State state) {

                    // The flag is true after the title has been cleared, so repeated non-collapsed
                    // states skip the clear; a collapse sets the title and resets the flag so the
                    // next expand clears it again.
                    if (state != State.COLLAPSED) {

                        if (toolbarTitleShown == false) {
                            toolbar.setTitle("");
                            toolbarTitleShown = true;
                        }

                    } else if (state == State.COLLAPSED) {
                        toolbar.setTitle(getString(R.string.string_premium_overview_title));
                        toolbarTitleShown = false;
                    }
                }
            });
        }

        eventPrefix = "purchase B";
        userPrefs = new UserPrefs(this);
        userPrefs.load();

        monthlyPriceView = (TextView) findViewById(R.id.tvMonthlyPrice);
        yearlyPriceView = (TextView) findViewById(R.id.tvYearlyPrice);
        yearlySubscribeButton = (RelativeLayout) findViewById(R.id.rlYearlySubscribe);
        saleDaysView = (TextView) findViewById(R.id.tvSaleDays);

        if(findViewById(R.id.vLarge) != null)
        {

        }

        density = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, getResources().getDisplayMetrics());

        RelativeLayout monthlySubscribeButton = (RelativeLayout) findViewById(R.id.rlMonthlySubscribe);
        // The monthly button is hidden, so only the yearly option shows, although its click
        // listener is still attached.
        monthlySubscribeButton.setVisibility(View.GONE);
        monthlySubscribeButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // A NullPointerException during launch is logged as an error event; the click
                // event is logged either way.
                try {launchPurchase(monthlyRequest);}
                catch (NullPointerException e) {trackEvent(eventPrefix, "error", "monthly purchase try");}
                trackEvent(eventPrefix, "click", "monthly" + abSuffix);
            }
        });

        yearlySubscribeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {launchPurchase(yearlyRequest);}
                catch (NullPointerException e) {trackEvent(eventPrefix, "error", "yearly purchase try");}
                trackEvent(eventPrefix, "click", "yearly" + abSuffix);
            }
        });

        //region recieve intent data
        if (getIntent() != null)
        {
            if (getIntent().hasExtra("SOURCE"))
            {
                // The source is added to purchase events as "came from", and " returning" may be
                // appended to it at purchase time.
                sourceTag = getIntent().getStringExtra("SOURCE");
                trackEvent(eventPrefix, "came from", sourceTag);
            }

            String action = getIntent().getAction();
            if (action != null) {
                // The "LUBS" action logs "snotif", cancels notification 303030 and makes finish()
                // open Maps.
                if (action.equals("LUBS")) {
                    openMapsOnFinish = true;
                    trackEvent(eventPrefix, "click", "snotif");

                    NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
                    if (notificationManager != null)
                        notificationManager.cancel(303030);

                }
            }
        }
        //endregion

        //Google Play Services availability
        GoogleApiAvailability googleAPI = GoogleApiAvailability.getInstance();
        // Request code 1234 belongs to the error dialog; onActivityResult returns early for it
        // rather than passing it to billing.
        int result = googleAPI.isGooglePlayServicesAvailable(getBaseContext());
        if(result != ConnectionResult.SUCCESS)
        {
            Dialog dialog = googleAPI.getErrorDialog(PurchaseActivity2.this, result, 1234);
            if (dialog != null)
                dialog.show();
        }

        // billing public key is assembled from parts spread across the app
        String base64Key = UserPrefs.getUserKey() + FP_Controller_Legacy.getControllerKey() + Purchase.getPayloadKey() + AboutActivity.getVersionKey() + DeviceInfo.getDeviceId() + BuildInfo.getBuildKey() + AppClass.getAppSecret();
        mHelper = new IabHelper(this, BillingKeys.getKey(base64Key, DatabaseHelper.getKeyPart()));

        // Overrides any SKU restored from the bundle; refreshSaleState may change it again once
        // inventory arrives.
        yearlySku = abTestHelper.getYearlySku();

        // Declared before startSetup because the setup callback passes it to queryInventoryAsync.
        final IabHelper.OnQueryInventoryFinishedListener mGotInventoryListener = new IabHelper.OnQueryInventoryFinishedListener()
        {
            public void onQueryInventoryFinished(IabResult result, Inventory inventory)
            {

                // The query is asynchronous, so onDestroy may already have nulled mHelper when
                // this runs.
                if (mHelper == null) {trackEvent(eventPrefix, "query inventory error", "helper null"); return;}

                if (result.isFailure())
                {
                    trackEvent(eventPrefix, "query inventory error", result.toString());
                }
                else
                {
                    updatePrices(inventory);
                }
            }
        };

        //region IAB setup
        mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener()
        {
            public void onIabSetupFinished(IabResult result)
            {

                if (!result.isSuccess()) {
                    trackEvent(eventPrefix, "iab start error", result.toString());
                } else {

                    if (mHelper == null) {
                        trackEvent(eventPrefix, "iab start error", "helper null");
                        return;
                    }

                    // All four SKU lists are queried so that updatePrices can find details for
                    // whichever monthly, yearly, promo or sale SKU is current.
                    ArrayList additionalSkuList = new ArrayList();
                    Collections.addAll(additionalSkuList, UserPrefs.SKUS_A);
                    Collections.addAll(additionalSkuList, UserPrefs.SKUS_B);
                    Collections.addAll(additionalSkuList, UserPrefs.SKUS_C);
                    Collections.addAll(additionalSkuList, UserPrefs.SKUS_D);

                    try {mHelper.queryInventoryAsync(true, additionalSkuList, mGotInventoryListener);}
                    catch (IabHelper.IabException e) {trackEvent(eventPrefix, "iab query", "exc");}

                }
            }
        });
        //endregion

        ImageView ivIcon = (ImageView) findViewById(R.id.ivIcon);
        // A long press on the icon is the only entry to the promo code dialog.
        ivIcon.setOnLongClickListener(this);

        // After recreation the dialog fragment is restored by tag, so this new activity instance
        // is attached as its listener.
        PromoCodeDialog promoCodeDialogDF = (PromoCodeDialog) getFragmentManager().findFragmentByTag("PDIALOG");
        if (promoCodeDialogDF != null)
            promoCodeDialogDF.setListener(this);

    }

    /**
     * Runs after mHelper handles the result forwarded from onActivityResult.
     */
    IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {

        public void onIabPurchaseFinished(IabResult result, Purchase purchase)
        {

            if(mHelper == null)
            {
                trackEvent(eventPrefix, "on iab purchase finished error", "helper null");
                return;
            }
            else if (result.isFailure())
            {
                trackEvent(eventPrefix, "on iab purchase finished error", result.getResponse() + " - " + result.toString());
                return;
            }

            if (purchase == null) {
                trackEvent(eventPrefix, "purchased error", "purchase null");
            }
            else if (Purchase.isYearly(purchase)) {

                AbTestHelper abTest = new AbTestHelper(PurchaseActivity2.this);
                String abName = abTest.isActive()?(abTest.isVariantA()?" A":" B"):"";

                if (!gaSent)
                {
                    // Appended at most once per instance, because gaSent becomes true in the same
                    // block.
                    if( userPrefs != null && userPrefs.isReturningUser() )
                        sourceTag += " returning";

                    trackProductEvent(eventPrefix, "purchased", "yearly " + purchase.getSku() + abName, purchase.getSku(), true);
                    trackEvent(eventPrefix, "purchased", "yearly " + purchase.getSku() + " - came from " + sourceTag);


                    if(userPrefs != null)
                    {
                        userPrefs.recordPurchase();
                    }
                    // Passing 365 selects the "yearly" label prefix, since trackPurchase only
                    // treats 30 as monthly.
                    trackPurchase(purchase.getSku(), 365);

                    if(userPrefs != null)
                    {
                        // A purchase during a sale logs the days left and then clears the sale.
                        if(userPrefs.isSaleActive())
                        {
                            trackEvent(eventPrefix, "purchased", "yearly " + purchase.getSku() + " after " + userPrefs.getSaleDaysLeft());
                            userPrefs.clearSale();
                        }

                    }

                    gaSent = true;
                }

                finishWithPremium();


            } else if (Purchase.isMonthly(purchase)) {

                if (!gaSent)
                {
                    if( userPrefs != null && userPrefs.isReturningUser() )
                        sourceTag += " returning";

                    trackProductEvent(eventPrefix, "purchased", "monthly " + purchase.getSku(), purchase.getSku(), false);
                    trackEvent(eventPrefix, "purchased", "monthly " + purchase.getSku() + " - came from " + sourceTag);

                    if(userPrefs != null)
                    {
                        userPrefs.recordPurchase();
                    }

                    trackPurchase(purchase.getSku(), 30);
                    gaSent = true;
                }

                finishWithPremium();

            } else {
                // A purchase that is neither yearly nor monthly logs whether the Play Store is
                // installed, as "try true" or "try false"; the screen stays open.
                trackEvent(eventPrefix, "no iap", "try " + Boolean.toString(hasBillingApp()));
            }

        }
    };


    /**
     * Sends three or four events describing usage at the time of purchase. For days 30 and SKU
     * "monthly" the prefix is "monthly monthly"; any other days value gives "yearly " plus the
     * SKU.
     */
    private void trackPurchase(String sku, int days)
    {
        String prefix = "yearly " + sku;
        if(days == 30)
            prefix = "monthly " + sku;

        int freeLoc = 0, freeTrot= 0, freeTroll = 0, savedLoc = 0, savedTrot = 0, savedTroll = 0;
        DatabaseHelper database = new DatabaseHelper(this, null, null, 1);
        freeLoc = database.getFreeLocations();
        freeTrot = database.getFreeTrotlines();
        freeTroll = database.getFreeTrollings();

        UserPrefs userPrefs = new UserPrefs(this);
        // Existing users also get saved counts by type, where index 0 is reported as locations, 1
        // as trotlines and 2 as trollings, next to the free amounts left.
        if(userPrefs.isExistingUser())
        {
            savedLoc = database.getSavedCount(0);
            savedTrot = database.getSavedCount(1);
            savedTroll = database.getSavedCount(2);

            trackEvent(eventPrefix, "purchased by old user", prefix + " - " + userPrefs.getSessionCount() + " sessions" + abSuffix);
            trackEvent(eventPrefix, "purchased by old user", prefix + " - " + savedLoc + " locations saved with " + freeLoc + " free locations left");
            trackEvent(eventPrefix, "purchased by old user", prefix + " - " + savedTrot + " trotlines saved with " +  freeTrot+ " free trotlines left");
            trackEvent(eventPrefix, "purchased by old user", prefix + " - " + savedTroll + " trollings saved with " +  freeTroll + " free trollings left");
        }
        else
        {
            trackEvent(eventPrefix, "purchased by new user", prefix + " - " + userPrefs.getSessionCount() + " sessions" + abSuffix);
            trackEvent(eventPrefix, "purchased by new user", prefix + " - " + freeLoc + " free locations left");
            trackEvent(eventPrefix, "purchased by new user", prefix + " - " + freeTrot + " free trotlines left");
            trackEvent(eventPrefix, "purchased by new user", prefix + " - " + freeTroll + " free trollings left");
        }

        // Closed only after every count has been read.
        database.close();

    }

    /**
     * A null SKU makes trackProductEvent send a plain event with no product data.
     */
    private void trackEvent(String category, String action, String label)
    {
        trackProductEvent(category, action, label, null, false);
    }

    /**
     * With a SKU, the event carries a Product whose category is "yearly" or "monthly" and a
     * purchase ProductAction, so it shows up in ecommerce reports.
     */
    private void trackProductEvent(String category, String action, String label, String sku, boolean yearly)
    {
        Tracker t = ((AppClass) getApplication()).getTracker(AppClass.TrackerId.APP_TRACKER);

        if(sku == null)
        {
            t.send(new HitBuilders.EventBuilder()
                    .setCategory(category)
                    .setAction(action)
                    .setLabel(label)
                    .build());
        }
        else
        {
            Product product = new Product()
                    .setId(sku)
                    .setName(sku)
                    .setCategory(yearly?"yearly":"monthly");

            ProductAction productAction = new ProductAction(ProductAction.ACTION_PURCHASE).setTransactionId("test");

            t.send(new HitBuilders.EventBuilder()
                    .setCategory(category)
                    .setAction(action)
                    .setLabel(label)
                    .addProduct(product)
                    .setProductAction(productAction)
                    .build());
        }
    }

    private boolean hasBillingApp()
    {
        return GooglePlayHelper.isPlayStoreInstalled(PurchaseActivity2.this);

    }


    /**
     * Posts PremiumGrantedEvent on the default EventBus for subscribers, marks the app as premium,
     * shows a thank-you toast and closes through finish(), which may open Maps.
     */
    private void finishWithPremium()
    {
        EventBus.getDefault().post(new PremiumGrantedEvent());
        AppClass appClass = ((AppClass) getApplicationContext());
        appClass.setPremium(true);

        Toast.makeText(this, getString(R.string.string_premium_thx), Toast.LENGTH_SHORT).show();
        finish();
    }


    /**
     * Maps the request id to a SKU, filling in "monthly" or the provider's default when the stored
     * SKU is null or empty. A request that matches neither id leaves the SKU empty and nothing is
     * launched. The billing result comes back with request code 10001 and an empty payload.
     */
    public void launchPurchase(int request)
    {
        String sku = "";
        if(request == monthlyRequest)
        {
            if(monthlySku == null || monthlySku.isEmpty())
                monthlySku = "monthly";
            sku = monthlySku;
        }
        else if(request == yearlyRequest)
        {
            if(yearlySku == null || yearlySku.isEmpty())
            {
                SkuProvider provider = new SkuProvider(this);
                yearlySku = provider.getDefaultSku();

            }
            sku = yearlySku;
        }

        if (mHelper != null && !sku.isEmpty())
        {
            try
            {
                mHelper.launchPurchaseFlow(this, sku, 10001, mPurchaseFinishedListener, "");
            }
            catch (IabHelper.IabException e) { trackEvent(eventPrefix, "launch", "exc");}
            catch (IllegalStateException e){ trackEvent(eventPrefix, "launch", "exc");}
        }
    }

    private Inventory inventory;

    /**
     * refreshSaleState runs first because it may change yearlySku, and the yearly price must be
     * looked up with the final SKU.
     */
    public void updatePrices(Inventory inventory)
    {
        refreshSaleState();

        SkuDetails skuDataMonthly = inventory.getSkuDetails(monthlySku);
        // The monthly label shows "--" whenever details are missing; the yearly label keeps its
        // old text in that case.
        if(monthlyPriceView != null)
            monthlyPriceView.setText("--");

        // For a price string such as "$2.99" the label reads "$2.99/" followed by the localized
        // month word.
        if (skuDataMonthly != null && monthlyPriceView != null)
            monthlyPriceView.setText(skuDataMonthly.getPrice() + "/" + getString(R.string.string_premium_month));

        SkuDetails skuDataYearly = inventory.getSkuDetails(yearlySku);
        if (skuDataYearly != null && yearlyPriceView != null)
            yearlyPriceView.setText(skuDataYearly.getPrice() + "/" + getString(R.string.string_premium_year));

        // Cached so the promo callbacks and the long press can redraw prices without a new query.
        this.inventory = inventory;
    }

    @Override
    public void onPromoCodeApplied(String sku)
    {
        // The SKU argument only gates the change; the promo SKU itself comes from SkuProvider, and
        // an empty string leaves the state unchanged.
        if(!sku.isEmpty())
        {
            SkuProvider provider = new SkuProvider(this);
            this.yearlySku = provider.getPromoSku();
            this.promoApplied = true;

            // If inventory has not arrived yet, the later query result applies the promo, because
            // promoApplied is already true.
            if(inventory != null)
                updatePrices(inventory);

        }
    }

    @Override
    public void onPromoCancelled()
    {
        // Cancelling always returns to the default SKU, whether or not a sale is active.
        SkuProvider provider = new SkuProvider(this);
        this.yearlySku = provider.getDefaultSku();
        this.promoApplied = false;

        if(inventory != null)
            updatePrices(inventory);
    }

    /**
     * Three cases. With a promo, the promo SKU and the blue button are used; with no sale, the
     * default SKU and the blue button; with a sale and no promo, the default SKU, the sale button
     * and a days-left label.
     */
    public void refreshSaleState()
    {
        if(!userPrefs.isSaleActive() || promoApplied ==true)
        {
            if (promoApplied)
            {
                SkuProvider provider = new SkuProvider(this);
                yearlySku = provider.getPromoSku();
            }
            else
            {
                SkuProvider provider = new SkuProvider(this);
                yearlySku = provider.getDefaultSku();
            }

            // setBackground needs a newer API level, so older devices use setBackgroundDrawable
            // with the same drawable.
            if(VersionUtils.isAtLeastLollipop())
                yearlySubscribeButton.setBackground(ContextCompat.getDrawable(this, R.drawable.blue_button_select));
            else
                yearlySubscribeButton.setBackgroundDrawable(ContextCompat.getDrawable(this, R.drawable.blue_button_select));

            saleDaysView.setVisibility(View.GONE);
        }
        else
        {
            SkuProvider provider = new SkuProvider(this);
            yearlySku = provider.getDefaultSku();

            // With 3 days left the label reads the "expires" text, the "in" text, then "3" and the
            // days word. 1 and 0 use tomorrow and today, and a negative value matches no branch,
            // so the previous text stays.
            int iDaysLeft = userPrefs.getSaleDaysLeft();


            if(iDaysLeft  == 1)
                saleDaysView.setText(getString(R.string.string_premium_sale_expires) + " " + getString(R.string.string_date_tomorrow).toLowerCase());
            else if(iDaysLeft == 0)
                saleDaysView.setText(getString(R.string.string_premium_sale_expires) + " " + getString(R.string.string_date_today).toLowerCase());
            else if(iDaysLeft > 1)
                saleDaysView.setText(getString(R.string.string_premium_sale_expires) + " " + getString(R.string.string_premium_sale_expires_in) +  " " + Integer.toString(iDaysLeft) + " " + getString(R.string.string_premium_sale_days));

            yearlySubscribeButton.setBackgroundResource(R.drawable.sale_button_select);
            // The padding is in raw pixels, not scaled by density, and is set after the background
            // because a background resource can reset the view's padding.
            yearlySubscribeButton.setPadding(46, 5, 46, 5);
            saleDaysView.setVisibility(View.VISIBLE);

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data){
        if (requestCode == 1234) {
            return;
        } else {

            if(mHelper == null)
            {trackEvent(eventPrefix, "on activity result error", "helper null"); return;}
            // Results the billing helper does not handle are passed to the superclass.
            if (!mHelper.handleActivityResult(requestCode, resultCode, data)) {
                trackEvent(eventPrefix, "on activity result", "result not handled");
                super.onActivityResult(requestCode, resultCode, data);
            } else
                trackEvent(eventPrefix, "on activity result", "result handled");
        }
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();

        if (mHelper != null)
        {
            // Nulled after disposal so that billing callbacks still pending see null and return
            // early.
            mHelper.dispose();
            mHelper = null;
        }

    }

    @Override
    public boolean onLongClick(View view)
    {
        PromoCodeDialog promoCodeDialogDF = (PromoCodeDialog) getFragmentManager().findFragmentByTag("PDIALOG");
        // Opens the dialog only if none is showing. Opening it drops any applied promo and returns
        // to the default SKU until a code is applied again.
        if (promoCodeDialogDF == null)
        {
            promoCodeDialogDF = PromoCodeDialog.newInstance("", true);
            promoCodeDialogDF.setListener(this);
            promoCodeDialogDF.show(getFragmentManager(), "PDIALOG");

            trackEvent(eventPrefix, "open", "promo");


            SkuProvider provider = new SkuProvider(this);
            yearlySku = provider.getDefaultSku();
            promoApplied = false;

            if(inventory != null)
                updatePrices(inventory);
        }

        // Returning false leaves the long click unconsumed.
        return false;
    }

    @Override
    public void finish()
    {
        // Every exit goes through here, including the home button and finishWithPremium, so the
        // Maps launch applies to all of them.
        if(openMapsOnFinish)
        {
            Intent intentMap = new Intent(this, Maps.class);
            startActivity(intentMap);
        }

        super.finish();
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        switch (item.getItemId())
        {
            case android.R.id.home:
                finish();
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onStart()
    {
        AppStartTrace.setLauncherActivityOnStartTime("com.melvenix.fishingpoints.PurchaseActivity2");
        super.onStart();
    }



    @Override
    protected void onResume()
    {
        AppStartTrace.setLauncherActivityOnResumeTime("com.melvenix.fishingpoints.PurchaseActivity2");
        super.onResume();
    }






    @Override
    protected void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        // These keys must stay in step with the restore block in onCreate.
        outState.putBoolean("GA_SENT", gaSent);
        outState.putString("CYS", yearlySku);
        outState.putString("CMS", monthlySku);
        outState.putBoolean("PR", promoApplied);
    }

}
