/*
 * Runs the premium purchase screen. It has a two-tab pager (basic and advanced), a billing helper
 * that is set up once in onCreate, and purchase flows that start when the fragments post click
 * events on EventBus. onCreate reads the intent extras and saved state to find the source, the
 * experiment tag and the promo flags. It then builds the fragments through PurchaseAdapter, which
 * stores them in fields of this activity, and starts billing setup. applyInventory takes an
 * Inventory, picks the current SKUs through refreshBasicSale and updateAdvancedSku, and pushes the
 * purchase state into both fragments. Promo dialog callbacks switch the basic SKU and re-apply the
 * cached inventory. The success methods set app-wide flags, post change events and finish the
 * screen.
 */
package com.melvenix.fishingpoints;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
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
import com.google.android.material.appbar.AppBarLayout;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks;
import com.google.firebase.messaging.FirebaseMessaging;
import com.melvenix.fishingpoints.billing.BillingHelper;
import com.melvenix.fishingpoints.billing.BillingKeys;
import com.melvenix.fishingpoints.billing.BillingPurchase;
import com.melvenix.fishingpoints.billing.Inventory;
import com.melvenix.fishingpoints.database.DatabaseHelper;
import com.melvenix.fishingpoints.map.utils.FP_Controller_Legacy;
import com.melvenix.fishingpoints.dialogs.PromoDialog;
import events.AdStateEvent;
import events.AdvancedPurchaseClickedEvent;
import events.BasicPurchaseClickedEvent;
import events.PremiumChangedEvent;
import com.melvenix.fishingpoints.security.KeyDecoder;
import fragments.AdvancedFragment;
import fragments.BasicFragment;
import settings.AppSettings;
import com.melvenix.fishingpoints.utils.AppVersionInfo;
import com.melvenix.fishingpoints.utils.ConfigSync;
import com.melvenix.fishingpoints.utils.DeviceInfo;
import unnamed.EventLogger;
import com.melvenix.fishingpoints.utils.PremiumCheck;
import com.melvenix.fishingpoints.utils.PremiumHelper;
import com.melvenix.fishingpoints.utils.PremiumStatus;
import com.melvenix.fishingpoints.utils.PurchasePrefs;
import com.melvenix.fishingpoints.utils.SaleCodeManager;
import com.melvenix.fishingpoints.utils.UserTypeResolver;
import unnamed.GooglePlayHelper;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

public class PurchaseActivity3 extends AppCompatActivity implements PromoDialog.PromoDialogListener, View.OnLongClickListener {
    /**
     * Stays null until the end of onCreate, so until then getNetworkType returns 0 and isOnline
     * reports offline, including for any error logged earlier in onCreate.
     */
    ConnectivityManager cm;
    Toolbar toolbar;
    private ViewPager pager;
    private PurchaseAdapter pagerAdapter;
    private PagerSlidingTabStrip tabStrip;
    BasicFragment basicFragment;
    AdvancedFragment advancedFragment;
    FirebaseAnalytics analytics;

    /**
     * Default only; onCreate replaces it with "purchase 4" plus experimentTag. It is used as the
     * category of every tracker event sent through trackEvent.
     */
    String screenName = "purchase";
    /**
     * Pixels per density-independent pixel, computed in onCreate; for example 3.0 on a 480 dpi
     * screen.
     */
    float density = 1;
    /**
     * Codes that launchPurchase maps to SKUs. The click handlers pass basicTarget and
     * advancedTarget. noneTarget always resolves to an empty SKU, which launchPurchase reports as
     * an error.
     */
    int monthlyTarget = 1;
    int basicTarget = 2;
    int advancedTarget = 3;
    int noneTarget = 12;
    int iapTarget = 13;

    /**
     * Stays "unknown" when the intent has no SOURCE extra, and is then logged as the event
     * "cameFrom_unknown".
     */
    String source = "unknown";
    String extraSource = null;
    AppSettings settings;
    SaleCodeManager saleCodeManager;

    /**
     * These flags are written to and read from the instance state bundle. previousAdvanced is
     * reported as the "downgrade" value in purchase click logs.
     */
    boolean gaSent = false;
    boolean dataLoaded = false;
    boolean previousBasic = false;
    boolean previousAdvanced = false;

    /**
     * Set only when the screen was opened through the LUBS or RCS notification actions; finish
     * then starts the Maps activity.
     */
    boolean openMapsOnFinish = false;
    /**
     * True after a non-empty promo code. It selects the basic sale SKU and keeps refreshBasicSale
     * out of its countdown branch.
     */
    boolean promoActive = false;
    boolean flagY = false;
    /**
     * Set when the SOURCE extra contains "_p1s". It adds "p1s": true to the purchase view, click
     * and error events.
     */
    boolean p1sPromo = false;

    /**
     * Initial SKU values. onCreate reloads the basic, advanced and iap SKUs from PurchasePrefs
     * after restoring saved state, so of these only monthlySku keeps a restored value.
     */
    String basicSku = "yearly_17_r";
    String advancedSku = "yearly_17_a";
    private String monthlySku = "monthly";
    private String iapSku = "iap_17_a";
    /**
     * When non-null, subscription launches pass it as the SKU being replaced, and applyInventory
     * treats a purchase of it as pending.
     */
    String pendingSku = null;
    String lastSku = null;

