package com.melvenix.fishingpoints;

import com.melvenix.fishingpoints.database.FishingDataManager;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.maps.model.LatLng;
import com.google.firebase.FirebaseApp;
import com.google.firebase.auth.FirebaseAuth;
import com.melvenix.fishingpoints.purchase.PurchaseManager;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.EnumMap;

import unnamed.AnalyticsManager;
import unnamed.AppDependency;
import unnamed.AppPreferences;
import unnamed.AuthManager;
import unnamed.AppSettings2;
import unnamed.AppSettingsStore;
import unnamed.AtomicCounter;
import unnamed.FishIdFeatures;
import unnamed.SuperwallManager;
import unnamed.ForecastManager;
import unnamed.ForecastUserScorer;
import unnamed.IconFactory;
import unnamed.InterstitialAdManager;
import com.revenuecat.purchases.EntitlementInfo;
import com.revenuecat.purchases.Purchases;
import com.revenuecat.purchases.PurchasesConfiguration;

import unnamed.LoaderHolder;
import unnamed.LocationProvider;
import unnamed.LoggingRepository;
import unnamed.NauticalChartController;
import unnamed.NetworkTimeSync;
import unnamed.PoiController;
import unnamed.SaleManager;
import unnamed.ShortcutUpdater;
import unnamed.WaterStationController;

/**
 * The application. BaseApplication builds the app component and injects the fields below before
 * onCreate goes on. Premium answers come from the purchase manager and from the plans that the
 * purchase screens record here; a user who has not paid is not premium.
 */
public class AppClass extends BaseApplication {

    /** The analytics trackers the app keeps; there is one, for the whole app. */
    public enum TrackerId {
        APP_TRACKER
    }

    private static final long SESSION_GAP_MILLIS = 30 * 60 * 1000L;

    /** The store's (RevenueCat's) public SDK key: a placeholder, as the other services' keys, that no server knows. */
    private static final String REVENUECAT_API_KEY = "goog_YOUR_REVENUECAT_API_KEY";

    // Set by AppClassInjector. Fields read from other packages are public.
    AppDependency appDependency;
    AnalyticsManager analyticsManager;
    public ForecastManager forecastManager;
    ForecastUserScorer forecastUserScorer;
    FishIdFeatures fishIdFeatures;
    LocationProvider locationProvider;
    NauticalChartController nauticalChartController;
    PoiController poiController;
    WaterStationController waterStationController;
    public InterstitialAdManager interstitialAdManager;
    LoggingRepository loggingRepository;
    public LoaderHolder loaderHolder;
    public IconFactory iconFactory;
    PurchaseManager purchaseManager;
    NetworkTimeSync networkTimeSync;
    AppSettings2 appSettings2;
    SaleManager saleManager;
    public SuperwallManager paywallManager;
    AppSettingsStore appSettingsStore;
    ShortcutUpdater shortcutUpdater;
    public AuthManager authManager;
    /** The account's tokens, made at start: it hands the signed-in account to the data manager on every route. */
    unnamed.TokenManager tokenManager;

    /** Counts the app events that the screens report; the analytics manager, once injected. */
    public AnalyticsManager eventLogger;

    /** Set once the Maps SDK has been initialized, so the loading screen does it only once. */
    public boolean mapsInitialized = false;

    /** Forecast screens opened in this run. */
    public final AtomicCounter forecastViewCounter = new AtomicCounter(0);

    private final EnumMap<TrackerId, Tracker> trackers = new EnumMap<>(TrackerId.class);
    private final long startTime = System.currentTimeMillis();
    private int startedActivities = 0;
    private boolean routingStarted = false;
    private String pendingDeeplink;
    private boolean fetchRemoteConfig = false;

    // Plans recorded by the purchase screens after a completed purchase.
    private boolean basicPlan = false;
    private boolean adFreePlan = false;
    private boolean monthlyPlan = false;
    private boolean yearlyPlan = false;
    private boolean trial = false;

