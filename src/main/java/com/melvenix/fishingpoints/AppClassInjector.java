/*
 * Stores the services AppClass needs, one static method per field. Each method takes the AppClass
 * instance and one dependency and writes it straight into the matching field, with no check and no
 * return value. The methods share no state and need no call order between them. Calling one twice
 * for the same instance keeps only the last value, and passing null stores null. AppClass must
 * keep these fields visible to this package, because the methods write them directly.
 */
package com.melvenix.fishingpoints;

import com.melvenix.fishingpoints.database.FishingDataManager;
import com.melvenix.fishingpoints.purchase.PurchaseManager;

import unnamed.AnalyticsManager;
import unnamed.AppSettings2;
import unnamed.AppSettingsStore;
import unnamed.AttributionTracker;
import unnamed.AuthManager;
import unnamed.PoiController;
import unnamed.FishIdFeatures;
import unnamed.ForecastManager;
import unnamed.ForecastUserScorer;
import unnamed.IconFactory;
import unnamed.InterstitialAdManager;
import unnamed.LocationProvider;
import unnamed.LoaderHolder;
import unnamed.LoggingRepository;
import unnamed.NauticalChartController;
import unnamed.NetworkTimeSync;
import unnamed.NoticesController;
import unnamed.SuperwallManager;
import unnamed.ProfileSyncManager;
import unnamed.SaleManager;
import unnamed.SavePromotionTracker;
import unnamed.ShortcutUpdater;
import unnamed.AdsInitializer;
import unnamed.TokenManager;
import unnamed.WaterStationController;
import unnamed.AppDependency;

/**
 * Abstract and holding only static methods, the class has no instance state, so callers use it
 * through its static methods alone.
 */
public abstract class AppClassInjector {
    /**
     * The field is named paywallManager while its type is SuperwallManager, so searching for the
     * type name will not turn up the field.
     */
    public static void injectPaywallManager(AppClass appClass, SuperwallManager dependencyInstance) {
        appClass.paywallManager = dependencyInstance;
    }

    /**
     * The AppDependency instance is stored as passed, by reference, and nothing inside it is read
     * here.
     */
    public static void injectAppDependency(AppClass appClass, AppDependency dependencyInstance) {
        appClass.appDependency = dependencyInstance;
    }

    public static void injectAttributionTracker(AppClass appClass, AttributionTracker dependencyInstance) {
        appClass.attributionTracker = dependencyInstance;
    }

    /**
     * Storing the AdsInitializer here does not call any of its methods; the same holds for every
     * setter in this class.
     */
    public static void injectAdsInitializer(AppClass appClass, AdsInitializer dependencyInstance) {
        appClass.adsInitializer = dependencyInstance;
    }

    public static void injectAnalyticsManager(AppClass appClass, AnalyticsManager dependencyInstance) {
        appClass.analyticsManager = dependencyInstance;
    }

    public static void injectForecastManager(AppClass appClass, ForecastManager dependencyInstance) {
        appClass.forecastManager = dependencyInstance;
    }

    public static void injectForecastUserScorer(AppClass appClass, ForecastUserScorer dependencyInstance) {
        appClass.forecastUserScorer = dependencyInstance;
    }

    /**
     * FishingDataManager comes from this app's database package, unlike most types here, but it is
     * assigned the same way.
     */
    public static void injectFishingDataManager(AppClass appClass, FishingDataManager dependencyInstance) {
        appClass.fishingDataManager = dependencyInstance;
    }

    public static void injectFishIdFeatures(AppClass appClass, FishIdFeatures dependencyInstance) {
        appClass.fishIdFeatures = dependencyInstance;
    }

    public static void injectLocationProvider(AppClass appClass, LocationProvider dependencyInstance) {
        appClass.locationProvider = dependencyInstance;
    }

    public static void injectNauticalChartController(AppClass appClass, NauticalChartController dependencyInstance) {
        appClass.nauticalChartController = dependencyInstance;
    }

    public static void injectPoiController(AppClass appClass, PoiController dependencyInstance) {
        appClass.poiController = dependencyInstance;
    }

    public static void injectShortcutUpdater(AppClass appClass, ShortcutUpdater dependencyInstance) {
        appClass.shortcutUpdater = dependencyInstance;
    }

    public static void injectNoticesController(AppClass appClass, NoticesController dependencyInstance) {
        appClass.noticesController = dependencyInstance;
    }

    public static void injectTokenManager(AppClass appClass, TokenManager dependencyInstance) {
        appClass.tokenManager = dependencyInstance;
    }

    public static void injectAuthManager(AppClass appClass, AuthManager dependencyInstance) {
        appClass.authManager = dependencyInstance;
    }

    public static void injectWaterStationController(AppClass appClass, WaterStationController dependencyInstance) {
        appClass.waterStationController = dependencyInstance;
    }

    /**
     * Only the reference is kept, so the InterstitialAdManager is neither created nor started by
     * this call.
     */
    public static void injectInterstitialAdManager(AppClass appClass, InterstitialAdManager dependencyInstance) {
        appClass.interstitialAdManager = dependencyInstance;
    }

    public static void injectProfileSyncManager(AppClass appClass, ProfileSyncManager dependencyInstance) {
        appClass.profileSyncManager = dependencyInstance;
    }

    public static void injectLoggingRepository(AppClass appClass, LoggingRepository dependencyInstance) {
        appClass.loggingRepository = dependencyInstance;
    }

    public static void injectSavePromotionTracker(AppClass appClass, SavePromotionTracker dependencyInstance) {
        appClass.savePromotionTracker = dependencyInstance;
    }

    public static void injectLoaderHolder(AppClass appClass, LoaderHolder dependencyInstance) {
        appClass.loaderHolder = dependencyInstance;
    }

    public static void injectIconFactory(AppClass appClass, IconFactory dependencyInstance) {
        appClass.iconFactory = dependencyInstance;
    }

    /**
     * PurchaseManager, from the purchase package, is again a plain field write, so a later call
     * with another instance replaces it.
     */
    public static void injectPurchaseManager(AppClass appClass, PurchaseManager dependencyInstance) {
        appClass.purchaseManager = dependencyInstance;
    }

    public static void injectNetworkTimeSync(AppClass appClass, NetworkTimeSync dependencyInstance) {
        appClass.networkTimeSync = dependencyInstance;
    }

    /**
     * AppSettings2 and AppSettingsStore, set at the end of the class, are two separate fields, and
     * setting one leaves the other as it was.
     */
    public static void injectAppSettings2(AppClass appClass, AppSettings2 dependencyInstance) {
        appClass.appSettings2 = dependencyInstance;
    }

    public static void injectSaleManager(AppClass appClass, SaleManager dependencyInstance) {
        appClass.saleManager = dependencyInstance;
    }

    public static void injectAppSettingsStore(AppClass appClass, AppSettingsStore dependencyInstance) {
        appClass.appSettingsStore = dependencyInstance;
    }
}