    boolean offerShown = false;
    /**
     * True when PremiumStatus makes advanced the default or the intent carries extra "p" equal to
     * 1. It opens the pager on page 1 and is reported in click logs.
     */
    boolean startAsAdvanced = false;
    
    /**
     * The part of SOURCE after the "maps drawer" text. For example, SOURCE "maps drawer_b" gives
     * "_b", so the screen is "Purchase4_b". It is taken before "_p1s" is stripped, so "maps
     * drawer_p1s" gives "_p1s".
     */
    String experimentTag = "";


    /**
     * Created in onCreate, then disposed and set to null in onDestroy; onActivityResult and
     * launchPurchase check it for null.
     */
    BillingHelper billingHelper;
    /**
     * The last inventory given to applyInventory. The promo callbacks re-apply it after changing
     * basicSku so the fragments follow the new SKU.
     */
    private Inventory inventory;

    /**
     * Passed to every purchase flow launched from launchPurchase, and receives their results.
     */
    BillingHelper.BillingListener purchaseListener = new PurchaseBillingListener(this);


    /**
     * Starts from the regular advanced SKU; an active sale code swaps in the sale SKU. The
     * advanced fragment's sale-code state is set to match whenever it exists. It is called only
     * from applyInventory, when an advanced purchase exists and nothing is pending.
     */
    private void updateAdvancedSku() {
        PurchasePrefs purchasePrefs = new PurchasePrefs(PurchaseActivity3.this);
        advancedSku = purchasePrefs.getAdvancedSku();
        if (saleCodeManager.isSaleCodeActive())
            advancedSku = purchasePrefs.getAdvancedSaleSku();

        if (advancedFragment != null) {
            if (saleCodeManager.isSaleCodeActive())
                advancedFragment.setSaleCodeActive(true);
            else
                advancedFragment.setSaleCodeActive(false);
        }
    }


    /**
     * Has two paths. In a time-limited basic sale without a promo, it uses the regular basic SKU
     * and builds the expiry text. Otherwise it picks the sale SKU whenever a discount, a sale code
     * or a promo applies, because each later check can only switch to the sale SKU.
     */
    private void refreshBasicSale() {
        if (settings.isBasicSaleActive() && promoActive == false) {
            basicSku = new PurchasePrefs(PurchaseActivity3.this).getBasicSku();

            String saleExpire = "";
            // Days left map to text: 0 gives "today", 1 gives "tomorrow", and 3 gives the "expires
            // in 3 days" form. A negative value leaves the text empty.
            int daysBA = settings.getBasicSaleDaysLeft();

            if (daysBA == 1)
                saleExpire = getString(R.string.string_premium_sale_expires) + " " + getString(R.string.string_date_tomorrow).toLowerCase();
            else if (daysBA == 0)
                saleExpire = getString(R.string.string_premium_sale_expires) + " " + getString(R.string.string_date_today).toLowerCase();
            else if (daysBA > 1)
                saleExpire = getString(R.string.string_premium_sale_expires) + " " + getString(R.string.string_premium_sale_expires_in) + " " + Integer.toString(daysBA) + " " + getString(R.string.string_premium_sale_days);

            if (basicFragment != null)
                basicFragment.setSale(true, saleExpire);
        } else {
            PurchasePrefs purchasePrefs = new PurchasePrefs(PurchaseActivity3.this);
            basicSku = purchasePrefs.getBasicSku();
            if (settings.hasBasicDiscount())
                basicSku = purchasePrefs.getBasicSaleSku();
            if (saleCodeManager.isSaleCodeActive())
                basicSku = purchasePrefs.getBasicSaleSku();

            if (promoActive)
                basicSku = purchasePrefs.getBasicSaleSku();

            if (basicFragment != null) {
                // Discount takes precedence over the sale code in the fragment. When neither
                // applies, the sale-code badge is cleared.
                if (settings.hasBasicDiscount())
                    basicFragment.showDiscount();
                else if (saleCodeManager.isSaleCodeActive())
                    basicFragment.setSaleCodeActive(true);
                else
                    basicFragment.setSaleCodeActive(false);
            }

        }

    }


    // 0 = no connection, 1 = mobile, 2 = wifi
    private int getNetworkType() {
        // Only a connected mobile or Wi-Fi network counts. Other network types, or a network that
        // is not yet connected, fall through to 0.
        if (cm == null)
            return 0;

        NetworkInfo networkInfo = cm.getActiveNetworkInfo();
        if (networkInfo == null)
            return 0;

        if ((networkInfo.getType() == ConnectivityManager.TYPE_MOBILE) && (networkInfo.isConnected()))
            return 1;

        if ((networkInfo.getType() == ConnectivityManager.TYPE_WIFI) && (networkInfo.isConnected()))
            return 2;

        return 0;
    }


    final boolean isOnline() {
        if (getNetworkType() == 0)
            return false;
        return true;
    }

    /**
     * Billing is treated as supported whenever GooglePlayHelper finds the Play Store installed.
     */
    final boolean isBillingSupported() {
        return GooglePlayHelper.isPlayStoreInstalled(this);
    }

