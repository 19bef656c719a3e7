package com.melvenix.fishingpoints;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.FrameLayout;

import androidx.appcompat.app.ActionBar;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.material.snackbar.Snackbar;
import com.melvenix.fishingpoints.custom.FP_ForecastMonthView;
import com.melvenix.fishingpoints.database.FishingDataManager;
import com.melvenix.fishingpoints.forecasts.ForecastLocationSource;
import com.melvenix.fishingpoints.purchase.PurchaseManager;
import com.melvenix.fishingpoints.ui_fragments.NavigationDrawerFragment2;

import org.greenrobot.eventbus.EventBus;

import kotlin.jvm.functions.Function0;

import account.UserSession;
import analytics.Analytics;
import ads.AdConfig;
import ads.AdSettings;
import drawer.DrawerMenu;
import forecast.BaseDayPagerAdapter;
import screens.Screen;
import screens.ScreenInfo;
import unnamed.SuperwallManager;
import unnamed.GsonJsonConverter;
import unnamed.AnalyticsManager;
import unnamed.AppSettingsStore;
import unnamed.SaleManager;

/**
 * Base of the app's screens: gives them the app-wide managers that the application holds.
 */
public abstract class BaseActivity extends com.melvenix.fishingpoints.other.BaseActivity implements AppStateMonitor.Listener,
        NavigationDrawerFragment2.NavigationDrawerCallbacks {

    private UserSession userSession;

    // The managers of the forecast screens (weather, marine), set in onCreate.
    protected AppSetup appSetup;
    /** Whether ads may show; premiumManager and adHelper are the same settings. */
    protected AdSettings premiumManager;
    protected AdSettings adHelper;
    protected AdConfig adConfig;
    protected AppStateMonitor appMonitor;
    protected GsonJsonConverter featureFlags;
    /** Analytics of the screen; logger and connectionLogger are the same manager. */
    protected unnamed.AnalyticsManager logger;
    protected unnamed.AnalyticsManager connectionLogger;
    /** The purchase state offers are shown with. */
    protected PurchaseManager analyticsContext;
    /** The place the forecasts are for; forecastSettings and dbHelper are the same source. */
    protected ForecastLocationSource forecastSettings;
    protected ForecastLocationSource dbHelper;
    protected NavigationDrawerFragment2 navigationDrawer;
    /** Where the screen was opened from: "drawer", a widget, a link. */
    protected String source;
    // The same managers under the names the tides screen reads.
    /** Whether the screen may show ads now (the premiumManager settings). */
    protected AdSettings adSettings;
    protected ScreenAnalytics analyticsHelper;
    /** The place the forecasts are for (forecastSettings). */
    protected ForecastLocationSource dataHelper;
    /** The purchases, handed to the offer dialogs and the screen's reports (analyticsContext). */
    protected PurchaseManager offerManager;
    protected BillingHelper billingHelper;

    private ScreenInfo.ScreenType screenType;
    private DrawerMenu.Item drawerItem;
    private boolean drawerIndicatorEnabled;
    private boolean navigatingAway;
    private boolean setupFinished;
    private boolean started;
    private boolean registeredByBase;
    private BaseDayPagerAdapter pagerAdapter;
    private Snackbar billingSnackbar;
    private Snackbar purchaseSnackbar;
    private Snackbar undoSnackbar;
    private Snackbar retrySnackbar;
    private Screen.Type screen;
    private FP_ForecastMonthView monthView;
    private boolean upButtonEnabled;
    private int selectedTab;
    private final ProgressHelper primaryHelper = new ProgressHelper();
    private final ProgressHelper secondaryHelper = new ProgressHelper();
    private Snackbar snackbar;
    private Snackbar persistentSnackbar;
    private FrameLayout inlineAdSlot;
    private Function0<Integer> inlineAdOffset;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppClass app = appClass();
        appSetup = new AppSetup(this);
        premiumManager = new AdSettings(app);
        adHelper = premiumManager;
        adConfig = new AdConfig();
        appMonitor = new AppStateMonitor(app);
        featureFlags = new GsonJsonConverter();
        logger = app.analyticsManager;
        connectionLogger = logger;
        analyticsContext = app.purchaseManager;
        forecastSettings = new ForecastLocationSource(this);
        dbHelper = forecastSettings;
        adSettings = premiumManager;
        analyticsHelper = new ScreenAnalytics();
        dataHelper = forecastSettings;
        offerManager = analyticsContext;
        billingHelper = new BillingHelper(adSettings);
    }

    @Override
    protected void onStart() {
        super.onStart();
        started = true;
        // Screens with @Subscribe methods that don't register themselves take EventBus events
        // while started. Registering after the start (and resume) has run leaves those that
        // register themselves in onStart or onResume alone: EventBus refuses a second register.
        new Handler(Looper.getMainLooper()).post(() -> {
            if (started && !isFinishing() && !EventBus.getDefault().isRegistered(this) && hasSubscriberMethods()) {
                EventBus.getDefault().register(this);
                registeredByBase = true;
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        navigatingAway = false;
    }

    @Override
    protected void onStop() {
        super.onStop();
        started = false;
        if (registeredByBase && EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().unregister(this);
        registeredByBase = false;
    }

    /** Only screens with @Subscribe methods take EventBus events. */
    private boolean hasSubscriberMethods() {
        for (java.lang.reflect.Method m : getClass().getMethods()) {
            if (m.isAnnotationPresent(org.greenrobot.eventbus.Subscribe.class))
                return true;
        }
        return false;
    }

    // ---- screen, drawer and toolbar ----

    /** Before super.onCreate: which screen this is (the weather screen names itself so). */
    protected void setScreenType(ScreenInfo.ScreenType screenType) {
        this.screenType = screenType;
    }

    /** Before super.onCreate: the drawer entry of this screen. */
    protected void setDrawerItem(DrawerMenu.Item drawerItem) {
        this.drawerItem = drawerItem;
    }

    /** After setContentView: puts the app's drawer into the layout's navigation_drawer. */
    protected void initBase() {
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        if (drawer == null)
            return;
        navigationDrawer = (NavigationDrawerFragment2) getSupportFragmentManager().findFragmentById(R.id.navigation_drawer);
        if (navigationDrawer == null) {
            navigationDrawer = new NavigationDrawerFragment2();
            getSupportFragmentManager().beginTransaction().replace(R.id.navigation_drawer, navigationDrawer).commitNow();
        }
        drawer.addDrawerListener(navigationDrawer);
        drawer.closeDrawers();
    }

    protected void initDrawer() {
        initBase();
    }

    /** The toolbar's home button opens the drawer (see onHomeSelected). */
    protected void setDrawerIndicatorEnabled(boolean enabled) {
        drawerIndicatorEnabled = enabled;
    }

    protected void setHasToolbar(boolean hasToolbar) {
        drawerIndicatorEnabled = hasToolbar;
    }

    /** After setSupportActionBar: the home button is shown; it opens the drawer. */
    protected void setupDrawer() {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null && drawerIndicatorEnabled)
            actionBar.setDisplayHomeAsUpEnabled(true);
    }

    protected void initDrawerToggle() {
        setupDrawer();
    }

    /** The home button: opens the drawer, or leaves the screen when it has none. */
    protected void onHomeSelected() {
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        if (drawer != null && drawerIndicatorEnabled)
            drawer.openDrawer(Gravity.START);
        else
            finish();
    }

    protected void onHomePressed() {
        onHomeSelected();
    }

    /** The drawer's sections, numbered as in Maps (by name: the screens are started by class name). */
    private static final String[] SECTION_SCREENS = {
            "com.melvenix.fishingpoints.locations.ViewLocationsActivity",
            "com.melvenix.fishingpoints.catches.ViewCatchesActivity",
            "com.melvenix.fishingpoints.ForecastActivity",
            "com.melvenix.fishingpoints.MarineWeatherActivity",
            "com.melvenix.fishingpoints.TidesActivity",
            "com.melvenix.fishingpoints.WeatherActivity",
            "com.melvenix.fishingpoints.SunMoonActivity",
            "com.melvenix.fishingpoints.SettingsActivity2",
            "com.melvenix.fishingpoints.AboutActivity"
    };

    /** A drawer section: its screen replaces this one (its own section just closes the drawer). */
    @Override
    public void onSectionSelected(int section, int subSection) {
        if (section < 0 || section >= SECTION_SCREENS.length)
            return;
        if (SECTION_SCREENS[section].equals(getClass().getName())) {
            DrawerLayout drawer = findViewById(R.id.drawer_layout);
            if (drawer != null)
                drawer.closeDrawers();
            return;
        }
        startActivity(new Intent().setClassName(this, SECTION_SCREENS[section]));
        finish();
    }

    @Override
    public void onPremiumClicked(String type) {
        startActivity(new Intent().setClassName(this, "com.melvenix.fishingpoints.PurchaseActivity").putExtra("SOURCE", "drawer"));
    }

    @Override
    public void onMenuOpened() {
    }

    @Override
    public void onMenuClosed() {
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getSource() {
        return source;
    }

    /** The screen has built its views, pager and ads. */
    protected void onSetupFinished() {
        setupFinished = true;
    }

    protected void finishSetup() {
        onSetupFinished();
    }

    protected boolean isSetupFinished() {
        return setupFinished;
    }

    @Override
    public void startActivity(Intent intent) {
        // Another screen opens from this one: finishing it then needs no fallback to Maps.
        navigatingAway = true;
        super.startActivity(intent);
    }

    protected boolean isNavigatingAway() {
        return navigatingAway;
    }

    /** Before super.onCreate: which forecast screen this is (the tides screen names itself so). */
    public void setScreen(Screen.Type screen) {
        this.screen = screen;
    }

    public void setUpButtonEnabled(boolean enabled) {
        upButtonEnabled = enabled;
    }

    /** The toolbar shows the screen's title. */
    public void initToolbar() {
        if (getSupportActionBar() != null && screen == Screen.Type.TIDES)
            getSupportActionBar().setTitle(R.string.title_activity_tides);
    }

    /** Up leaves the screen (the screen's finish() opens the map when it is the task's root). */
    public void navigateUp() {
        if (upButtonEnabled) finish();
    }

    /** Opened from the main map's drawer. */
    public boolean isFromMaps() {
        return "drawer".equals(source);
    }

    // ---- the day pager ----

    public void setPagerAdapter(BaseDayPagerAdapter pagerAdapter) {
        this.pagerAdapter = pagerAdapter;
    }

    public void setAdapter(BaseDayPagerAdapter pagerAdapter) {
        setPagerAdapter(pagerAdapter);
    }

    /** The screen's tab: 2 is the calendar, which opens. */
    public void selectTab(int tab, boolean animate) {
        selectedTab = tab;
        if (tab == 2) openCalendar();
    }

    /** Opens the screen's calendar; a screen without one has nothing to open. */
    protected void openCalendar() {
    }

    public void setMonthView(FP_ForecastMonthView monthView) {
        this.monthView = monthView;
    }

    public FP_ForecastMonthView getMonthView() {
        return monthView;
    }

    public BaseDayPagerAdapter getPagerAdapter() {
        return pagerAdapter;
    }

    /** A day was chosen (calendar, tabs): the adapter keeps it, the screen moves its pager. */
    public void moveToPosition(int position) {
        if (pagerAdapter != null)
            pagerAdapter.setSelectedPosition(position);
    }

    /** The forecast is known: subclasses rebuild their day tabs. */
    public void onForecastUpdated() {
    }

    public void onRebuildTabs() {
    }

    /** The forecast's place changed (the location picker); the screen loads its forecast again. */
    public void onSourceChanged(String source) {
    }

    /** The user asked for the forecast again. */
    public void onRefreshRequested() {
        if (pagerAdapter != null)
            pagerAdapter.loadData();
    }

    /**
     * The premium screen, or after a purchase the screen's forecast again. screen: the premium
     * screen's page (1 the weather features, 5 the marine ones).
     */
    public void showPremiumScreen(int screen, boolean purchased) {
        if (purchased) {
            onRefreshRequested();
            return;
        }
        Intent intent = new Intent().setClassName(this, "com.melvenix.fishingpoints.PurchaseActivity");
        intent.putExtra("SOURCE", source != null ? source : "drawer");
        intent.putExtra("PAGE", screen);
        startActivity(intent);
    }

    /**
     * Loads the screen's forecast again (the refresh action). forecastType: the forecast's kind
     * (5 marine); force: also when the source changed.
     */
    public void refreshForecast(int forecastType, boolean force) {
        onRefreshRequested();
    }

    // ---- purchase state hooks (subclasses show their snackbars) ----

    public void onBillingSetupFinished() {
    }

    public void onBillingSetupFailed() {
    }

    public void onPurchaseFlowReady() {
    }

    public void onPurchaseFailed() {
    }

    public void onPurchaseCompleted(String idOfPurchase) {
        appMonitor.refresh();
    }

    public void onPremiumRefreshCompleted() {
    }

    public void onSetupComplete() {
    }

    public void showUndoSnackbar() {
    }

    public void showRetrySnackbar() {
    }

    // ---- the screen's snackbars ----

    public Snackbar getBillingSnackbar() {
        return billingSnackbar;
    }

    public void setBillingSnackbar(Snackbar snackbar) {
        billingSnackbar = snackbar;
    }

    public Snackbar getPurchaseSnackbar() {
        return purchaseSnackbar;
    }

    public void setPurchaseSnackbar(Snackbar snackbar) {
        purchaseSnackbar = snackbar;
    }

    public Snackbar getUndoSnackbar() {
        return undoSnackbar;
    }

    public void setUndoSnackbar(Snackbar snackbar) {
        undoSnackbar = snackbar;
    }

    public Snackbar getRetrySnackbar() {
        return retrySnackbar;
    }

    public void setRetrySnackbar(Snackbar snackbar) {
        retrySnackbar = snackbar;
    }

    // ---- the inline ad slot of today's forecast page ----

    /** Today's page offers its inline ad slot; [offset] tells which day the page shows now. */
    public void attachToAdLayout(FrameLayout container, Function0<Integer> offset) {
        inlineAdSlot = container;
        inlineAdOffset = offset;
    }

    /** The page left today: its slot is given up, the screen's banner holds the ad. */
    public void attachToAdContainer(FrameLayout container) {
        if (inlineAdSlot == container) {
            inlineAdSlot = null;
            inlineAdOffset = null;
        }
    }

    /** The page's view goes away: the ad goes back to the screen's banner. */
    public void attachToBanner(FrameLayout container) {
        attachToAdContainer(container);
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

    /** The screen's analytics: events and user properties with one value. */
    public static class ScreenAnalytics {
        public void logEvent(String name, Object value) {
            Analytics.logEvent(name, Analytics.jsonOf("value", value));
        }

        public void logProperty(String name, Object value) {
            Analytics.setUserProperty(name, value);
        }
    }

    /** Purchases seen by the screen: removing ads takes the screen's ads off. */
    public static class BillingHelper {
        private final AdSettings adSettings;

        BillingHelper(AdSettings adSettings) {
            this.adSettings = adSettings;
        }

        public void onAdsRemoved() {
            adSettings.hideAds();
        }
    }

    private AppClass appClass() {
        return (AppClass) getApplication();
    }

    protected AnalyticsManager analytics() {
        return appClass().analyticsManager;
    }

    protected SaleManager saleManager() {
        return appClass().saleManager;
    }

    protected SuperwallManager paywallManager() {
        return appClass().paywallManager;
    }

    protected PurchaseManager purchaseManager() {
        return appClass().purchaseManager;
    }

    /** The application, which answers whether the user may use the app's screens. */
    protected AppClass getAppState() {
        return appClass();
    }

    protected AppSettingsStore getAppSettings() {
        return appClass().appSettingsStore;
    }

    protected FishingDataManager databaseManager() {
        return FishingDataManager.getInstance(getApplicationContext());
    }

    protected UserSession userSession() {
        if (userSession == null) {
            userSession = new UserSession(getApplicationContext());
        }
        return userSession;
    }
}
