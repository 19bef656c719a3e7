package com.melvenix.fishingpoints;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Gravity;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.preference.PreferenceManager;
import androidx.viewpager.widget.PagerAdapter;

import com.google.android.material.snackbar.Snackbar;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.UserMessagingPlatform;
import com.melvenix.fishingpoints.custom.FP_ForecastMonthView;
import com.melvenix.fishingpoints.forecasts.ForecastLocationSource;
import com.melvenix.fishingpoints.purchase.PurchaseManager;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import account.UserSession;
import analytics.Analytics;
import screens.Screen;
import unnamed.AnalyticsManager;
import unnamed.AppSettingsStore;
import unnamed.SaleManager;

/**
 * Base of the app's screens: gives them the app-wide managers that the application holds.
 */
public abstract class BaseActivity extends com.melvenix.fishingpoints.other.BaseActivity {

    private UserSession userSession;

    // ---- the day-pager forecast screens (tides, weather, marine weather) ----

    /** The screen's stored state: consent, the overview toggle. */
    protected AppSetup appSetup;
    /** Whether the screen may show ads now. */
    protected AdSettings adSettings;
    protected AdConfig adConfig;
    /** The screens that hear of the app's state (premium) while they live. */
    protected ScreenMonitor appMonitor;
    protected AnalyticsHelper analyticsHelper;
    /** The place the forecasts are for: the saved place, else the GPS fix. */
    protected ForecastLocationSource dataHelper;
    /** The purchases, handed to the offer dialogs and the screen's reports. */
    protected PurchaseManager offerManager;
    protected BillingHelper billingHelper;

    private Screen.Type screenType;
    private PagerAdapter pagerAdapter;
    private FP_ForecastMonthView monthView;
    private String source;
    private boolean upButtonEnabled;
    private int selectedTab;
    private final ProgressHelper primaryHelper = new ProgressHelper();
    private final ProgressHelper secondaryHelper = new ProgressHelper();
    private Snackbar snackbar;
    private Snackbar persistentSnackbar;

    private AppClass appClass() {
        return (AppClass) getApplication();
    }

    protected AnalyticsManager analytics() {
        return appClass().analyticsManager;
    }

    protected SaleManager saleManager() {
        return appClass().saleManager;
    }

    protected PurchaseManager purchaseManager() {
        return appClass().purchaseManager;
    }

    protected AppSettingsStore getAppSettings() {
        return appClass().appSettingsStore;
    }

    protected UserSession userSession() {
        if (userSession == null) {
            userSession = new UserSession(getApplicationContext());
        }
        return userSession;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        appSetup = new AppSetup(this);
        adSettings = new AdSettings(this);
        adConfig = new AdConfig();
        appMonitor = new ScreenMonitor();
        analyticsHelper = new AnalyticsHelper();
        dataHelper = new ForecastLocationSource(this);
        offerManager = appClass().purchaseManager;
        billingHelper = new BillingHelper(adSettings);
    }

    // ---- screen, toolbar, drawer ----

    /** Which forecast screen this is; set before super.onCreate. */
    public void setScreen(Screen.Type screenType) {
        this.screenType = screenType;
    }

    /** The side drawer of the layout (drawer_layout), closed. */
    public void setupDrawer() {
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        if (drawer != null) drawer.closeDrawer(Gravity.START, false);
    }

    public void setUpButtonEnabled(boolean enabled) {
        upButtonEnabled = enabled;
    }

    /** The toolbar shows the screen's title. */
    public void initToolbar() {
        if (getSupportActionBar() != null && screenType == Screen.Type.TIDES)
            getSupportActionBar().setTitle(R.string.title_activity_tides);
    }

    /** Up leaves the screen (finish() opens the map when the screen is the task's root). */
    public void navigateUp() {
        if (upButtonEnabled) finish();
    }

    // ---- pager, tabs, month title ----

    public void setAdapter(PagerAdapter pagerAdapter) {
        this.pagerAdapter = pagerAdapter;
    }

    public PagerAdapter getPagerAdapter() {
        return pagerAdapter;
    }

    /** The screen's tab: 2 is the calendar. */
    public void selectTab(int tab, boolean animate) {
        selectedTab = tab;
    }

    public void setMonthView(FP_ForecastMonthView monthView) {
        this.monthView = monthView;
    }

    public FP_ForecastMonthView getMonthView() {
        return monthView;
    }

    public void moveToPosition(int position) {
    }

    // ---- where the screen was opened from ----

    /** drawer, widget, or an intent's "source". */
    public void setSource(String source) {
        this.source = source;
    }

    /** Opened from the main map's drawer. */
    public boolean isFromMaps() {
        return "drawer".equals(source);
    }