    /**
     * The message joins the generic purchase error with a developer-error suffix when online, or
     * an internet-error suffix when offline.
     */
    private void showPurchaseErrorDialog() {
        String error = "";

        if (isOnline())
            error = getString(R.string.string_premium_purchase_error) + " " + getString(R.string.string_premium_dev_error);
        else
            error = getString(R.string.string_premium_purchase_error) + " " + getString(R.string.string_premium_internet_error);

        AlertDialog.Builder dialog = new AlertDialog.Builder(this).setMessage(error)
                .setPositiveButton(getString(R.string.string_dialog_ok).toUpperCase(), new PurchaseErrorDialogListener(this))
                .setCancelable(true);
        AlertDialog d_tmp = dialog.show();
        // The button exists only after show(), so the colour is set on the dialog that show()
        // returns.
        Button bok = d_tmp.getButton(AlertDialog.BUTTON_POSITIVE);
        bok.setTextColor(getResources().getColor(R.color.primaryColor));
    }


    /**
     * Same as the purchase error dialog but with the query error text. It is package-visible so
     * the listener classes given this activity can call it.
     */
    final void showQueryErrorDialog() {
        String error = "";

        if (isOnline())
            error = getString(R.string.string_premium_query_error) + " " + getString(R.string.string_premium_dev_error);
        else
            error = getString(R.string.string_premium_query_error) + " " + getString(R.string.string_premium_internet_error);

        AlertDialog.Builder dialog = new AlertDialog.Builder(this).setMessage(error)
                .setPositiveButton(getString(R.string.string_dialog_ok).toUpperCase(), new QueryErrorDialogListener(this))
                .setCancelable(true);
        AlertDialog d_tmp = dialog.show();
        Button bok = d_tmp.getButton(AlertDialog.BUTTON_POSITIVE);
        bok.setTextColor(getResources().getColor(R.color.primaryColor));
    }

    /**
     * Ad-free success: it posts both the premium and the ad-state events, refreshes PremiumHelper,
     * thanks the user and closes. The close may open Maps through finish.
     */
    final void onPurchaseFullSuccess() {
        ((AppClass) getApplicationContext()).setAdFree(true);
        EventBus.getDefault().post(new PremiumChangedEvent());
        EventBus.getDefault().post(new AdStateEvent());

        PremiumHelper.getInstance().update(this);
        Toast.makeText(PurchaseActivity3.this, getString(R.string.string_premium_thx), Toast.LENGTH_SHORT).show();
        PurchaseActivity3.this.finish();
    }

    /**
     * Premium success: it sets only the premium flag and posts only the premium event before
     * closing.
     */
    final void onPurchaseSuccess() {
        ((AppClass) getApplicationContext()).setPremium(true);
        EventBus.getDefault().post(new PremiumChangedEvent());

        PremiumHelper.getInstance().update(this);
        Toast.makeText(PurchaseActivity3.this, getString(R.string.string_premium_thx), Toast.LENGTH_SHORT).show();
        PurchaseActivity3.this.finish();
    }

    /**
     * Called from every onCreate, including after recreation. It sends a tracker screen view and a
     * Firebase event, both tagged with experimentTag.
     */
    private void trackScreenView() {
        String ga_screen = "Purchase4" + experimentTag;

        AppClass application = (AppClass) getApplication();
        Tracker t_tracker = application.getTracker(AppClass.TrackerId.APP_TRACKER);
        t_tracker.setScreenName(ga_screen);
        t_tracker.send(new HitBuilders.ScreenViewBuilder().build());

        analytics.logEvent("purchaseView" + experimentTag, null);
    }

    /**
     * Changes the app-wide ad-free flag and tells subscribers through AdStateEvent.
     */
    final void setAdFreeState(boolean adFree) {
        ((AppClass) getApplicationContext()).setAdFree(adFree);
        EventBus.getDefault().post(new AdStateEvent());
    }

    /**
     * Changes the app-wide premium flag and tells subscribers through PremiumChangedEvent.
     */
    final void setPremiumState(boolean premium) {
        ((AppClass) getApplicationContext()).setPremium(premium);
        EventBus.getDefault().post(new PremiumChangedEvent());
    }

