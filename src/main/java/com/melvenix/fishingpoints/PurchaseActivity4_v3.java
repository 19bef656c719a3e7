/*
 * Shows the subscription purchase screen and runs its billing flow. onCreate restores saved state,
 * turns the launching intent's source and action into analytics labels, and logs a purchase view
 * to several analytics services. It then builds a BillingHelper from a hashed key, starts its
 * setup, and hosts a PurchaseFragment whose monthly and yearly buttons call back into
 * launchPurchaseFlow. Billing results return through onActivityResult to the helper, and inventory
 * arrives in onInventoryLoaded, which updates the fragment using pendingSubSku. The premium flag
 * setters and finish helpers write flags on the application object and announce the change over
 * EventBus.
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
import android.util.TypedValue;
import android.view.MenuItem;
import android.widget.Button;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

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
import com.melvenix.fishingpoints.security.Hasher;
import events.AdStateEvent;
import events.PremiumChangedEvent;
import com.melvenix.fishingpoints.database.DatabaseHelper;
import com.melvenix.fishingpoints.map.utils.FP_Controller_Legacy;
import com.melvenix.fishingpoints.billing.BillingHelper;
import com.melvenix.fishingpoints.billing.BillingKeys;
import com.melvenix.fishingpoints.billing.BillingPurchase;
import com.melvenix.fishingpoints.billing.Inventory;
import fragments.PurchaseFragment;
import settings.AppSettings;
import com.melvenix.fishingpoints.utils.AppVersionInfo;
import com.melvenix.fishingpoints.utils.ConfigSync;
import com.melvenix.fishingpoints.utils.DeviceInfo;
import unnamed.EventLogger;
import managers.ExperimentManager;
import com.melvenix.fishingpoints.utils.PremiumCheck;
import com.melvenix.fishingpoints.utils.PremiumHelper;
import com.melvenix.fishingpoints.utils.PurchasePrefs;
import com.melvenix.fishingpoints.utils.SaleCodeManager;
import com.melvenix.fishingpoints.utils.SkuUtils;
import com.melvenix.fishingpoints.utils.UserTypeResolver;
import unnamed.GooglePlayHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

/**
 * Registers itself as the fragment's listener, so the monthly and yearly button clicks on
 * PurchaseFragment arrive here.
 */