    /** The screen is set up: its view is logged with where it was opened from. */
    public void finishSetup() {
        Analytics.logEvent((screenType != null ? screenType.name().toLowerCase() : "forecast") + " view", Analytics.jsonOf("source", source));
    }

    // ---- loading state and its snackbars ----

    /** The load in progress. */
    public ProgressHelper getPrimaryHelper() {
        return primaryHelper;
    }

    /** The refresh in progress. */
    public ProgressHelper getSecondaryHelper() {
        return secondaryHelper;
    }

    public void onLoadingStarted() {
        if (snackbar != null) snackbar.dismiss();
    }

    /** The load ended without data. */
    public void onLoadFailed() {
        primaryHelper.stop();
    }

    /** A refresh ended without data. */
    public void onLoadFailedPersistent() {
        secondaryHelper.stop();
    }

    public void onRefreshDone() {
        if (persistentSnackbar != null) persistentSnackbar.dismiss();
    }

    public void showSnackbar(Snackbar snackbar) {
        this.snackbar = snackbar;
        snackbar.show();
    }

    public void showPersistentSnackbar(Snackbar snackbar) {
        persistentSnackbar = snackbar;
        snackbar.show();
    }

    public void onNavigateTo(String area) {
        analyticsHelper.logEvent("navigate to", area);
    }

    public void onTitleChanged(String title) {
    }

    public void onResumeOverview() {
    }

    public void onUpdateOverview() {
    }

    /** A loading indicator's state. */
    public static class ProgressHelper {
        private boolean visible;

        public void start() {
            visible = true;
        }

        public void stop() {
            visible = false;
        }

        public boolean isVisible() {
            return visible;
        }
    }

    /** Stored state of the forecast screens: ad consent (UMP) and the tides overview toggle. */
    public static class AppSetup {
        private final Context context;
        private final SharedPreferences prefs;

        AppSetup(Context context) {
            this.context = context.getApplicationContext();
            prefs = PreferenceManager.getDefaultSharedPreferences(this.context);
        }

        /** A place to forecast for is known. */
        public boolean isForecastLoaded() {
            return new ForecastLocationSource(context).hasLocation();
        }

        public boolean hasAdConsent() {
            return UserMessagingPlatform.getConsentInformation(context).getConsentStatus() == ConsentInformation.ConsentStatus.OBTAINED;
        }

        public boolean isAdConsentNotRequired() {
            return UserMessagingPlatform.getConsentInformation(context).getConsentStatus() == ConsentInformation.ConsentStatus.NOT_REQUIRED;
        }

        public boolean isOverviewShown() {
            return prefs.getBoolean("tide_overview_shown", false);
        }

        public void setOverviewShown(boolean shown) {
            prefs.edit().putBoolean("tide_overview_shown", shown).apply();
        }
    }

    /** Ads are for users without premium, while the screen is in front. */
    public static class AdSettings {
        private final Context context;
        private final SharedPreferences prefs;
        private boolean active = true;

        AdSettings(Context context) {
            this.context = context.getApplicationContext();
            prefs = PreferenceManager.getDefaultSharedPreferences(this.context);
        }

        public boolean isAdsEnabled() {
            return !((AppClass) context).isAdFree();
        }

        /** Ads wait while the screen is not in front. */
        public boolean isAdsPaused() {
            return !active;
        }

        public void setActive(boolean active) {
            this.active = active;
        }

        public void setPersonalizedAds(boolean personalized) {
            prefs.edit().putBoolean("ads_personalized", personalized).apply();
        }
    }

    public static class AdConfig {
        public String getAdUnitId() {
            return "forecast_banner";
        }
    }

    /** The living screens; start() begins watching. */
    public static class ScreenMonitor {
        private final List<android.app.Activity> screens = new ArrayList<>();
        private boolean started;

        public void register(android.app.Activity screen) {
            if (!screens.contains(screen)) screens.add(screen);
        }

        public void unregister(android.app.Activity screen) {
            screens.remove(screen);
        }

        public void start() {
            started = true;
        }
    }

    /** The screen's analytics: events and user properties with one value. */
    public static class AnalyticsHelper {
        public void logEvent(String name, Object value) {
            Analytics.logEvent(name, Analytics.jsonOf("value", value));
        }

        public void logProperty(String name, Object value) {
            Analytics.setUserProperty(name, value);
        }
    }

    /** Purchases seen by the screen: removing ads stops them. */
    public static class BillingHelper {
        private final AdSettings adSettings;

        BillingHelper(AdSettings adSettings) {
            this.adSettings = adSettings;
        }

        public void onAdsRemoved() {
            adSettings.setActive(false);
        }
    }
}