    @Override
    public void finish() {
        // Maps is started before super.finish so it is on screen when this activity closes with
        // the fade transition.
        if(openMapsOnFinish) {
            Intent mapIntent = new Intent(PurchaseActivity3.this, Maps.class);
            startActivity(mapIntent);
        }
        super.finish();
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // result of the Google Play services error dialog
        if (requestCode == 1234)
            return;

        // With no helper, for example after onDestroy, the result is only logged with the
        // connection state.
        if (billingHelper == null) {
            trackEvent(screenName, "on activity result error", "helper null");

            JSONObject errorObject = EventLogger.createJson(new String[] {"error","internet"},new Object[] {"helper null", isOnline()});
            EventLogger.logEvent("purchase error",p1sPromo ? EventLogger.addToJson(errorObject, "p1s", true) : errorObject);
        }
        else {
            // Request codes the billing helper does not handle, such as other activities' results,
            // go to the superclass.
            if (!billingHelper.handleActivityResult(requestCode, resultCode, data)) {
                trackEvent(screenName, "on activity result", "result not handled");
                super.onActivityResult(requestCode, resultCode, data);

            } else
                trackEvent(screenName, "on activity result", "result handled");
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_purchase3);

        analytics = FirebaseAnalytics.getInstance(this);

        settings = new AppSettings(this);
        saleCodeManager = new SaleCodeManager(this);

        // The count is incremented before it is sent, so the first view reports 1. It is sent
        // through both EventLogger property calls.
        settings.incrementPurchaseViewCount();
        EventLogger.setUserProperty("purchase view count", settings.getPurchaseViewCount());
        EventLogger.setUserProperty(this,"purchase view count",settings.getPurchaseViewCount());

        // Restores the SKUs, flags and promo state that onSaveInstanceState writes under the same
        // keys.
        if (savedInstanceState != null) {
            if (savedInstanceState.containsKey("GA_SENT"))
                gaSent = savedInstanceState.getBoolean("GA_SENT");
            if (savedInstanceState.containsKey("CYS"))
                basicSku = savedInstanceState.getString("CYS");
            if (savedInstanceState.containsKey("CYS_A"))
                advancedSku = savedInstanceState.getString("CYS_A");
            if (savedInstanceState.containsKey("CMS"))
                monthlySku = savedInstanceState.getString("CMS");
            if (savedInstanceState.containsKey("CI_A"))
                iapSku = savedInstanceState.getString("CI_A");
            if (savedInstanceState.containsKey("PR"))
                promoActive = savedInstanceState.getBoolean("PR");
            if (savedInstanceState.containsKey("BAPREV"))
                previousBasic = savedInstanceState.getBoolean("BAPREV");
            if (savedInstanceState.containsKey("ADPREV"))
                previousAdvanced = savedInstanceState.getBoolean("ADPREV");
            if (savedInstanceState.containsKey("P1S"))
                p1sPromo = savedInstanceState.getBoolean("P1S");
        }

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        ActionBar ab = getSupportActionBar();
        ab.setDisplayHomeAsUpEnabled(true);
        ab.setDisplayShowHomeEnabled(true);
        ab.setHomeButtonEnabled(true);

        toolbar.setTitle("");

        offerShown = false;
        PurchasePrefs purchasePrefs = new PurchasePrefs(PurchaseActivity3.this);

        // Fetches remote config each time the screen is created.
        ConfigSync sync = new ConfigSync(this);
        sync.fetch();

        experimentTag = "";

        if (getIntent().hasExtra("SOURCE")) {
            source = getIntent().getStringExtra("SOURCE");
            if (source.startsWith("maps drawer"))
                experimentTag = source.replace("maps drawer","");
            // The suffix marks the p1s promo; it is removed from source so that logged sources
            // stay comparable.
            if (source.contains("_p1s")) {
                source = source.replace("_p1s", "");
                p1sPromo = true;
            }
            if (getIntent().hasExtra("E_SRC"))
                extraSource = getIntent().getStringExtra("E_SRC");
        }



            // A deep link intent is resolved asynchronously by Firebase Dynamic Links; the
            // listeners are tied to this activity's lifecycle.
            if (getIntent() != null && getIntent().getData() != null) {
                FirebaseDynamicLinks.getInstance()
                        .getDynamicLink(getIntent())
                        .addOnSuccessListener(this, new DynamicLinkSuccessListener(this))
                        .addOnFailureListener(this, new DynamicLinkFailureListener(this));
            }


        trackScreenView();
        AppBarLayout abl = (AppBarLayout)findViewById(R.id.app_bar_layout);
        if(abl != null) {
            abl.addOnOffsetChangedListener(new AppBarOffsetListener(this));
        }

        // Set after trackScreenView, which builds its own "Purchase4" screen name.
        screenName = "purchase 4" + experimentTag;
        pager = (ViewPager) findViewById(R.id.pager);
        pagerAdapter = new PurchaseAdapter(getSupportFragmentManager(), this);

        pager.setAdapter(pagerAdapter);

        PremiumStatus premiumStatus = new PremiumStatus(this);
        // Either the advanced-default setting or its forced form selects the advanced tab first.
        if (premiumStatus.isAdvancedDefault() || premiumStatus.isAdvancedDefaultForced())
            startAsAdvanced = true;

        if (startAsAdvanced)
            pager.setCurrentItem(1);
        // A limit of 3 is more than the 2 pages, so both fragments stay created and the fields
        // applyInventory writes to stay in use.
        pager.setOffscreenPageLimit(3);

        tabStrip = (PagerSlidingTabStrip) findViewById(R.id.tabs);
        tabStrip.setViewPager(pager);

        settings.markPurchaseViewed();

        findViewById(R.id.vLarge);

        density = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, getResources().getDisplayMetrics());

        // createJson starts a new object, so a later createJson replaces earlier keys, while
        // addToJson adds to the current one. For example, an active experiment replaces the source
        // key.
        JSONObject eventObject = new JSONObject();