    @Override
    public void onCreate() {
        // Firebase first: the managers injected in super.onCreate() may reach Firebase services.
        // A default app left by an earlier Application of this process (a test starts one per
        // test) still holds that one's context and signed-in user: it is made anew over this one.
        if (!FirebaseApp.getApps(this).isEmpty() && FirebaseApp.getInstance().getApplicationContext() != getApplicationContext()) {
            FirebaseApp.getInstance().delete();
        }
        if (FirebaseApp.getApps(this).isEmpty()) {
            FirebaseApp.initializeApp(this);
        }
        // The store next: the purchase manager injected in super.onCreate() asks it for the
        // user's status, and the purchase and about screens reach it through Purchases. Its server
        // is the one the store_server_url setting names (empty: RevenueCat's own).
        String storeServer = getString(R.string.store_server_url);
        if (!storeServer.isEmpty()) {
            try {
                Purchases.setProxyURL(new URL(storeServer));
            } catch (MalformedURLException e) {
                throw new IllegalStateException("store_server_url: " + storeServer, e);
            }
        }
        Purchases.configure(new PurchasesConfiguration.Builder(this, REVENUECAT_API_KEY).build());
        super.onCreate();
        eventLogger = analyticsManager;
        registerActivityLifecycleCallbacks(new VisibilityCallbacks());
        checkSession();
        // The fish ID share alias and shortcut follow whether fish ID is available here.
        shortcutUpdater.launchShortcutUpdate();
    }

    /**
     * Counts a new app session when the last one started more than half an hour ago (or none was
     * counted yet). Runs at start and whenever a forecast screen starts.
     */
    public void checkSession() {
        AppPreferences preferences = new AppPreferences(this);
        long lastSession = preferences.getLastSessionTime();
        if (lastSession < 0 || System.currentTimeMillis() - lastSession > SESSION_GAP_MILLIS) {
            preferences.trackSession();
        }
    }

    public synchronized Tracker getTracker(TrackerId trackerId) {
        Tracker tracker = trackers.get(trackerId);
        if (tracker == null) {
            tracker = GoogleAnalytics.getInstance(this).newTracker(getString(R.string.ga_trackingId));
            trackers.put(trackerId, tracker);
        }
        return tracker;
    }

    /** The app's analytics, for screens and fragments outside this package. */
    /** The cloud sync of the signed-in account. */
    public unnamed.SyncManager getSyncManager() {
        return com.melvenix.fishingpoints.database.FishingDataManager.getInstance(this).syncManager();
    }

    public AnalyticsManager getAnalyticsManager() {
        return analyticsManager;
    }

    //region Premium
    /** The sale state, for fragments outside this package. */
    public SaleManager getSaleManager() {
        return saleManager;
    }

    public boolean isPremium() {
        return basicPlan || monthlyPlan || yearlyPlan
                || (purchaseManager != null && purchaseManager.hasPremium());
    }

    public boolean isAdFree() {
        return adFreePlan || isPremium();
    }

    public void setPremium(boolean premium) {
        basicPlan = premium;
        // The map layers and their sheet watch the purchase manager's premium flow.
        if (purchaseManager != null)
            purchaseManager.onPlanRecorded(premium);
    }

    public void setAdFree(boolean adFree) {
        adFreePlan = adFree;
    }

    public void setMonthlyPremium(boolean premium) {
        monthlyPlan = premium;
    }

    public void setYearlyPremium(boolean premium) {
        yearlyPlan = premium;
    }

    public void setTrial(boolean trial) {
        this.trial = trial;
    }

    public boolean isBa() {
        return basicPlan;
    }

    public boolean isAd() {
        return adFreePlan;
    }

    public boolean isMo() {
        return monthlyPlan;
    }

    public boolean isYe() {
        return yearlyPlan;
    }

    /** The premium entitlement the store reports, or null. */
    public EntitlementInfo getProEntitlement() {
        return purchaseManager != null ? purchaseManager.getActiveEntitlement() : null;
    }

    /** The store's answer on the user's premium, for classes outside this package. */
    public PurchaseManager getPurchaseManager() {
        return purchaseManager;
    }

    // The older purchase screens' plan flags: each is set from the store's answer (a purchase or
    // the user's inventory) and kept for this run only.
    public void setPremiumFlag(boolean premium) {
        setPremium(premium);
    }

    public void setFreeFlag(boolean adFree) {
        setAdFree(adFree);
    }

    public void setSaleFlag(boolean yearly) {
        setYearlyPremium(yearly);
    }

    public void setPremiumState(boolean monthly) {
        setMonthlyPremium(monthly);
    }

    public void setPremiumFlagA(boolean adFree) {
        setAdFree(adFree);
    }

    public void setPremiumFlagB(boolean premium) {
        setPremium(premium);
    }