public class PurchaseActivity4_v3 extends AppCompatActivity
        implements PurchaseFragment.Listener {

  /**
   * Google Analytics category for every trackEvent call; onCreate replaces it with "purchase 4"
   * plus sourceSuffix.
   */
  String category = "purchase";
  /**
   * Pixels per dp, computed in onCreate; on a screen with three pixels per dp this becomes 3.0.
   */
  float displayDensity = 1f;
  private Inventory inventory;
  // request code for in-app purchases
  static final int RC_REQUEST = 10001;
  /**
   * Purchase type codes compared against nType in launchPurchaseFlow; any other value yields an
   * empty SKU and the error path.
   */
  int monthlyType = 1;
  int yearlyType = 2;
  /**
   * Stays "unknown" when the intent has no SOURCE extra, which then produces the Firebase event
   * "cameFrom_unknown".
   */
  String source = "unknown";
  String extraSource = null;
  /**
   * Saved and restored under "GA_SENT" so the value survives recreation.
   */
  boolean gaSent = false;
  BillingHelper billingHelper;

  boolean inventoryChecked = false;
  AppEventsLogger facebookLogger;
  boolean basicPreviouslyPurchased = false;
  boolean adFreePreviously = false;
  boolean monthlyPreviously = false;
  boolean yearlyPreviously = false;
  /**
   * Set by the notification actions in onCreate; finish() then opens the Maps activity before
   * closing.
   */
  boolean openMapsOnFinish = false;
  boolean premiumPreviously = false;
  /**
   * Set when the source carries a "_p1s" marker; it adds a "p1s" parameter to every purchase error
   * and click event.
   */
  boolean fromP1s = false;

  /**
   * When non-null, launchPurchaseFlow uses the subscription flow with this SKU as the old SKU, and
   * onInventoryLoaded compares it with both products.
   */
  String pendingSubSku = null;
  String pendingSubToken = null;
  boolean bIAPReady = false;
  boolean premiumPending = false;

  // helpers
  FirebaseAnalytics firebaseAnalytics;
  AppSettings appPreferences;
  SaleCodeManager saleCodeManager;

  Toolbar toolbar;
  PurchaseFragment purchaseFragment;

  ConnectivityManager connectivityManager;


  /**
   * Defaults only; onCreate overwrites all three from PurchasePrefs after the helper is created.
   */
  private String yearlySku = "yearly19_3";
  private String monthlySku = "monthly19_3";
  private String lifetimeSku = "iap_17_a";

  /**
   * Each setter writes one flag on the application object and then posts an event so subscribers
   * re-read it. A, C and D post AdStateEvent, while B posts PremiumChangedEvent.
   */
  final void setPremiumFlagA(boolean bFlag) {
    AppClass appState = (AppClass) getApplicationContext();
    appState.setPremiumFlagA(bFlag);

    EventBus.getDefault().post(new AdStateEvent());

  }

  final void setPremiumFlagB(boolean bFlag) {
    AppClass appState = (AppClass) getApplicationContext();
    appState.setPremiumFlagB(bFlag);
    EventBus.getDefault().post(new PremiumChangedEvent());
  }

  final void setPremiumFlagC(boolean bFlag) {
    AppClass appState = (AppClass) getApplicationContext();
    appState.setPremiumFlagC(bFlag);
    EventBus.getDefault().post(new AdStateEvent());

  }

  final void setPremiumFlagD(boolean bFlag) {
    AppClass appState = (AppClass) getApplicationContext();
    appState.setPremiumFlagD(bFlag);
    EventBus.getDefault().post(new AdStateEvent());
  }

  @Override
  public void finish() {

    // Starting Maps before super.finish lets the new activity launch while this one closes.
    if (openMapsOnFinish)
      startActivity(new Intent(this, com.melvenix.fishingpoints.Maps.class));

    super.finish();
    // Called after finish so the fade animation applies to the closing transition.
    overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {

    // 1234 is the request code given to the Play Services error dialog in onCreate, so that result
    // must not reach the billing helper.
    if (requestCode == 1234) return;

    // The helper is null after onDestroy, so a late result is logged as an error instead of
    // causing a crash.
    if (billingHelper == null) {
      trackEvent(category, "on activity result error", "helper null");
      JSONObject params = EventLogger.createParams(
              new String[]{"error", "internet"},
              new Object[]{"helper null", isOnline()});
      if (fromP1s)
        params = EventLogger.addParam(params, "p1s", true);
      EventLogger.logEvent("purchase error", params);
      return;
    }

    // Pass on the activity result to the helper for handling
    if (!billingHelper.handleActivityResult(requestCode, resultCode, data)) {
      trackEvent(category, "on activity result", "result not handled");
      // Results the helper does not recognise go to the default handling.
      super.onActivityResult(requestCode, resultCode, data);
    } else {
      trackEvent(category, "on activity result", "result handled");
    }
  }

  // Dispose of the billing helper
  @Override
  public void onDestroy() {
    super.onDestroy();
    if (billingHelper != null) {
      billingHelper.dispose();
      // Nulling the field lets onActivityResult and launchPurchaseFlow detect a disposed helper.
      billingHelper = null;
    }
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    int id = item.getItemId();
    if (id == android.R.id.home) {
      // Goes through this class's finish(), so the up button can also open Maps; the call still
      // falls through to the superclass.
      finish();
    }
    return super.onOptionsItemSelected(item);
  }

  @Override
  protected void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);

    // Short keys mirror the reads in onCreate; renaming a key here without renaming it there
    // silently loses that value.
    outState.putBoolean("GA_SENT", gaSent);
    outState.putString("CMS", monthlySku);
    outState.putString("CYS", yearlySku);
    outState.putString("CI_A", lifetimeSku);
    outState.putBoolean("PR", premiumPreviously);
    outState.putBoolean("BAPREV", basicPreviouslyPurchased);
    outState.putBoolean("ADPREV", adFreePreviously);
    outState.putBoolean("MOPREV", monthlyPreviously);
    outState.putBoolean("YEPREV", yearlyPreviously);
    outState.putBoolean("P1S", fromP1s);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_purchase4);

    firebaseAnalytics = FirebaseAnalytics.getInstance(this);
    facebookLogger = AppEventsLogger.newLogger(this);
    appPreferences = new AppSettings(this);

    saleCodeManager = new SaleCodeManager(this);

    appPreferences.load();

    EventLogger.logParam("purchase view count", appPreferences.getViewCount());
    EventLogger.setUserProperty(this, "purchase view count", appPreferences.getViewCount());

    // Each key is checked before reading so a bundle without it keeps the field default.
    if (savedInstanceState != null) {
      if (savedInstanceState.containsKey("GA_SENT"))
        gaSent = savedInstanceState.getBoolean("GA_SENT");

      if (savedInstanceState.containsKey("CYS"))
        yearlySku = savedInstanceState.getString("CYS");

      if (savedInstanceState.containsKey("CMS"))
        monthlySku = savedInstanceState.getString("CMS");

      if (savedInstanceState.containsKey("CI_A"))
        lifetimeSku = savedInstanceState.getString("CI_A");

      if (savedInstanceState.containsKey("PR"))
        premiumPreviously = savedInstanceState.getBoolean("PR");

      if (savedInstanceState.containsKey("BAPREV"))
        basicPreviouslyPurchased = savedInstanceState.getBoolean("BAPREV");

      if (savedInstanceState.containsKey("ADPREV"))
        adFreePreviously = savedInstanceState.getBoolean("ADPREV");

      if (savedInstanceState.containsKey("MOPREV"))
        monthlyPreviously = savedInstanceState.getBoolean("MOPREV");

      if (savedInstanceState.containsKey("YEPREV"))
        yearlyPreviously = savedInstanceState.getBoolean("YEPREV");

      if (savedInstanceState.containsKey("P1S"))
        fromP1s = savedInstanceState.getBoolean("P1S");
    }

    toolbar = findViewById(R.id.toolbar);
    setSupportActionBar(toolbar);
    ActionBar actionBar = getSupportActionBar();
    // Assumes setSupportActionBar produced an action bar; the result is used without a null check.
    actionBar.setDisplayHomeAsUpEnabled(true);
    actionBar.setDisplayShowHomeEnabled(true);
    actionBar.setHomeButtonEnabled(true);
    toolbar.setTitle("");


    bIAPReady = false;

    final PurchasePrefs purchasePrefs = new PurchasePrefs(this);
    ConfigSync configSync = new ConfigSync(this);
    configSync.sync();

    // Reset before parsing because the field is an instance initialiser declared further down.
    sourceSuffix = "";

    // came from?
    if (getIntent().hasExtra("SOURCE")) {
      source = getIntent().getStringExtra("SOURCE");

      // The suffix is taken before "_p1s" is stripped. For example, "maps drawer A_p1s" gives
      // sourceSuffix " A_p1s" and source "maps drawer A", with fromP1s true.
      if (source.startsWith("maps drawer"))
        sourceSuffix = source.replace("maps drawer", "");

      if (source.contains("_p1s")) {
        source = source.replace("_p1s", "");
        fromP1s = true;
      }

      if (getIntent().hasExtra("E_SRC"))
        extraSource = getIntent().getStringExtra("E_SRC");
    }


    // With that example the screen name is "Purchase4 A_p1s" and the Firebase event is
    // "purchaseView A_p1s".
    String viewName = "Purchase4" + sourceSuffix;
    Tracker mTracker = ((AppClass) getApplication()).getTracker(
            AppClass.TrackerId.APP_TRACKER);
    mTracker.setScreenName(viewName);
    mTracker.send(new HitBuilders.ScreenViewBuilder().build());
    firebaseAnalytics.logEvent("purchaseView" + sourceSuffix, null);

    AppBarLayout appBarLayout = findViewById(R.id.app_bar_layout);
    if (appBarLayout != null) {
      appBarLayout.addOnOffsetChangedListener(new AppBarOffsetListener(this));
    }

    category = "purchase 4" + sourceSuffix;

    // After recreation the fragment manager already holds the fragment under its tag, so a second
    // copy is not added.
    purchaseFragment = (PurchaseFragment) getSupportFragmentManager().findFragmentByTag(PurchaseFragment.TAG);
    if (purchaseFragment == null) {
      purchaseFragment = PurchaseFragment.newInstance();
      // The experiment source is only passed to a newly created fragment and only for users in
      // group one or two.
      ExperimentManager expM = new ExperimentManager(this);
      expM.init();
      if (expM.isGroupOne() || expM.isGroupTwo()) {
        if (getIntent() != null && getIntent().hasExtra("EXP_SRC")) {
          PurchaseActivity5.ExperimentSource expSource = (PurchaseActivity5.ExperimentSource) getIntent().getSerializableExtra("EXP_SRC");

          purchaseFragment.setExperimentSource(expSource);
        }
      }


      getSupportFragmentManager()
              .beginTransaction()
              .replace(R.id.container, purchaseFragment, PurchaseFragment.TAG)
              .commit();
    }

    // Runs on every create because a restored fragment still points to the previous activity
    // instance.
    purchaseFragment.setListener(this);
    appPreferences.recordPurchaseView();
    displayDensity = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, getResources().getDisplayMetrics());

    JSONObject params = new JSONObject();
    if (getIntent() != null) {
      if (getIntent().hasExtra("SOURCE")) {
        // Reads the extra again and strips "_p1s"; for "maps drawer A_p1s" this gives "maps drawer
        // A", so the Firebase event becomes "cameFrom_maps_drawer_A".
        source = getIntent().getStringExtra("SOURCE").replace("_p1s", "");
        trackEvent(category, "came from", source);
        params = EventLogger.createParam("source", source);
      }

      firebaseAnalytics.logEvent("cameFrom_" + source.replace(" ", "_"), null);


      String action = getIntent().getAction();
      // Each notification action below replaces params with a fresh source parameter, discarding
      // the one set from SOURCE.
      if (action != null && action.equals("LUBS")) {
        openMapsOnFinish = true;
        trackEvent(category, "click", "snotif");
        source = "ses sale notification";
        params = EventLogger.createParam("source", source);

        NotificationManager nMgr = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        if (nMgr != null) {
          // Cancels the notification posted under this id so it does not stay in the shade after
          // being opened.
          nMgr.cancel(303030);
        }
      }

      if (action != null && action.equals("RCS")) {
        openMapsOnFinish = true;
        trackEvent(category, "click", "rcsnotif");
        source = "rc sale notification";
        params = EventLogger.createParam("source", source);

        EventLogger.logEvent("remote sale notification",
                EventLogger.createParam("action", "opened"));

        saleCodeManager.onNotificationOpened();
      }

      if (getIntent().hasExtra("E_SRC")) {
        extraSource = getIntent().getStringExtra("E_SRC");
        params = EventLogger.addParam(params, "extra source", extraSource);
      }
    }

    // Seconds between app start and now; for example, a start at 1,000,000 ms and now at 1,045,000
    // ms gives 45.
    int appStartS = (int) (((AppClass) getApplicationContext()).getStartTime() / 1000);
    int nowS = (int) (System.currentTimeMillis() / 1000);

    int duration = nowS - appStartS;
    params = EventLogger.addParam(params, "app_start_duration", duration);

    if (fromP1s)
      params = EventLogger.addParam(params, "p1s", true);

    // ------------ PURCHASE VIEW LOGGING ------------
    EventLogger.logEvent("Purchase view", params);

    if (facebookLogger != null) {
      Bundle parameters = new Bundle();
      if (source != null && !source.isEmpty()) parameters.putString("source", source);
      if (extraSource != null && !extraSource.isEmpty())
        parameters.putString("extraSource", extraSource);
      facebookLogger.logEvent("Purchase view", parameters);
    }
    HashMap<String, Object> eventValue = new HashMap<String, Object>();
    AppsFlyerLib.getInstance().logEvent(getApplicationContext(), "Purchase view", eventValue);

    GoogleApiAvailability gApiAvailability = GoogleApiAvailability.getInstance();
    int errorCode = gApiAvailability.isGooglePlayServicesAvailable(getBaseContext());


    // A recoverable Play Services problem shows the platform dialog, whose result comes back with
    // code 1234 and is ignored.
    if (errorCode != ConnectionResult.SUCCESS) {
      Dialog errorDialog = gApiAvailability.getErrorDialog(this,
              errorCode, 1234);
      if (errorDialog != null) errorDialog.show();
    }

    String settingskey = AppSettings.getSettingsKey();
    String FPkey = FP_Controller_Legacy.getControllerKey();
    String ABkey = AboutActivity.getAboutKey();
    String APPKey = BillingKeys.getPublicKey();
    // The parts are joined in this fixed order and hashed with the salt; changing any part, its
    // order or the salt changes the key given to BillingHelper.
    String STR1 = settingskey + FPkey + APPKey + ABkey + AppVersionInfo.getVersion() + DeviceInfo.getDeviceId() + AppClass.getAppId();
    String salt = DatabaseHelper.getKeyPart();
    String newkey = Hasher.hash(STR1, salt);

    billingHelper = new BillingHelper(this, newkey);

    monthlySku = purchasePrefs.getMonthlySku();
    yearlySku = purchasePrefs.getYearlySku();
    lifetimeSku = purchasePrefs.getLifetimeSku();

    // The inventory callback is handed to the setup listener, so the inventory query belongs to
    // the setup path.
    final InventoryCallback inventoryCallback = new InventoryCallback(this);


    billingHelper.startSetup(new SetupFinishedListener(this, inventoryCallback));
    if (purchaseFragment != null) purchaseFragment.refresh();

    // Obtained last, so getConnectionType returns 0 for any call made before this point.
    connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
  }

  /**
   * Returns 1 for a connected mobile network, 2 for connected Wi-Fi, and 0 for no network or any
   * other type, such as Ethernet.
   */
  private int getConnectionType() {
    if (connectivityManager == null) return 0;
    int result = 0;
    NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
    if (activeNetwork != null) {
      if (activeNetwork.getType() == ConnectivityManager.TYPE_MOBILE && activeNetwork.isConnected()) {
        result = 1;
      } else if (activeNetwork.getType() == ConnectivityManager.TYPE_WIFI && activeNetwork.isConnected()) {
        result = 2;
      }
    }
    return result;
  }

  final boolean isOnline() {
    return getConnectionType() != 0;
  }

  /**
   * True if either store app is installed.
   */
  final boolean isBillingAvailable() {
    // Delegates to GooglePlayHelper's Play Store check.
    return GooglePlayHelper.isPlayStoreInstalled(this);
  }

  private void showPurchaseErrorDialog() {
    // The same first sentence is followed by a developer hint when online, or an internet hint
    // when offline.
    String message = isOnline()
            ? "" + getString(R.string.string_premium_purchase_error) + " " + getString(R.string.string_premium_dev_error)
            : "" + getString(R.string.string_premium_purchase_error) + " " + getString(R.string.string_premium_internet_error);

    AlertDialog dialog = new AlertDialog.Builder(this)
            .setMessage(message)
            .setPositiveButton(getString(R.string.string_dialog_ok).toUpperCase(), new PurchaseErrorDialogListener(this))
            .setCancelable(true)
            .show();

    // The button exists only after show(), so it is coloured afterwards.
    Button dialogButton = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
    dialogButton.setTextColor(this.getResources().getColor(R.color.primaryColor));
  }


  final void showQueryErrorDialog() {
    String message = isOnline()
            ? "" + getString(R.string.string_premium_query_error) + " " + getString(R.string.string_premium_dev_error)
            : "" + getString(R.string.string_premium_query_error) + " " + getString(R.string.string_premium_internet_error);

    AlertDialog dialog = new AlertDialog.Builder(this)
            .setMessage(message)
            .setPositiveButton(getString(R.string.string_dialog_ok).toUpperCase(), new QueryErrorDialogListener(this))
            .setCancelable(true)
            .show();

    Button dialogButton = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
    dialogButton.setTextColor(this.getResources().getColor(R.color.primaryColor));
  }

  /**
   * Sets flag C, announces both premium and ad state, grants premium through PremiumHelper, thanks
   * the user and closes the screen.
   */
  final void finishWithPremiumThanks() {
    ((AppClass) getApplicationContext()).setPremiumFlagC(true);
    EventBus.getDefault().post(new PremiumChangedEvent());
    EventBus.getDefault().post(new AdStateEvent());

    PremiumHelper.getInstance().onPremiumGranted(this);
    Toast.makeText(this, getString(R.string.string_premium_thx), Toast.LENGTH_SHORT).show();
    finish();
  }

  /**
   * Same sequence as finishWithPremiumThanks, but sets flag D instead.
   */
  final void finishWithPremiumThanksAlt() {
    ((AppClass) getApplicationContext()).setPremiumFlagD(true);
    EventBus.getDefault().post(new PremiumChangedEvent());
    EventBus.getDefault().post(new AdStateEvent());
    PremiumHelper.getInstance().onPremiumGranted(this);
    Toast.makeText(this, getString(R.string.string_premium_thx), Toast.LENGTH_SHORT).show();
    finish();
  }

  public void launchPurchaseFlow(int nType) {

    String SKU = "";

    if (nType == monthlyType) {

      // An empty or null SKU field is refilled from PurchasePrefs before use.
      if (monthlySku == null || monthlySku.isEmpty()) {
        final PurchasePrefs pPrefs = new PurchasePrefs(this);
        monthlySku = pPrefs.getMonthlySku();
      }
      SKU = monthlySku;
    } else if (nType == yearlyType) {

      if (yearlySku == null || yearlySku.isEmpty()) {
        final PurchasePrefs pPrefs = new PurchasePrefs(this);
        yearlySku = pPrefs.getYearlySku();
      }
      SKU = yearlySku;
    }

    // An unknown nType or an empty SKU skips the launch, shows the purchase error dialog and logs
    // "no sku".
    if (billingHelper != null && !SKU.isEmpty()) {
      try {
        // Without a pending subscription this is a plain purchase; with one, the old SKU is passed
        // so the new subscription replaces it.
        if (pendingSubSku == null)
          billingHelper.launchPurchaseFlow(this, SKU, RC_REQUEST,
                  purchaseListener, "");
        else {
          List<String> oldSkus = new ArrayList<String>();
          oldSkus.add(pendingSubSku);
          billingHelper.launchSubscriptionFlow(this, SKU, "subs", oldSkus, RC_REQUEST,
                  purchaseListener, "");
        }
      } catch (BillingHelper.BillingException e) {
        trackEvent(category, "launch", "exc int " + isOnline());


        JSONObject params = EventLogger.createParams(
                new String[]{"error", "internet"},
                new Object[]{"exc int", isOnline()});
        if (fromP1s)
          params = EventLogger.addParam(params, "p1s", true);

        EventLogger.logEvent("purchase error", params);

      } catch (IllegalStateException e) {
        trackEvent(category, "launch", "exc2 int " + isOnline());


        JSONObject params = EventLogger.createParams(
                new String[]{"error", "internet"},
                new Object[]{"exc2 int", isOnline()});

        if (fromP1s)
          params = EventLogger.addParam(params, "p1s", true);
        EventLogger.logEvent("purchase error", params);
      }
    } else {
      trackEvent(category, "launch", "no sku int " + isOnline());

      showPurchaseErrorDialog();
      JSONObject params = EventLogger.createParams(
              new String[]{"error", "internet"},
              new Object[]{"no sku int", isOnline()});

      if (fromP1s)
        params = EventLogger.addParam(params, "p1s", true);
      EventLogger.logEvent("purchase error", params);

    }


    // The click event is logged whether or not the launch succeeded. Monthly records whether a
    // yearly plan existed and any regular-sale days; yearly records whether a monthly plan
    // existed.
    if (nType == monthlyType) {
      JSONObject params = EventLogger.createParams(
              new String[]{"source", "target", "product", "crossgrade"},
              new Object[]{source, "monthly button", SKU, yearlyPreviously});

      if (appPreferences.hasRegularSale())
        params = EventLogger.addParam(params, "reg sale days", appPreferences.getRegularSaleDays());

      if (saleCodeManager.isSaleCodeActive())
        params = EventLogger.addParam(params, "sale code", saleCodeManager.getSaleCode());

      if (fromP1s)
        params = EventLogger.addParam(params, "p1s", true);

      if (extraSource != null)
        params = EventLogger.addParam(params, "extra source", extraSource);

      EventLogger.logEvent("purchase click", params);
      HashMap<String, Object> eventValue = new HashMap<String, Object>();
      eventValue.put(AFInAppEventParameterName.CONTENT_ID, SKU);
      eventValue.put(AFInAppEventParameterName.CONTENT_TYPE, "monthly");
      AppsFlyerLib.getInstance().logEvent(getApplicationContext(), "purchase click", eventValue);

    } else if (nType == yearlyType) {

      JSONObject params = EventLogger.createParams(
              new String[]{"source", "target", "product", "downgrade"},
              new Object[]{source, "yearly button", SKU, monthlyPreviously});

      if (saleCodeManager.isSaleCodeActive())
        params = EventLogger.addParam(params, "sale code", saleCodeManager.getSaleCode());

      if (fromP1s)
        params = EventLogger.addParam(params, "p1s", true);

      if (extraSource != null)
        params = EventLogger.addParam(params, "extra source", extraSource);

      EventLogger.logEvent("purchase click", params);
      HashMap<String, Object> eventValue = new HashMap<String, Object>();
      eventValue.put(AFInAppEventParameterName.CONTENT_ID, SKU);
      eventValue.put(AFInAppEventParameterName.CONTENT_TYPE, "yearly");
      AppsFlyerLib.getInstance().logEvent(getApplicationContext(), "purchase click", eventValue);
    }
  }

  final void logOldUserPurchase(String sku, boolean yearly) {
    String product = yearly ? "yearly" : "monthly";
    String intro = product + " " + sku;

    // The database is closed before the events are sent, so the counts are snapshots taken at that
    // moment.
    DatabaseHelper dbh = new DatabaseHelper(this, null, null, 1);
    int nFREE_locations = dbh.getFreeLocations();
    int nFREE_trotlines = dbh.getFreeTrotlines();
    int nFREE_tethers = dbh.getFreeTrollings();

    int nPAID_locations = dbh.countItems(0);
    int nPAID_trotlines = dbh.countItems(1);
    int nPAID_tethers = dbh.countItems(2);

    dbh.close();

    // Sends four events that share the label prefix, such as "yearly SKU - 12 sessions".
    trackEvent(category, "purchased by old user", intro + " - " + appPreferences.getSessionCount() + " sessions" + sourceSuffix);
    trackEvent(category, "purchased by old user", intro + " - " + nPAID_locations + " locations saved with " + nFREE_locations + " free locations left");
    trackEvent(category, "purchased by old user", intro + " - " + nPAID_trotlines + " trotlines saved with " + nFREE_trotlines + " free trotlines left");
    trackEvent(category, "purchased by old user", intro + " - " + nPAID_tethers + " trollings saved with " + nFREE_tethers + " free trollings left");
  }

  public void onInventoryLoaded(Inventory inventory) {
    BillingPurchase monthlyPurchase = inventory.getPurchase(monthlySku);
    BillingPurchase yearlyPurchase = inventory.getPurchase(yearlySku);

    if (purchaseFragment != null) {
      // A pending subscription that matches a product marks it purchased; otherwise that product's
      // own purchase from the inventory, possibly null, is given to the fragment.
      boolean bMatchMonthly = (pendingSubSku != null && SkuUtils.instance.isSameSku(monthlySku, pendingSubSku));
      if (bMatchMonthly)
        purchaseFragment.setMonthlyPurchased(true);
      else {
        purchaseFragment.setMonthlyPurchased(false);
        purchaseFragment.setMonthlyPurchase(monthlyPurchase);

      }

      boolean bMatchYearly = (pendingSubSku != null && SkuUtils.instance.isSameSku(yearlySku, pendingSubSku));
      if (bMatchYearly)
        purchaseFragment.setYearlyPurchased(true);
      else {
        purchaseFragment.setYearlyPurchased(false);
        purchaseFragment.setYearlyPurchase(yearlyPurchase);
      }

      // the pending subscription matches neither product: drop it from the inventory
      if (!bMatchMonthly && (!bMatchYearly && pendingSubSku != null)) {
        inventory.getPurchase(pendingSubSku);


        inventory.removePurchase(pendingSubSku);
      }
    }

    // Stored even when there is no fragment, in which case the inventory is left unchanged.
    this.inventory = inventory;
  }

  /*
   * Google Analytics helpers
   */

  private void trackEvent(String category, String action, String label) {
    Tracker mTracker = ((AppClass) getApplication()).getTracker(
            AppClass.TrackerId.APP_TRACKER);

    mTracker.send(new HitBuilders.EventBuilder()
            .setCategory(category)
            .setAction(action)
            .setLabel(label)
            .build());
  }

  private void trackProductEvent(String category, String action, String label, String sku, boolean yearly) {

    Tracker mTracker = ((AppClass) getApplication()).getTracker(
            AppClass.TrackerId.APP_TRACKER);

    // A null SKU sends a plain event; otherwise the event carries a product, categorised as yearly
    // or monthly, and a purchase action.
    if (sku == null)
      mTracker.send(new HitBuilders.EventBuilder()
              .setCategory(category)
              .setAction(action)
              .setLabel(label)
              .build());
    else {

      String type = yearly ? "yearly" : "monthly";

      Product product = new Product()
              .setId(sku)
              .setName(sku)
              .setCategory(type);

      ProductAction productAction = new ProductAction(ProductAction.ACTION_PURCHASE)
              .setTransactionId("test");

      HitBuilders.EventBuilder eventBuilder = new HitBuilders.EventBuilder()
              .setCategory(category)
              .setAction(action)
              .setLabel(label)
              .addProduct(product)
              .setProductAction(productAction);

      mTracker.send(eventBuilder.build());
    }
  }

  /**
   * Suffix taken from a "maps drawer" source; it is added to the screen name, Firebase event
   * names, the category and the "exp" user property.
   */
  String sourceSuffix = "";

  private void logPurchaseAnalytics(String SKU, String source, boolean yearly) {
    String type = yearly ? "yearly" : "monthly";

    Bundle bundle = new Bundle();
    bundle.putString("type", type);
    bundle.putString("sku", SKU);
    bundle.putString("source", source);
    firebaseAnalytics.logEvent("purchase", bundle);
    // The user properties keep only the latest purchase type and SKU.
    firebaseAnalytics.setUserProperty("premium", type);
    firebaseAnalytics.setUserProperty("sku", SKU);

    if (!sourceSuffix.isEmpty())
      firebaseAnalytics.setUserProperty("exp", sourceSuffix);
    // Yearly reports only the last flag as true and monthly only the third, so both subscribe the
    // device to the premium topic.
    if (yearly)
      reportUserType(this, false, false, false, yearly);
    else
      reportUserType(this, false, false, true, false);
  }

  public static void reportUserType(Context context, boolean p1s, boolean p3s, boolean p6s, boolean p12s) {
    // A null context returns before anything is logged or any topic changes.
    if (context == null) return;
    String status = UserTypeResolver.resolve(p1s, p3s, p6s, p12s);

    EventLogger.logEvent("user type", status);
    EventLogger.setUserProperty(context, "type", status);

    // If any flag is set the device moves from the "free" topic to "premium"; if all are false it
    // moves back.
    if (p1s || p3s || p6s || p12s) {
      FirebaseMessaging.getInstance().unsubscribeFromTopic("free");
      FirebaseMessaging.getInstance().subscribeToTopic("premium");
    } else {
      FirebaseMessaging.getInstance().subscribeToTopic("free");
      FirebaseMessaging.getInstance().unsubscribeFromTopic("premium");
    }
  }


  @Override
  public void onYearlyClicked() {
    // The launch runs first, so its error events are sent before this click event.
    launchPurchaseFlow(yearlyType);
    trackEvent(category, "click", "yearly");

    firebaseAnalytics.logEvent("purchaseBtnYearlyClicked", null);
  }

  @Override
  public void onMonthlyClicked() {
    launchPurchaseFlow(monthlyType);
    trackEvent(category, "click", "monthly");

    firebaseAnalytics.logEvent("purchaseBtnMonthlyClicked", null);
  }

  /**
   * Created during construction with this activity, and passed to both the purchase flow and the
   * subscription flow.
   */
  BillingHelper.BillingListener purchaseListener = new PurchaseResultListener(this);

}