        if (getIntent() != null) {
            if (getIntent().hasExtra("SOURCE")) {
                // source is read again from the raw extra here, with the "_p1s" suffix stripped
                // again, while p1sPromo stays set.
                source = getIntent().getStringExtra("SOURCE").replace("_p1s", "");
                trackEvent(screenName, "came from", source);
                eventObject = EventLogger.createJson("source", source);
            }

            // Spaces become underscores in the event name; for example, source "maps drawer" logs
            // "cameFrom_maps_drawer".
            analytics.logEvent("cameFrom_" +  source.replace(" ","_"),null);

            String action = getIntent().getAction();
            // The LUBS notification action overrides the source and cancels its own notification.
            if (action != null && action.equals("LUBS")) {
                openMapsOnFinish = true;
                trackEvent(screenName,"click","snotif");
                source = "ses sale notification";
                eventObject = EventLogger.createJson("source", source);

                NotificationManager notificationManager = ((NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE));
                if (notificationManager != null)
                    notificationManager.cancel(303030);
            }

            // The RCS action marks the remote sale notification as opened, both in the logs and in
            // SaleCodeManager.
            if(action != null && action.equals("RCS")) {
                openMapsOnFinish = true;
                trackEvent(screenName,"click","rcsnotif");
                source = "rc sale notification";
                eventObject = EventLogger.createJson("source", source);
                EventLogger.logEvent("remote sale notification", EventLogger.createJson("action","opened"));

                saleCodeManager.onSaleNotificationOpened();
            }

            if (getIntent().hasExtra("E_SRC")) {
                extraSource = getIntent().getStringExtra("E_SRC");
                eventObject = EventLogger.addToJson(eventObject,"extra source", extraSource);
            }

        }

        if (premiumStatus.isExperimentActive())
            eventObject = EventLogger.createJson("exp_start_as_adv", premiumStatus.getExperimentGroup());


        // The app start duration is in whole seconds. For example, with a start at 100,000 ms and
        // now 112,900 ms, 112 − 100 = 12.
        int seconds = (int) (((AppClass) getApplicationContext()).getStartTime() / 1000);
        eventObject = EventLogger.addToJson(eventObject,"app_start_duration", (int) (System.currentTimeMillis() / 1000) - seconds);

        EventLogger.logEvent("Purchase view", p1sPromo ? EventLogger.addToJson(eventObject,"p1s", true) : eventObject);

        GoogleApiAvailability api = GoogleApiAvailability.getInstance();
        // A non-success result shows Google's resolution dialog with request code 1234, which
        // onActivityResult ignores.
        int result = api.isGooglePlayServicesAvailable(getBaseContext());
        if (result != ConnectionResult.SUCCESS) {
            Dialog alertDialog = api.getErrorDialog(this, result, 1234);
            if (alertDialog != null) {
                alertDialog.show();
            }
        }

        // the billing key is assembled from parts kept in several classes
        String key = KeyDecoder.decode(AppSettings.getKeyPart() + FP_Controller_Legacy.getKeyPart() + BillingKeys.getKeyPart() + AboutActivity.getKeyPart() + AppVersionInfo.getKeyPart() + DeviceInfo.getKeyPart() + AppClass.getKeyPart(), DatabaseHelper.getKeyPart());

        // The helper needs the assembled key before any setup or purchase call.
        billingHelper = new BillingHelper(this, key);

        // Replaces any restored or default SKUs with the current values from PurchasePrefs.
        basicSku = purchasePrefs.getBasicSku();
        advancedSku = purchasePrefs.getAdvancedSku();
        iapSku = purchasePrefs.getIapSku();

        InventoryQueryListener query = new InventoryQueryListener(this);

        // The query listener is handed to the setup listener, so the inventory query is tied to
        // the outcome of setup.
        billingHelper.startSetup(new BillingSetupListener(this, query));

        // The fields are null until the adapter's getItem creates the fragments, so refresh runs
        // only for fragments that already exist.
        if (basicFragment != null)
            basicFragment.refresh();
        if (advancedFragment != null)
            advancedFragment.refresh();

        ImageView iv = (ImageView) findViewById(R.id.ivIcon);
        // A long press on the icon opens the promo dialog; see onLongClick.
        iv.setOnLongClickListener(this);


        // The extra "p" equal to 1 forces the advanced tab, but only when the adapter has a second
        // page.
        if (getIntent() != null && getIntent().getIntExtra("p", 0) == 1) {
            if (pager != null && pagerAdapter != null && pagerAdapter.getCount() > 1) {
                startAsAdvanced = true;
                pager.setCurrentItem(1);
            }
        }

        cm = (ConnectivityManager) this.getSystemService(Context.CONNECTIVITY_SERVICE);