    public void setPremiumFlagC(boolean yearly) {
        setYearlyPremium(yearly);
    }

    public void setPremiumFlagD(boolean monthly) {
        setMonthlyPremium(monthly);
    }

    /** Parts of the app's store key kept in this class; the key is not in this source tree. */
    public static String getKeyPart() {
        return "";
    }

    public static String getAppSecret() {
        return getKeyPart();
    }

    public static String appKey() {
        return getKeyPart();
    }

    public static String getAppId() {
        return getKeyPart();
    }

    /** The signature, purchase token and order id of the last purchase on this install (debug info); null before one. */
    public String getSecretKey() {
        return appSettingsStore != null ? appSettingsStore.getPurchaseSignature() : null;
    }

    public String getPurchaseToken() {
        return appSettingsStore != null ? appSettingsStore.getPurchaseToken() : null;
    }

    public String getOrderId() {
        return appSettingsStore != null ? appSettingsStore.getPurchaseOrderId() : null;
    }
    //endregion

    /** When the app started (ms since the epoch); callers subtract it from the current time. */
    public long getStartTime() {
        return startTime;
    }

    //region Start chain and deep links
    public void onWelcomeShown() {
        routingStarted = false;
    }

    public void onLoadingStarted() {
        routingStarted = false;
    }

    public void onRoutingStarted() {
        routingStarted = true;
    }

    /**
     * Once the loading screen has routed, a link that arrives later needs a new loading screen;
     * before that, the link waits here until the loading screen routes.
     */
    public boolean shouldStartLoadingActivity() {
        return routingStarted;
    }

    public String getPendingDeeplink() {
        return pendingDeeplink;
    }

    public void setPendingDeeplink(String deeplink) {
        pendingDeeplink = deeplink;
    }
    //endregion

    public boolean isAppVisible() {
        return startedActivities > 0;
    }

    public boolean isLoggedOut() {
        return FirebaseAuth.getInstance().getCurrentUser() == null;
    }

    /** Without a user, an anonymous sign-in may start (the app always has a user, as at start). */
    public boolean isAnonymousSignInEnabled() {
        return true;
    }

    /** The user has accepted the terms of use on the welcome screen. */
    public boolean hasPrimaryAccess() {
        return appSettingsStore != null && appSettingsStore.isTermsAccepted();
    }

    /** The app has a user (signed in, anonymously or with an account). */
    public boolean hasSecondaryAccess() {
        return !isLoggedOut();
    }

    public void setFetchRemoteConfig(boolean fetch) {
        fetchRemoteConfig = fetch;
    }

    //region Location
    /** The device's last known location, or null without a fix or without the permission. */
    public Location getUserLocation() {
        if (checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return null;
        }
        LocationManager locationManager = getSystemService(LocationManager.class);
        if (locationManager == null) {
            return null;
        }
        Location best = null;
        for (String provider : locationManager.getProviders(true)) {
            Location location = locationManager.getLastKnownLocation(provider);
            if (location != null && (best == null || location.getTime() > best.getTime())) {
                best = location;
            }
        }
        return best;
    }

    /** The places database is open and loaded (the map's place loader reads it only then). */
    public boolean isDatabaseEnabled() {
        return FishingDataManager.Companion.getInstance(this).isDataLoaded();
    }

    public boolean hasLocation() {
        return getUserLocation() != null;
    }

    public LatLng getLastLatLng() {
        Location location = getUserLocation();
        return location == null ? null : new LatLng(location.getLatitude(), location.getLongitude());
    }
    //endregion

    /** Counts started activities, so that the app is visible while one of them is started. */
    private class VisibilityCallbacks implements Application.ActivityLifecycleCallbacks {
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        }

        @Override
        public void onActivityStarted(Activity activity) {
            if (startedActivities++ == 0) {
                // The app comes to the front: remote config is fetched (at most every 12 hours,
                // at once when a message asked for it through setFetchRemoteConfig).
                boolean force = fetchRemoteConfig;
                fetchRemoteConfig = false;
                // The fish ID shortcut and share alias follow the fetched flag.
                appSettings2.fetchConfig(fetched -> {
                    shortcutUpdater.launchShortcutUpdate();
                    return kotlin.Unit.INSTANCE;
                }, force);
            }
        }

        @Override
        public void onActivityResumed(Activity activity) {
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
            startedActivities--;
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
        }
    }
}
