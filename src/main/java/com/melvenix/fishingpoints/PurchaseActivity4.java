/*
 * Runs the premium purchase screen: it records where the user came from, hosts a PurchaseFragment
 * that shows plan prices, and starts Play billing subscription flows when a plan button is
 * pressed. onCreate restores saved state, reads the launch intent, logs analytics, builds a
 * BillingHelper and starts its setup through listener objects that hold this activity.
 * onInventoryLoaded then fills the fragment with SKU details, and clicks route through
 * launchPurchase into the helper, whose results come back via onActivityResult and
 * purchaseListener. The package-level static wrappers let those listener classes reach the private
 * analytics methods.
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
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.analytics.ecommerce.Product;
import com.google.android.gms.analytics.ecommerce.ProductAction;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.material.appbar.AppBarLayout;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.messaging.FirebaseMessaging;
import com.melvenix.fishingpoints.billing.BillingHelper;
import com.melvenix.fishingpoints.billing.BillingKeys;
import com.melvenix.fishingpoints.billing.BillingPurchase;
import com.melvenix.fishingpoints.billing.Inventory;
import com.melvenix.fishingpoints.security.Hasher;
import com.melvenix.fishingpoints.database.DatabaseHelper;
import com.melvenix.fishingpoints.map.utils.FP_Controller_Legacy;
import events.AdStateEvent;
import events.PremiumChangedEvent;
import fragments.PurchaseFragment;
import settings.AppSettings;
import com.melvenix.fishingpoints.utils.AppVersionInfo;
import com.melvenix.fishingpoints.utils.ConfigSync;
import com.melvenix.fishingpoints.utils.DeviceInfo;
import unnamed.EventLogger;
import com.melvenix.fishingpoints.utils.PremiumCheck;
import com.melvenix.fishingpoints.utils.PremiumHelper;
import com.melvenix.fishingpoints.utils.PurchasePrefs;
import com.melvenix.fishingpoints.utils.SaleCodeManager;
import com.melvenix.fishingpoints.utils.SkuUtils;
import com.melvenix.fishingpoints.utils.UserTypeResolver;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class PurchaseActivity4 extends AppCompatActivity implements PurchaseFragment.Listener {

	/**
	 * Request code handed to every billing launch in launchPurchase, so the helper can recognise
	 * its own result in onActivityResult.
	 */
	private static final int RC_REQUEST = 10001;

	PurchaseFragment fragment;
	Toolbar toolbar;

	String trackingCategory = "purchase";
	float density = 1;

	/**
	 * Plan codes compared in launchPurchase: 1 picks the monthly SKU, 2 the yearly SKU; any other
	 * value leaves the product empty and ends in the error dialog.
	 */
	int monthlyRequest = 1;
	int yearlyRequest = 2;

	FirebaseAnalytics analytics;
	AppSettings settings;
	SaleCodeManager saleCode;

	/**
	 * These flags and the three SKU strings are written in onSaveInstanceState and read back in
	 * onCreate under matching keys such as "GA_SENT" and "MOPREV".
	 */
	boolean gaSent = false;
	boolean sessionStarted = false;
	String source = "unknown";
	String extraSource = null;
	boolean boughtAdsPrev = false;
	boolean adsPrev = false;
	boolean monthlyPrev = false;
	boolean yearlyPrev = false;
	boolean openedFromNotification = false;

	boolean priceRetrieved = false;
	boolean p1sVariant = false;

	/**
	 * Defaults only; onCreate replaces all three with the values from PurchasePrefs, even after
	 * restoring them from saved state.
	 */
	private String yearlySku = "yearly19";
	private String monthlySku = "monthly19";
	private String inAppSku = "iap_17_a";

	private Inventory inventory;

	/**
	 * When non-null, launchPurchase starts an upgrade flow that replaces this SKU, and
	 * onInventoryLoaded marks the matching plan as owned.
	 */
	String pendingSku = null;
	String fallbackSku = null;

	ConnectivityManager connectivityManager;

	boolean reloadFlag = false;
	boolean dialogShown = false;
	String screenSuffix = "";

	BillingHelper billingHelper;

	/**
	 * Sets the application-wide premium state and posts AdStateEvent so subscribers can react to
	 * the new ad state.
	 */
	final void updatePremiumState(boolean nowPremium) {
		AppClass app = ((AppClass) getApplicationContext());
		app.setPremiumState(nowPremium);
		EventBus.getDefault().post(new AdStateEvent());
	}
	/**
	 * Returns 0 with no manager or no active network, 1 for a connected mobile network, 2 for
	 * connected Wi-Fi; any other network type also gives 0, so isConnected reports false for it.
	 */
	private int getConnectionType(){
		// connectivityManager is only assigned at the end of onCreate, so calls made before then
		// always see 0.
		if(connectivityManager == null)
			return 0;
		NetworkInfo net = connectivityManager.getActiveNetworkInfo();
		if (net != null) {
			if (net.getType() == ConnectivityManager.TYPE_MOBILE && net.isConnected()){
				return 1;
			} else if (net.getType() == ConnectivityManager.TYPE_WIFI && net.isConnected()) {
				return 2;
			}
		}
		return 0;
	}
	final boolean isConnected(){
		return getConnectionType() != 0;
	}
	/**
	 * True when PremiumCheck reports either the monthly or the yearly product ids as owned.
	 */
	final boolean hasAnyProduct() {
		return PremiumCheck.isOwned(PremiumCheck.productIds(PremiumCheck.MONTHLY), this)
				|| PremiumCheck.isOwned(PremiumCheck.productIds(PremiumCheck.YEARLY), this);
	}
	private void showPurchaseErrorDialog(){

		String dialogMsg = "";
		// The second half of the message blames the developer side when a network is up and the
		// internet connection when none is.
		if(isConnected())
			dialogMsg = getString(R.string.string_premium_purchase_error) + " " + getString(R.string.string_premium_dev_error);
		else
			dialogMsg = getString(R.string.string_premium_purchase_error) + " " + getString(R.string.string_premium_internet_error);

		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
		// getButton only returns the button after show(), which is why the colour is set at the
		// end of the chain.
		alertDialogBuilder
				.setMessage(dialogMsg)
				.setPositiveButton(getString(R.string.string_dialog_ok).toUpperCase(), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				})
				.setCancelable(true)
				.show()
				.getButton(DialogInterface.BUTTON_POSITIVE)
				.setTextColor(getResources().getColor(R.color.primaryColor));
	}
	/**
	 * Same dialog as showPurchaseErrorDialog, built from the query-error string instead of the
	 * purchase-error string.
	 */
	final void showQueryErrorDialog(){
		String dialogMsg = "";
		if(isConnected())
			dialogMsg = getString(R.string.string_premium_query_error) + " " + getString(R.string.string_premium_dev_error);
		else
			dialogMsg = getString(R.string.string_premium_query_error) + " " + getString(R.string.string_premium_internet_error);

		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
		alertDialogBuilder
				.setMessage(dialogMsg)
				.setPositiveButton(getString(R.string.string_dialog_ok).toUpperCase(), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				})
				.setCancelable(true)
				.show()
				.getButton(DialogInterface.BUTTON_POSITIVE)
				.setTextColor(getResources().getColor(R.color.primaryColor));
	}

	/**
	 * Both success handlers post PremiumChangedEvent and AdStateEvent, refresh PremiumHelper,
	 * thank the user and close; this one sets the sale flag, the next one sets the premium state.
	 */
	final void onPurchaseSucceededPremium(){
		((AppClass) getApplicationContext()).setSaleFlag(true);
		EventBus.getDefault().post(new PremiumChangedEvent());
		EventBus.getDefault().post(new AdStateEvent());
		PremiumHelper.getInstance().refresh(this);

		Toast.makeText(this, getString(R.string.string_premium_thx), Toast.LENGTH_SHORT).show();
		finish();
	}
	final void onPurchaseSucceededLocal(){
		((AppClass) getApplicationContext()).setPremiumState(true);
		EventBus.getDefault().post(new PremiumChangedEvent());
		EventBus.getDefault().post(new AdStateEvent());
		PremiumHelper.getInstance().refresh(this);

		Toast.makeText(this, getString(R.string.string_premium_thx), Toast.LENGTH_SHORT).show();
		finish();
	}

	private void trackScreenView(){
		// screenSuffix must be set before this runs; a source of "maps drawer B" gives the screen
		// name "Purchase4 B" and the Firebase event "purchaseView B".
		String name = "Purchase4" + screenSuffix;
		Tracker mTracker = ((AppClass) getApplication()).getTracker(AppClass.TrackerId.APP_TRACKER);
		mTracker.setScreenName(name);
		mTracker.send(new HitBuilders.ScreenViewBuilder().build());
		analytics.logEvent("purchaseView" + screenSuffix, null);
	}
	final void setFreeFlag(boolean flag){
		((AppClass) getApplicationContext()).setFreeFlag(flag);
		EventBus.getDefault().post(new AdStateEvent());
	}
	final void setPremiumFlag(boolean flag){
		((AppClass) getApplicationContext()).setPremiumFlag(flag);
		EventBus.getDefault().post(new PremiumChangedEvent());
	}
	final void setSaleFlag(boolean flag){
		((AppClass) getApplicationContext()).setSaleFlag(flag);
		EventBus.getDefault().post(new AdStateEvent());
	}

	//ACTIVITY LIFECYCLE
	@Override
	public void finish() {
		// Set when the activity was opened by the LUBS or RCS notification action, so a Maps
		// screen is started as this one closes.
		if (openedFromNotification) {
			Intent intMaps = new Intent(this, Maps.class);
			startActivity(intMaps);
		}
		super.finish();
		overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 1234 is the request code given to the Play services error dialog in onCreate, so that
		// result is dropped instead of being offered to the billing helper.
		if (requestCode == 1234)
			return;

		// billingHelper is nulled in onDestroy, so a result arriving then is only logged.
		if (billingHelper == null) {
			trackEvent(trackingCategory, "on activity result error", "helper null");
			JSONObject info = EventLogger.jsonFromArrays(new String[]{"error", "internet"}, new Object[]{"helper null", isConnected()});
			EventLogger.track("purchase error", p1sVariant ? EventLogger.withValue(info, "p1s", true) : info);
			return;
		}

		// Results the helper does not claim fall through to the default handling.
		if (!billingHelper.handleActivityResult(requestCode, resultCode, data)) {
			trackEvent(trackingCategory, "on activity result", "result not handled");
			super.onActivityResult(requestCode, resultCode, data);

		} else {
			trackEvent(trackingCategory, "on activity result", "result handled");
		}
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_purchase4);
		analytics = FirebaseAnalytics.getInstance(this);
		settings = new AppSettings(this);
		saleCode = new SaleCodeManager(this);
		// The count is incremented first so both loggers receive the value that includes this
		// view.
		settings.incrementPurchaseViewCount();
		EventLogger.setUserCount("purchase view count", settings.getPurchaseViewCount());
		EventLogger.setAnalyticsCount(this, "purchase view count", settings.getPurchaseViewCount());

		// Keys here must stay in step with onSaveInstanceState; each one is read only when
		// present, so missing keys keep the field defaults.
		if (savedInstanceState != null) {
			if (savedInstanceState.containsKey("GA_SENT")) gaSent = savedInstanceState.getBoolean("GA_SENT");
			if (savedInstanceState.containsKey("CYS")) yearlySku = savedInstanceState.getString("CYS");
			if (savedInstanceState.containsKey("CMS")) monthlySku = savedInstanceState.getString("CMS");
			if (savedInstanceState.containsKey("CI_A")) inAppSku = savedInstanceState.getString("CI_A");
			if (savedInstanceState.containsKey("PR")) priceRetrieved = savedInstanceState.getBoolean("PR");
			if (savedInstanceState.containsKey("BAPREV")) boughtAdsPrev = savedInstanceState.getBoolean("BAPREV");
			if (savedInstanceState.containsKey("ADPREV")) adsPrev = savedInstanceState.getBoolean("ADPREV");
			if (savedInstanceState.containsKey("MOPREV")) monthlyPrev = savedInstanceState.getBoolean("MOPREV");
			if (savedInstanceState.containsKey("YEPREV")) yearlyPrev = savedInstanceState.getBoolean("YEPREV");
			if (savedInstanceState.containsKey("P1S")) p1sVariant = savedInstanceState.getBoolean("P1S");
		}

		toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		final ActionBar ab = getSupportActionBar();
		ab.setDisplayHomeAsUpEnabled(true);
		ab.setDisplayShowHomeEnabled(true);
		ab.setHomeButtonEnabled(true);
		toolbar.setTitle("");

		reloadFlag = false;

		PurchasePrefs purchasePrefs = new PurchasePrefs(this);

		ConfigSync configSync = new ConfigSync(this);
		configSync.sync();

		screenSuffix = "";
		// Example: a SOURCE of "maps drawer B_p1s" gives screenSuffix " B_p1s", then source "maps
		// drawer B" and p1sVariant true.
		if (getIntent().hasExtra("SOURCE")) {
			source = getIntent().getStringExtra("SOURCE");

			if (source.startsWith("maps drawer"))
				screenSuffix =  source.replace("maps drawer", "");

			if (source.contains("_p1s")) {
				source = source.replace("_p1s", "");
				p1sVariant = true;
			}

			if (getIntent().hasExtra("E_SRC"))
				extraSource = getIntent().getStringExtra("E_SRC");
		}

		trackScreenView();



		AppBarLayout appBarLayout = (AppBarLayout) findViewById(R.id.app_bar_layout);
		if (appBarLayout != null) {
			appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {

				@Override
				public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
				}
			});
		}

		// Set after screenSuffix so every later event in this activity carries the suffix, for
		// example "purchase 4 B".
		trackingCategory = "purchase 4" + screenSuffix;

		androidx.fragment.app.FragmentManager fm = getSupportFragmentManager();
		// Looking the fragment up by tag reuses the one the fragment manager restored after
		// recreation instead of adding a second copy.
		fragment = (PurchaseFragment) fm.findFragmentByTag(PurchaseFragment.TAG);
		if (fragment == null) {
			fragment = PurchaseFragment.newInstance();
			fm.beginTransaction().replace(R.id.container, fragment, PurchaseFragment.TAG).commit();
		}
		// The listener is set on every creation because each recreation brings a new activity
		// instance.
		fragment.setListener(this);

		settings.markPurchaseScreenShown();
		// Pixels per density-independent pixel, for example 3.0 on a screen with a density factor
		// of 3.
		density = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, getResources().getDisplayMetrics());
		JSONObject info = new JSONObject();

		// Both notification branches below replace the source and the tracked info, but
		// analyticSource is built before them, so the Firebase "cameFrom_" event still uses the
		// intent source, or "cameFrom_unknown" when there is no SOURCE extra.
		if (getIntent() != null) {
			if (getIntent().hasExtra("SOURCE")) {
				// The raw extra is read again here, with the "_p1s" removed above stripped again.
				source = getIntent().getStringExtra("SOURCE").replace("_p1s", "");
				trackEvent(trackingCategory, "came from", source);
				info = EventLogger.jsonOf("source", source);
			}

			String analyticSource = "cameFrom_" + source.replace(" ", "_");
			analytics.logEvent(analyticSource, null);

			String action = getIntent().getAction();

			// Opening through this action also cancels the sale notification posted under the
			// fixed id.
			if (action != null && action.equals("LUBS")) {
				openedFromNotification = true;
				trackEvent(trackingCategory, "click", "snotif");
				source = "ses sale notification";
				info = EventLogger.jsonOf("source", source);
				NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
				if (manager != null)
					manager.cancel(303030);
			}

			// Records the open in both the event log and SaleCodeManager.
			if (action != null && action.equals("RCS")) {
				openedFromNotification = true;
				trackEvent(trackingCategory, "click", "rcsnotif");
				source = "rc sale notification";
				info = EventLogger.jsonOf("source", source);
				JSONObject info2 = EventLogger.jsonOf("action", "opened");
				EventLogger.track("remote sale notification", info2);
				saleCode.markNotificationOpened();
			}
		}

		// Both times are cut to whole seconds before subtracting, so a start time of 1000500 ms
		// with a current time of 1004900 ms gives 1004 - 1000 = 4 seconds.
		int appStart = (int) (((AppClass) getApplicationContext()).getStartTime() / 1000);
		int appStartDuration = (int) (System.currentTimeMillis() / 1000) - appStart;
		info = EventLogger.withValue(info, "app_start_duration", appStartDuration);
		EventLogger.track("Purchase view", p1sVariant ? EventLogger.withValue(info, "p1s", true) : info);

		// When Play services is missing or outdated, its error dialog is shown with request code
		// 1234, whose result onActivityResult ignores.
		GoogleApiAvailability gApi = GoogleApiAvailability.getInstance();
		int code = gApi.isGooglePlayServicesAvailable(getBaseContext());
		if (code != ConnectionResult.SUCCESS) {
			Dialog dialog = gApi.getErrorDialog(this, code, 1234);
			if (dialog != null)
				dialog.show();
		}

		// The billing key is a hash of key strings gathered from several classes, hashed with the
		// database key.
		String purchaseKey = Hasher.hash(AppSettings.settingsKey() + FP_Controller_Legacy.controllerKey() + BillingKeys.billingKey() + AboutActivity.aboutKey() + AppVersionInfo.versionKey() + DeviceInfo.deviceKey() + AppClass.appKey(), DatabaseHelper.databaseKey());

		// The helper must exist before startSetup, and the SKU fields below are the values later
		// compared against the loaded inventory.
		billingHelper = new BillingHelper(this, purchaseKey);
		monthlySku = purchasePrefs.getMonthlySku();
		yearlySku = purchasePrefs.getYearlySku();

		inAppSku = purchasePrefs.getInAppSku();

		BillingStartListener billingStartListener = new BillingStartListener(this);
		// The finished listener wraps the start listener, so setup completion is delivered through
		// both objects, each holding this activity.
		billingHelper.startSetup(new BillingFinishedListener(this, billingStartListener));

		PurchaseFragment purchaseFragment = this.fragment;
		if (purchaseFragment != null)
			purchaseFragment.prepare();

		connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
	}
	@Override
	public void onDestroy() {
		super.onDestroy();

		if (billingHelper != null) {
			billingHelper.dispose();
			billingHelper = null;
		}
	}
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Up navigation goes through the overridden finish, so the fade transition and the
		// notification return to Maps still apply.
		if (item.getItemId() == android.R.id.home) finish();
		return super.onOptionsItemSelected(item);
	}
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putBoolean("GA_SENT", gaSent);
		outState.putString("CMS", monthlySku);
		outState.putString("CYS", yearlySku);
		outState.putString("CI_A", inAppSku);
		outState.putBoolean("PR", priceRetrieved);
		outState.putBoolean("BAPREV", boughtAdsPrev);
		outState.putBoolean("ADPREV", adsPrev);
		outState.putBoolean("MOPREV", monthlyPrev);
		outState.putBoolean("YEPREV", yearlyPrev);
		outState.putBoolean("P1S", p1sVariant);
	}

	// CLICK COMMANDS
	public void launchPurchase(int iPlanRequested) {
		String productRequested = "";
		if (iPlanRequested == monthlyRequest) {

			// An empty or null in-memory SKU is refilled from PurchasePrefs before use.
			if(monthlySku == null || monthlySku.isEmpty())
				monthlySku = new PurchasePrefs(this).getMonthlySku();

			productRequested = monthlySku;
		}
		else if (iPlanRequested == yearlyRequest) {
			if(yearlySku == null || yearlySku.isEmpty())
				yearlySku = new PurchasePrefs(this).getYearlySku();

			productRequested = yearlySku;
		}


		// With no helper or an unknown plan code, productRequested stays empty and the user gets
		// the purchase error dialog instead of a billing flow.
		if(billingHelper != null && !productRequested.isEmpty()) {

			try {
				if(pendingSku == null) {
					billingHelper.launchSubscriptionFlow(this, productRequested, RC_REQUEST, purchaseListener, "");
				}
				else {
					// an owned subscription is replaced by the requested one
					List<String> oldSkus = new ArrayList<>();
					oldSkus.add(pendingSku);
					billingHelper.launchUpgradeFlow(this, productRequested, "subs", oldSkus, RC_REQUEST, purchaseListener, "");
				}
			} catch (BillingHelper.BillingException e) {
				trackEvent(trackingCategory, "launch", "exc int " + isConnected());
				JSONObject info = EventLogger.jsonFromArrays(new String[]{"error", "internet"}, new Object[]{"exc int", isConnected()});
				EventLogger.track("purchase error", p1sVariant ? EventLogger.withValue(info, "p1s", true) : info);
			} catch (IllegalStateException e) {
				trackEvent(trackingCategory, "launch", "exc2 int " + isConnected());
				JSONObject info = EventLogger.jsonFromArrays(new String[]{"error", "internet"}, new Object[]{"exc2 int", isConnected()});
				EventLogger.track("purchase error", p1sVariant ? EventLogger.withValue(info, "p1s", true) : info);
			}
		}
		else {
			trackEvent(trackingCategory, "launch", "no sku int " + isConnected());
			showPurchaseErrorDialog();
			JSONObject info = EventLogger.jsonFromArrays(new String[]{"error", "internet"}, new Object[]{"no sku int", isConnected()});
			EventLogger.track("purchase error", p1sVariant ? EventLogger.withValue(info, "p1s", true) : info);
		}

		// Click events are logged whether or not the launch succeeded; "crossgrade" carries
		// yearlyPrev and "downgrade" carries monthlyPrev, and only the monthly event adds
		// regular-sale days.
		if (iPlanRequested == monthlyRequest) {
			JSONObject info = EventLogger.jsonFromArrays(new String[]{"source", "target", "product", "crossgrade"}, new Object[]{source, "monthly button", productRequested, yearlyPrev});
			if (settings.isRegularSaleActive()) info = EventLogger.withValue(info, "reg sale days", settings.getRegularSaleDays());
			if (saleCode.hasSaleCode()) info = EventLogger.withValue(info, "sale code", saleCode.getSaleCode());
			EventLogger.track("purchase click", p1sVariant ? EventLogger.withValue(info, "p1s", true) : info);
		} else if (iPlanRequested == yearlyRequest) {
			JSONObject info = EventLogger.jsonFromArrays(new String[]{"source", "target", "product", "downgrade"}, new Object[]{source, "yearly button", productRequested, monthlyPrev});
			if (saleCode.hasSaleCode()) info = EventLogger.withValue(info, "sale code", saleCode.getSaleCode());
			EventLogger.track("purchase click", p1sVariant ? EventLogger.withValue(info, "p1s", true) : info);
		}
	}
	@Override
	public void onYearlyClicked() {
		launchPurchase(yearlyRequest);
		trackEvent(trackingCategory, "click", "yearly");
		analytics.logEvent("purchaseBtnYearlyClicked", null);
	}
	@Override
	public void onMonthlyClicked() {
		launchPurchase(monthlyRequest);
		trackEvent(trackingCategory, "click", "monthly");
		analytics.logEvent("purchaseBtnMonthlyClicked", null);
	}

	// Static entry points to the private analytics methods
	static void trackEventFor(PurchaseActivity4 activity, String category, String action, String label) {
		activity.trackEvent(category, action, label);
	}

	static void trackProductEventFor(PurchaseActivity4 activity, String category, String action, String label, String sku, boolean premiumYearly) {
		activity.trackProductEvent(category, action, label, sku, premiumYearly);
	}

	static void logPurchaseFor(PurchaseActivity4 activity, String sku, String source, boolean isYearly) {
		activity.logPurchase(sku, source, isYearly);
	}

	// BILLING
	BillingHelper.BillingListener purchaseListener = new PurchaseFinishedListener(this);

	/**
	 * Opens the database only to read counts and closes it before sending events; type indices 0,
	 * 1 and 2 are labelled locations, trotlines and trollings.
	 */
	final void logOldUserPurchase(String info, boolean premiumYearly) {
		String pu;

		// Example: premiumYearly true and info "restore" give the prefix "yearly restore" for all
		// four labels.
		pu = (premiumYearly ? "yearly" : "monthly") + " " + info;

		DatabaseHelper db = new DatabaseHelper(this, null, null, 1);
		int freeLocations = db.getFreeLocationsLeft();
		int freeTrotlines = db.getFreeTrotlinesLeft();
		int freeTrollings = db.getFreeTrollingsLeft();

		int locationsSaved = db.getSavedCount(0);
		int trotlinesSaved = db.getSavedCount(1);
		int trollingsSaved = db.getSavedCount(2);
		db.close();

		String label = pu + " - " + settings.getSessionCount() + " sessions" + screenSuffix;
		trackEvent(trackingCategory, "purchased by old user", label);
		label = pu + " - " + locationsSaved + " locations saved with " + freeLocations + " free locations left";
		trackEvent(trackingCategory, "purchased by old user", label);
		label = pu + " - " + trotlinesSaved + " trotlines saved with " + freeTrotlines + " free trotlines left";
		trackEvent(trackingCategory, "purchased by old user", label);
		label = pu + " - " + trollingsSaved + " trollings saved with " + freeTrollings + " free trollings left";
		trackEvent(trackingCategory, "purchased by old user", label);
	}
	/**
	 * Uses the current SKUs from PurchasePrefs, which may differ from the ones read in onCreate,
	 * and overwrites the fields so later purchases request these.
	 */
	public void onInventoryLoaded(Inventory inventory) {

		PurchasePrefs skuPrefs = new PurchasePrefs(this);

		String monthlySkuLocal = "";
		String yearlySkuLocal = "";


		monthlySkuLocal = skuPrefs.getCurrentMonthlySku();
		yearlySkuLocal = skuPrefs.getCurrentYearlySku();

		monthlySku = monthlySkuLocal;
		yearlySku = yearlySkuLocal;

		BillingPurchase monthlyPriceLocal = inventory.getDetails(monthlySku);
		BillingPurchase yearlyPriceLocal = inventory.getDetails(yearlySku);

		if (this.fragment != null) {
			// An owned plan is shown as owned without price details; otherwise the card is marked
			// not owned and given its inventory details.
			if (pendingSku != null && SkuUtils.Companion.isMonthlySku(pendingSku))
				this.fragment.setMonthlyOwned(true);
			else
			{
				this.fragment.setMonthlyOwned(false);
				this.fragment.setMonthlyDetails(monthlyPriceLocal);
			}

			if (this.pendingSku != null && SkuUtils.Companion.isYearlySku(pendingSku))
				this.fragment.setYearlyOwned(true);
			else
			{
				this.fragment.setYearlyOwned(false);
				this.fragment.setYearlyDetails(yearlyPriceLocal);
			}
		}

		// Kept last, after the fragment has been updated from it.
		this.inventory = inventory;
	}

	// ANALYTICS
	private void trackEvent(String category, String action, String label) {
		Tracker tracker = ((AppClass) getApplication()).getTracker(AppClass.TrackerId.APP_TRACKER);
		tracker.send(new HitBuilders.EventBuilder().setCategory(category).setAction(action).setLabel(label).build());
	}

	private void trackProductEvent(String category, String action, String label, String sku, boolean premiumYearly) {

		String customCategory;

		Tracker tracker = ((AppClass) getApplication()).getTracker(AppClass.TrackerId.APP_TRACKER);

		// Without a SKU this sends a plain event; with one, a product hit whose category is
		// "yearly" or "monthly".
		if (sku == null) {
			tracker.send(new HitBuilders.EventBuilder().setCategory(category).setAction(action).setLabel(label).build());

		} else {
			customCategory = premiumYearly ? "yearly" : "monthly";

			Product product = new Product().setId(sku).setName(sku).setCategory(customCategory);
			ProductAction action2 = new ProductAction(ProductAction.ACTION_PURCHASE).setTransactionId("test");
			HitBuilders.EventBuilder builder = new HitBuilders.EventBuilder().setCategory(category).setAction(action).setLabel(label).addProduct(product).setProductAction(action2);
			tracker.send(builder.build());
		}
	}
	/**
	 * Logs the Firebase purchase event, sets premium and SKU user properties, and adds the "exp"
	 * property only when the screen has a suffix.
	 */
	private void logPurchase(String sku, String source, boolean isYearly) {
		String type = isYearly ? "yearly" : "monthly";

		Bundle params = new Bundle();
		params.putString("type", type);
		params.putString("sku", sku);
		params.putString("source", source);

		analytics.logEvent("purchase", params);
		analytics.setUserProperty("premium", type);
		analytics.setUserProperty("sku", sku);
		if (!this.screenSuffix.isEmpty()) analytics.setUserProperty("exp", this.screenSuffix);

		// isMonthly is passed as !isYearly, so exactly one plan flag is true and the user is moved
		// to the premium topic.
		updateUserProperties(this, false, false, !isYearly, isYearly);
	}

	/**
	 * Resolves a user type from the four flags and records it in both logging paths; a null
	 * context skips everything.
	 */
	public static void updateUserProperties(Context context, boolean isFree, boolean isTrial, boolean isMonthly, boolean isYearly) {
		if (context == null)
			return;

		String userType = UserTypeResolver.resolve(isFree, isTrial, isMonthly, isYearly);
		EventLogger.setUserProperty("user type", userType);
		EventLogger.setAnalyticsProperty(context, "type", userType);

		// Only the all-false case counts as free: it subscribes to "free" and leaves "premium",
		// while any true flag does the reverse.
		if (!isFree && !isTrial && !isMonthly && !isYearly) {
			FirebaseMessaging.getInstance().subscribeToTopic("free");
			FirebaseMessaging.getInstance().unsubscribeFromTopic("premium");
		} else {
			FirebaseMessaging.getInstance().unsubscribeFromTopic("free");
			FirebaseMessaging.getInstance().subscribeToTopic("premium");
		}
	}
}