        // A promo dialog that survives recreation is found by its tag and given the new activity
        // as its listener.
        PromoDialog pDialog = (PromoDialog) getFragmentManager().findFragmentByTag("PDIALOG");
        if (pDialog != null)
            pDialog.setListener(this);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Releases the billing connection and nulls the field, so later callbacks see it as gone.
        if (billingHelper != null) {
            billingHelper.dispose();
            billingHelper = null;
        }
    }


    /**
     * EventBus delivers this on the main thread, and only between onStart and onStop, while the
     * activity is registered.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(BasicPurchaseClickedEvent basicButtonEvent) {
        launchPurchase(basicTarget);
        trackEvent(screenName, "click", "yearly ba");
        analytics.logEvent("purchaseBtnBasicClicked",null);
    }

    @Override
    public boolean onLongClick(View view) {
        // A dialog that is already showing is left alone, so repeated long presses do not stack
        // dialogs.
        PromoDialog pDialog = (PromoDialog) getFragmentManager().findFragmentByTag("PDIALOG");

        if (pDialog == null) {

            pDialog = PromoDialog.newInstance("", true);
            pDialog.setListener(this);
            pDialog.show(getFragmentManager(), "PDIALOG");

            trackEvent(screenName, "open", "promo");

            // Opening the dialog clears any earlier promo, returns to the regular basic SKU and
            // redraws from the cached inventory.
            basicSku = new PurchasePrefs(PurchaseActivity3.this).getBasicSku();
            promoActive = false;
            if (inventory != null)
                applyInventory(inventory);
        }

        // Returning false leaves the long press unconsumed.
        return false;
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        // The toolbar up button closes the screen through finish, which may open Maps.
        if (menuItem.getItemId() == android.R.id.home)
            finish();

        return super.onOptionsItemSelected(menuItem);
    }


    @Override
    protected void onSaveInstanceState(Bundle savedInstanceState) {
        // Each key here matches a key read back in onCreate.
        super.onSaveInstanceState(savedInstanceState);

        savedInstanceState.putBoolean("GA_SENT", gaSent);
        savedInstanceState.putString("CYS", basicSku);
        savedInstanceState.putString("CYS_A", advancedSku);
        savedInstanceState.putString("CMS", monthlySku);
        savedInstanceState.putString("CI_A", iapSku);
        savedInstanceState.putBoolean("PR", promoActive);
        savedInstanceState.putBoolean("BAPREV", previousBasic);
        savedInstanceState.putBoolean("ADPREV", previousAdvanced);
        savedInstanceState.putBoolean("P1S", p1sPromo);
    }

    @Override
    protected void onStart() {
        super.onStart();

        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();

        EventBus.getDefault().unregister(this);
    }


    /**
     * Maps a target code to a SKU and starts the matching flow with request code 10001. An empty
     * SKU falls back to PurchasePrefs, or to "monthly" for the monthly target. An unknown target
     * leaves the SKU empty and shows the error dialog. For example, basicTarget with basicSku ""
     * loads the regular basic SKU first.
     */
    public void launchPurchase(int target) {
        String product_sku = "";

        if (target == monthlyTarget) {
            if (monthlySku == null || monthlySku.isEmpty()) {
                monthlySku = "monthly";
            }

            product_sku = monthlySku;
        }

        else if (target == basicTarget) {
            if (basicSku == null || basicSku.isEmpty()) {
                basicSku = new PurchasePrefs(PurchaseActivity3.this).getBasicSku();
            }

            product_sku = basicSku;
        }
        else if (target == advancedTarget) {
            if (advancedSku == null || advancedSku.isEmpty()) {
                advancedSku = new PurchasePrefs(PurchaseActivity3.this).getAdvancedSku();
            }

            product_sku = advancedSku;
        }
        else if (target == noneTarget) {
            product_sku = "";
        }
        else if (target == iapTarget) {
            if (iapSku == null || iapSku.isEmpty()) {
                iapSku = new PurchasePrefs(PurchaseActivity3.this).getIapSku();
            }

            product_sku = iapSku;
        }

        // Only the iap and none targets are one-time purchases; every other target is launched as
        // a subscription.
        boolean sub = true;
        if (target == iapTarget)
            sub =false;
        else if (target == noneTarget) {
            product_sku = "";
            sub = false;
        }

        String payload = "";

        // A missing helper or an empty SKU shows the purchase error dialog. Launch exceptions
        // below are only logged, with no dialog.
        if (billingHelper == null || product_sku.isEmpty()) {
            trackEvent(screenName, "launch", "no sku int " + isOnline());

            showPurchaseErrorDialog();

            JSONObject errorObject = EventLogger.createJson(new String[] {"error","internet"},new Object[] {"no sku int", isOnline()});
            EventLogger.logEvent("purchase error",p1sPromo ? EventLogger.addToJson(errorObject, "p1s", true) : errorObject);
        } else {
            try {
                if(sub) {
                    // With a pending SKU, the subscription flow gets it as the single old SKU, so
                    // the purchase replaces that subscription.
                    if (pendingSku != null) {
                        List<String> skuList = new ArrayList<>();
                        skuList.add(pendingSku);
                        billingHelper.launchPurchaseFlow(this, product_sku, "subs", skuList, 10001, purchaseListener, payload);
                    }
                    else
                        billingHelper.launchSubscriptionPurchaseFlow(this, product_sku, 10001, purchaseListener, payload);
                }
                else
                    billingHelper.launchPurchaseFlow(this, product_sku, 10001, purchaseListener, payload);
            } catch (IllegalStateException ex) {
                trackEvent(screenName, "launch", "exc2 int " + isOnline());

                JSONObject errorObject = EventLogger.createJson(new String[] {"error","internet"},new Object[] {"exc2 int", isOnline()});
                EventLogger.logEvent("purchase error",p1sPromo ? EventLogger.addToJson(errorObject, "p1s", true) : errorObject);

            } catch (BillingHelper.BillingException ex) {
                trackEvent(screenName, "launch", "exc int " + isOnline());

                JSONObject errorObject = EventLogger.createJson(new String[] {"error","internet"},new Object[] {"exc int", isOnline()});
                EventLogger.logEvent("purchase error",p1sPromo ? EventLogger.addToJson(errorObject, "p1s", true) : errorObject);
            }
        }


        // The click is logged after the launch attempt, whatever its outcome, and only for the
        // basic and advanced targets. "upgrade" is always false here.
        if(target == basicTarget) {
            JSONObject eventObject = EventLogger.createJson(new String[]{"source", "target", "product", "start as advanced", "upgrade", "downgrade"}, new Object[]{source, "basic button", product_sku, startAsAdvanced, false, previousAdvanced});

            if (settings.isBasicSaleActive())
                eventObject = EventLogger.addToJson(eventObject, "reg sale days", settings.getBasicSaleDaysLeft());
            if (saleCodeManager.isSaleCodeActive())
                eventObject = EventLogger.addToJson(eventObject,"sale code", saleCodeManager.getSaleCode());
            if (p1sPromo)
                eventObject = EventLogger.addToJson(eventObject, "p1s", true);
            if (extraSource != null)
                eventObject = EventLogger.addToJson(eventObject,"extra source", extraSource);

            EventLogger.logEvent("purchase click",eventObject);
        }
        else if (target == advancedTarget) {
            JSONObject eventObject = EventLogger.createJson(new String[]{"source", "target", "product", "start as advanced", "upgrade", "downgrade"}, new Object[]{source, "advanced button", product_sku, startAsAdvanced, false, previousAdvanced});

            if (saleCodeManager.isSaleCodeActive())
                eventObject = EventLogger.addToJson(eventObject,"sale code", saleCodeManager.getSaleCode());
            if (p1sPromo)
                eventObject = EventLogger.addToJson(eventObject, "p1s", true);
            if (extraSource != null)
                eventObject = EventLogger.addToJson(eventObject,"extra source", extraSource);

            EventLogger.logEvent("purchase click",eventObject);
        }



    }

    @Override
    public void onPromoCancelled() {
        // Cancelling returns to the regular basic SKU and redraws from the cached inventory, if
        // one exists.
        basicSku = new PurchasePrefs(PurchaseActivity3.this).getBasicSku();
        promoActive = false;
        if (inventory != null)
            applyInventory(inventory);
    }

    @Override
    public void onPromoCodeApplied(String promo) {
        // An empty code is ignored. Otherwise the basic sale SKU applies and the promo flag blocks
        // the time-limited sale branch in refreshBasicSale.
        if (!promo.isEmpty()) {
            basicSku = new PurchasePrefs(PurchaseActivity3.this).getBasicSaleSku();
            promoActive = true;
            if (inventory != null)
                applyInventory(inventory);
        }
    }

    /**
     * An inner class, so getItem can store the fragments it creates in the activity's fields,
     * where applyInventory and the SKU methods use them. Position 0 is basic and 1 is advanced.
     */
    public class PurchaseAdapter extends androidx.fragment.app.FragmentPagerAdapter {
        private String basicTitle = "";
        private String advancedTitle = "";

        public PurchaseAdapter(FragmentManager fm, Context context) {
            super(fm);

            basicTitle = context.getString(R.string.string_premium_basic);
            advancedTitle = context.getString(R.string.string_premium_advanced);
        }

        @Override
        public Fragment getItem(int position) {
            // Each fragment is created once per activity instance and returned again on later
            // calls. Positions other than 0 and 1 return null.
            if (position == 0) {
                if (basicFragment == null) {
                    basicFragment = BasicFragment.newInstance();
                    basicFragment.setLoading(false);
                }

                return basicFragment;
            } else if (position == 1) {
                if (advancedFragment == null) {
                    advancedFragment = AdvancedFragment.newInstance();
                    advancedFragment.setLoading(false);
                }

                return advancedFragment;
            }

            return null;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Every position other than 0 gets the advanced title.
            return position == 0 ? basicTitle : advancedTitle;
        }

        @Override
        public int getCount() {
            return 2;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(AdvancedPurchaseClickedEvent advancedButtonEvent) {
        launchPurchase(advancedTarget);
        trackEvent(screenName, "click", "yearly ad");
        analytics.logEvent("purchaseBtnAdvancedClicked",null);
    }


    /**
     * Builds an id from the plan and source. For example, source "drawer", days 365 and basic true
     * give "yearly Ba drawer", and days 30 gives "monthly drawer". It then sends four tracker
     * events with the session count and the saved counts against the free limits.
     */
    private void logPreviousPurchases(String source, int days,boolean basic)
    {
        String id = "yearly " + (basic ? "Ba" : "Ad") + " " + source;
        if (days == 30)
            id = "monthly " + source;

        DatabaseHelper dh = new DatabaseHelper(this, null, null, 1);
        int locs_free_limit = dh.getFreeLocationsLeft();
        int trots_free_limit = dh.getFreeTrotlinesLeft();
        int trolls_free_limit = dh.getFreeTrollingsLeft();

        // Counts for kinds 0, 1 and 2, reported below as locations, trotlines and trollings.
        int locs = dh.getSavedCount(0);
        int trots = dh.getSavedCount(1);
        int trolls = dh.getSavedCount(2);

        trackEvent(screenName, "purchased by old user", id + " - " + settings.getSessionCount() + " sessions" + experimentTag);
        trackEvent(screenName, "purchased by old user", id + " - " + locs + " locations saved with " + locs_free_limit + " free locations left");
        trackEvent(screenName, "purchased by old user", id + " - " + trots + " trotlines saved with " + trots_free_limit + " free trotlines left");
        trackEvent(screenName, "purchased by old user", id + " - " + trolls + " trollings saved with " + trolls_free_limit + " free trollings left");

		// Closes the database helper opened above once all counts are read.
		dh.close();
    }

    /**
     * Works out whether a purchase of the pending SKU is in the inventory. If it is not, the basic
     * tab shows the current basic purchase; if it is, the basic tab is marked pending. The
     * advanced tab is then updated, and the inventory is cached for later re-application.
     */
    public void applyInventory(Inventory inv) {
        PurchasePrefs purchasePrefs = new PurchasePrefs(PurchaseActivity3.this);

        // A pending SKU listed in PurchasePrefs as a previous SKU is never looked up, so it cannot
        // count as a pending purchase.
        boolean pendingPrevious = pendingSku != null ? purchasePrefs.isPreviousSku(pendingSku) : false;
        BillingPurchase pendingPurchase = null;
        if (pendingSku != null && !pendingPrevious)
            pendingPurchase = inv.getPurchase(pendingSku);

        if (pendingPurchase == null) {
            // Refreshing first makes basicSku current before the inventory lookup below.
            refreshBasicSale();
            BillingPurchase purchase = inv.getPurchase(basicSku);

            if (purchase != null && basicFragment != null) {
                basicFragment.setPurchasePending(false);
                basicFragment.setLoading(false);
                // pendingPrevious tells the fragment whether the pending SKU is one of the
                // previous SKUs.
                basicFragment.setPurchase(purchase, pendingPrevious);
            }
        } else if (basicFragment != null) {
            basicFragment.setPurchasePending(true);
        }


        // Uses advancedSku as it stands before updateAdvancedSku runs below, so a sale-code change
        // applies only from the next call.
        BillingPurchase purchase = inv.getPurchase(advancedSku);

        if (purchase != null && advancedFragment != null) {

            // A pending purchase in the inventory means the advanced purchase is shown as an
            // upgrade.
            if (pendingPurchase != null && !pendingPrevious) {
                advancedFragment.setPurchasePending(false);
                advancedFragment.setUpgradePurchase(purchase);
            } else {
                if (pendingPrevious)
                    advancedFragment.setPurchasePending(true);
                else {
                    updateAdvancedSku();
                    advancedFragment.setPurchasePending(false);
                    advancedFragment.setLoading(false);
                    advancedFragment.setPurchase(purchase);
                }
            }
        }

        // Stored last, so the promo callbacks re-apply the most recent inventory.
        inventory = inv;
    }

    private void trackEvent(String category, String action, String label) {
        // A plain event: with a null SKU, trackProductEvent sends no product data.
        trackProductEvent(category, action, label, null, false, false);
    }


    /**
     * Without a SKU it sends a plain category, action and label event. With one it attaches an
     * ecommerce product whose category comes from the flags: advanced and basic give "yearly Ba",
     * advanced alone gives "yearly Ad", and anything else gives "monthly".
     */
    final void trackProductEvent(String category, String action, String label, String product_sku, boolean advanced, boolean basic) {
        AppClass application = (AppClass) getApplication();
        Tracker t_tracker = application.getTracker(AppClass.TrackerId.APP_TRACKER);

        if (product_sku == null)
            t_tracker.send(new HitBuilders.EventBuilder().setCategory(category).setAction(action).setLabel(label).build());
        else {
            String list = "";

            if (advanced) {
                if (basic)
                    list = "yearly Ba";
                else
                    list = "yearly Ad";
            } else
                list = "monthly";


            Product product = new Product().setId(product_sku).setName(product_sku).setCategory(list);

            ProductAction productAction = new ProductAction("purchase")
                    .setTransactionId("test");

            t_tracker.send(new HitBuilders.EventBuilder()
                    .setCategory(category)
                    .setAction(action)
                    .setLabel(label)
                    .addProduct(product)
                    .setProductAction(productAction)
                    .build());
        }
    }


    /**
     * Logs a Firebase "purchase" event and sets user properties with the plan type, SKU, source
     * and any experiment tag. It then updates the user type: a basic purchase counts as premium,
     * and any other purchase counts as ad-free, even when it is monthly.
     */
    final void logPurchaseAnalytics(String sku, String source, boolean yearly, boolean basic) {
        String premium_type = "";
        if(yearly) {
            if(basic)
                premium_type = "yearly Ba";
            else
                premium_type = "yearly Ad";
        }
        else
            premium_type = "monthly";

        Bundle bundle = new Bundle();
        bundle.putString("type",premium_type);
        bundle.putString("sku",sku);
        bundle.putString("source",source);

        if (!experimentTag.isEmpty())
            bundle.putString("exp",experimentTag);

        analytics.logEvent("purchase",bundle);
        analytics.setUserProperty("premium",premium_type);
        analytics.setUserProperty("sku",sku);

        if (!experimentTag.isEmpty())
            analytics.setUserProperty("exp",experimentTag);

        updateUserType(this, basic, !basic);
    }


    /**
     * Static, so it can run without this activity; a null context does nothing. It sets the user
     * type property twice, through both EventLogger calls.
     */
    public static void updateUserType (Context ctx, boolean premium, boolean adFree) {
        if (ctx == null)
            return;
        
        String t = UserTypeResolver.getUserType(premium, adFree);
        EventLogger.setUserProperty("user type", t);
        EventLogger.setUserProperty(ctx, "type", t);

        // keep the push topic subscriptions in line with the user type
        if (!premium && !adFree) {
            FirebaseMessaging.getInstance().subscribeToTopic("free");
            FirebaseMessaging.getInstance().unsubscribeFromTopic("premium");
        } else {
            FirebaseMessaging.getInstance().unsubscribeFromTopic("free");
            FirebaseMessaging.getInstance().subscribeToTopic("premium");
        }
    }
}
