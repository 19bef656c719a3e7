/*
 * Builds the app's object graph by hand. Builder takes the ApplicationContextModule and returns
 * SingletonC, whose synchronized getters create each shared manager on first call and feed it the
 * results of other getters; its unsynchronized getters return a new view model or client on each
 * call. The scoped components are reached in order through their builders (ActivityRetainedC, then
 * ActivityC, then FragmentC, with ViewModelC for view models) and keep only the SingletonC
 * reference, so every injection reads from the one graph. Server addresses come from string
 * resources, each with a fallback when the resource is empty, except the fish ID server.
 */
package com.melvenix.fishingpoints;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import androidx.preference.PreferenceManager;
import com.clevertap.android.sdk.CleverTapAPI;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.SavedStateHandle;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;
import androidx.annotation.NonNull;

import com.melvenix.fishingpoints.custom.MoreInfo20View;
import com.melvenix.fishingpoints.forecasts.tides.ui.TideFragment;
import com.melvenix.fishingpoints.forecasts.weather.WeatherAlertsActivity;
import com.melvenix.fishingpoints.forecasts.weather.alerts.WeatherAlertWebActivity;
import com.melvenix.fishingpoints.forecasts.weather.alerts.hp.core.utils.AlertsApiService;
import com.melvenix.fishingpoints.forecasts.weather.alerts.hp.core.utils.DateTimeFormatHelper;
import com.melvenix.fishingpoints.purchase.PurchaseManager;
import com.melvenix.fishingpoints.species.ui.SpeciesInfoFragment;

import cloud.CloudManager;
import de.psdev.licensesdialog.LicensesDialog;

import java.util.Collections;
import java.util.Set;
import java.util.Map;

import com.haroldadmin.cnradapter.NetworkResponseAdapterFactory;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.kotlinx.serialization.KotlinSerializationConverterFactory;
import com.melvenix.fishingpoints.fishid.ui.FishIdFragment;
import unnamed.FishIdApi;
import unnamed.FishIdApiService;
import unnamed.FishIdClient;
import unnamed.FishIdInjector;
import unnamed.FishIdRepository;
import unnamed.PredictionReportRepository;
import unnamed.StateStore;

import javax.inject.Provider;

import androidx.datastore.core.DataStore;
import androidx.datastore.preferences.PreferenceDataStoreFile;
import androidx.datastore.preferences.core.PreferenceDataStoreFactory;
import androidx.datastore.preferences.core.Preferences;

import dagger.hilt.android.flags.FragmentGetContextFix;
import dagger.hilt.android.ActivityRetainedLifecycle;
import dagger.hilt.android.ViewModelLifecycle;
import dagger.hilt.android.components.ActivityComponent;
import dagger.hilt.android.components.ActivityRetainedComponent;
import dagger.hilt.android.components.FragmentComponent;
import dagger.hilt.android.components.ViewComponent;
import dagger.hilt.android.components.ViewModelComponent;
import dagger.hilt.android.components.ViewWithFragmentComponent;
import dagger.hilt.android.internal.builders.ActivityComponentBuilder;
import dagger.hilt.android.internal.builders.ActivityRetainedComponentBuilder;
import dagger.hilt.android.internal.builders.FragmentComponentBuilder;
import dagger.hilt.android.internal.builders.ViewComponentBuilder;
import dagger.hilt.android.internal.builders.ViewModelComponentBuilder;
import dagger.hilt.android.internal.builders.ViewWithFragmentComponentBuilder;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories_InternalFactoryFactory_Factory;
import dagger.hilt.android.internal.lifecycle.HiltViewModelFactory;
import dagger.hilt.android.internal.lifecycle.HiltWrapper_HiltViewModelFactory_ActivityCreatorEntryPoint;
import dagger.hilt.android.internal.lifecycle.RetainedLifecycleImpl;
import dagger.hilt.android.internal.managers.ActivityComponentManager;
import dagger.hilt.android.internal.managers.FragmentComponentManager;
import dagger.hilt.android.internal.managers.HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedComponentBuilderEntryPoint;
import dagger.hilt.android.internal.managers.HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedLifecycleEntryPoint;
import dagger.hilt.android.internal.managers.SavedStateHandleHolder;
import dagger.hilt.android.internal.managers.ViewComponentManager;
import dagger.hilt.android.internal.modules.ApplicationContextModule;
import dagger.hilt.android.internal.modules.ApplicationContextModule_ProvideContextFactory;
import dagger.hilt.internal.GeneratedComponent;
import dagger.hilt.internal.Preconditions;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CoroutineScopeKt;
import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.SupervisorKt;

import Lb.DrawerAndPurchaseExperiment;

import settings.AppSettings;

import unnamed.DebugDialogFragment;
import unnamed.TideRepository;
import unnamed.TideStationsApi;
import unnamed.ForecastLocationViewModel;
import unnamed.GooglePlacesSearchProvider;
import unnamed.PlacesApiClient;
import unnamed.TideStationSearchProvider;
import com.melvenix.fishingpoints.forecasts.utils.geocoder.FP_Geocoder2;
import units.DistanceConverter;
import unnamed.AdStateProvider;
import unnamed.AnalyticsManager;
import unnamed.AppClassGeneratedInjector;
import unnamed.AppDependency;
import unnamed.AppPreferences;
import unnamed.AppSettings2;
import unnamed.AppSettingsStore;
import unnamed.CatchConverter;
import unnamed.CatchImageSync;
import unnamed.SyncManager;
import unnamed.CatchLengthDialog;
import unnamed.CatchPhotoDialogFragment;
import unnamed.CatchPhotoDialogFragmentInjector;
import unnamed.CatchWeightDialog;
import unnamed.ComponentEntryPoint;
import unnamed.ConsentManager;
import unnamed.FishIdFeatures;
import unnamed.ForecastManager;
import unnamed.ForecastUserScorer;
import unnamed.GsonJsonConverter;
import unnamed.IconFactory;
import unnamed.InterstitialAdManager;
import unnamed.InterstitialAdUnitProvider;
import unnamed.LoaderHolder;
import unnamed.LocationProvider;
import unnamed.FpJwtManager;
import unnamed.ApiService;
import unnamed.ProfileSyncManager;
import unnamed.ApiConfig;
import unnamed.ApiFactory;
import unnamed.AttributionTracker;
import unnamed.AuthLock;
import unnamed.AuthManager;
import unnamed.AuthManager2;
import unnamed.BackendService;
import unnamed.BaseSyncWorker;
import unnamed.FishingPointsService;
import unnamed.SessionState;
import unnamed.UserAccountManager;
import unnamed.ClientInfo;
import unnamed.UserPreferencesStore;
import unnamed.BillingState;
import unnamed.ConnectivityChecker;
import unnamed.SuperwallManager;
import unnamed.FeatureFlags4;
import unnamed.NcatManager;
import unnamed.NcatTokenStore;
import unnamed.RiverState;
import unnamed.TokenManager;
import unnamed.OnboardingAnalyticsManager;
import unnamed.OnboardingRepository;
import unnamed.OnboardingViewPagerViewModel;
import unnamed.RegionsApi;
import unnamed.RegulationLocationRepository;
import unnamed.SpeciesFavouritesRepository;
import unnamed.SpeciesListRepository;
import unnamed.FavouriteViewModel;
import unnamed.RegulationMapViewModel;
import unnamed.SpeciesRegionApi;
import unnamed.SpeciesRegionRepository;
import unnamed.SpeciesRegionStore;
import unnamed.SpeciesRegionsViewModel;
import com.melvenix.fishingpoints.forecasts.utils.geocoder.FP_Geocoder2;
import kotlinx.serialization.json.Json;
import kotlinx.serialization.json.JsonKt;
import okhttp3.MediaType;
import retrofit2.converter.kotlinx.serialization.KotlinSerializationConverterFactory;
import unnamed.SpeciesViewModel;
import unnamed.LoggingRepository;
import unnamed.MoreInfo20ViewInjector;
import unnamed.NauticalChartController;
import unnamed.NetworkTimeSync;
import unnamed.OtherSettingsFragment;
import unnamed.OtherSettingsFragmentInjector;
import unnamed.PoiController;
import unnamed.RemoteConfigReader;
import unnamed.SaleManager;
import unnamed.ShortcutUpdater;
import unnamed.SyncRepository;
import onboarding.OnboardingManager;
import unnamed.RelativeDateFormatter;
import unnamed.TideOverviewFragment;
import unnamed.RestoreConfirmDialogInjector;
import unnamed.TideOverviewInjector;
import com.melvenix.fishingpoints.backup2.RestoreConfirmDialog;
import unnamed.SpeciesInfoFragmentInjector;
import unnamed.TidesFragmentInjector;
import unnamed.TransportSetters;
import unnamed.UnitFormatter;
import unnamed.UnitsSettingsFragment;
import unnamed.UnitsSettingsFragmentInjector;
import unnamed.WaterStationController;
import unnamed.WeatherAlertRepository;
import unnamed.WeatherDailyViewModel;
import unnamed.RadarTileApi;
import unnamed.RadarActivityComponent;
import unnamed.RadarAnalyticsManager;
import unnamed.RadarPreferences;
import unnamed.RadarSettings;
import unnamed.RadarSettingsImpl;
import unnamed.RadarViewModel;
import com.melvenix.fishingpoints.forecasts.weather.radar.ui.RadarActivity;
import unnamed.RadarHealthCheckManager;
import unnamed.DailyWeatherRepository;
import unnamed.WeatherAlertWebComponent;
import unnamed.WeatherAlertDetailsFragment;
import unnamed.WeatherAlertDetailsFragmentInjector;
import unnamed.WeatherDailyComponent;
import unnamed.WeatherDailyFragment;
import unnamed.SpeedUnitsFormatter;
import unnamed.TemperatureSettings;
import unnamed.RainfallFormatter;
import unnamed.TrendCalculator;
import unnamed.WeatherMapOverlaysManager;
import unnamed.RadarController;
import unnamed.WeatherAlertsActivityInjector;
import unnamed.WeatherAlertsFragment;
import unnamed.WeatherAlertsFragmentInjector;
// map screen, its sheets and layers
import unnamed.ApiConfig;
import unnamed.AuthLock;
import unnamed.BaseBottomSheetFragment;
import unnamed.BaseBottomSheetFragment3;
import unnamed.BottomSheetInjector;
import unnamed.DateFormatter;
import unnamed.GeoLayerManager;
import unnamed.HelpCenterFeatures;
import unnamed.MapLayerApi;
import unnamed.MapLayerRepository;
import unnamed.MapLayerViewModel;
import unnamed.MapLayerViewModel2;
import unnamed.MapOverlaysSettingsSheet;
import unnamed.MapSettingsBottomSheetDialogFragment;
import unnamed.MapTypeController;
import unnamed.TokenAuthenticator;
import unnamed.ZendeskHelpButton;

/**
 * The app's component, written by hand in the form that Dagger generates for Hilt. SingletonC is
 * built once per application and holds one instance of each manager, made on first use. Hilt's
 * component managers reach the activity, fragment and view components through the builder entry
 * points; those components inject the @Inject fields of each screen from the singletons.
 */
public final class DaggerAppComponent {
    /**
     * Not instantiable: builder() is the only way in, and the class holds no state of its own.
     */
    private DaggerAppComponent() {
    }

    /**
     * Each call returns a fresh Builder. Calling build() on two of them yields two independent
     * SingletonC graphs, each with its own managers.
     */
    public static Builder builder() {
        return new Builder();
    }

    public static final class Builder {
        /**
         * Required before build(). It is the graph's only input, and every manager reaches the
         * application through the Context it provides.
         */
        private ApplicationContextModule contextModule;

        private Builder() {
        }

        public Builder contextModule(ApplicationContextModule contextModule) {
            // A null module is rejected here, at the setter, so the failure points at the caller
            // rather than at build().
            this.contextModule = Preconditions.checkNotNull(contextModule);
            return this;
        }

        public SingletonC build() {
            // Calling build() without contextModule fails with an IllegalStateException whose
            // message names ApplicationContextModule, and no graph is created.
            Preconditions.checkState(contextModule != null, "%s must be set", ApplicationContextModule.class.getCanonicalName());
            // The Context is taken once from the module and kept for the life of the SingletonC.
            // No manager is created yet, so this call is cheap.
            return new SingletonC(ApplicationContextModule_ProvideContextFactory.provideContext(contextModule));
        }
    }

    /** The application's component: one instance of each manager. */
    public static final class SingletonC implements GeneratedComponent, AppClassGeneratedInjector,
            MoreInfo20ViewInjector,
            HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedComponentBuilderEntryPoint,
            FragmentGetContextFix.FragmentGetContextFixEntryPoint {
        /**
         * The one Context that every getter passes on, obtained from the module in Builder.build.
         */
        private final Context context;
        // The application's coroutine scope: lives as long as the process; one failed job does not
        // cancel the others.
        private final CoroutineScope appScope =
                CoroutineScopeKt.CoroutineScope(SupervisorKt.SupervisorJob(null).plus(Dispatchers.getDefault()));

        /**
         * Cache fields of the synchronized getters below. Each stays null until its getter first
         * runs and then holds that one instance for the life of SingletonC. Code must go through
         * the getter rather than read the field, or it may see null.
         */
        private AdStateProvider adStateProvider;
        private AnalyticsManager analyticsManager;
        private AppDependency appDependency;
        private AppPreferences appPreferences;
        private AppSettings2 appSettings2;
        private AppSettingsStore appSettingsStore;
        private DataStore<Preferences> appStateStore;
        private CatchConverter catchConverter;
        private DrawerAndPurchaseExperiment drawerAndPurchaseExperiment;
        private UnitFormatter unitFormatter;
        private FishIdFeatures fishIdFeatures;
        private ForecastManager forecastManager;
        private ForecastUserScorer forecastUserScorer;
        private ConsentManager consentManager;
        private SuperwallManager superwallManager;
        private IconFactory iconFactory;
        private InterstitialAdManager interstitialAdManager;
        private LoaderHolder loaderHolder;
        private LocationProvider locationProvider;
        private FpJwtManager fpJwtManager;
        private ApiService apiService;
        private ProfileSyncManager profileSyncManager;
        private AuthManager authManager;
        private AuthManager2 authManager2;
        private UserAccountManager userAccountManager;
        private TokenAuthenticator tokenAuthenticator;
        private LoggingRepository loggingRepository;
        private NauticalChartController nauticalChartController;
        private NcatManager ncatManager;
        private unnamed.ChartDownloader chartDownloader;
        private NetworkTimeSync networkTimeSync;
        private OnboardingRepository onboardingRepository;
        private PoiController poiController;
        private PurchaseManager purchaseManager;
        private RegulationLocationRepository regulationLocationRepository;
        private SaleManager saleManager;
        private SpeciesFavouritesRepository speciesFavouritesRepository;
        private SpeciesListRepository speciesListRepository;
        private SpeciesRegionApi speciesRegionApi;
        private SpeciesRegionStore speciesRegionStore;
        private ShortcutUpdater shortcutUpdater;
        private TokenManager tokenManager;
        private OnboardingManager onboardingManager;
        private WaterStationController waterStationController;
        private WeatherAlertRepository weatherAlertRepository;
        private RadarHealthCheckManager radarHealthCheckManager;
        private RadarSettings radarSettings;
        private unnamed.WhatsNewManager whatsNewManager;
        private DailyWeatherRepository dailyWeatherRepository;
        private TideRepository tideRepository;
        /**
         * A view model held here, outside any ViewModelStore. It therefore lives as long as the
         * graph, and every MapLayerViewModel2 built by ViewModelC shares it.
         */
        private MapLayerViewModel mapLayerViewModel;
        private GeoLayerManager geoLayerManager;

        /**
         * Only stores the Context. Managers are created lazily, so the cost of the graph is paid
         * by the first getter calls, most of which injectAppClass makes.
         */
        private SingletonC(Context context) {
            this.context = context;
        }

        @Override
        public Set<Boolean> getDisableFragmentGetContextFix() {
            // No module turns the fragment getContext() fix off: Hilt's default (the fix is on).
            return Collections.emptySet();
        }

        @Override
        public void injectAppClass(AppClass appClass) {
            // Until all of AppClassInjector's types are in the build, the fields are set here.
            appClass.appDependency = appDependency();
            // The first creation of AnalyticsManager also calls Analytics.startForDevice, so
            // device analytics start as soon as the app class is injected.
            appClass.analyticsManager = analyticsManager();
            appClass.forecastManager = forecastManager();
            appClass.forecastUserScorer = forecastUserScorer();
            appClass.fishIdFeatures = fishIdFeatures();
            appClass.locationProvider = locationProvider();
            appClass.nauticalChartController = nauticalChartController();
            appClass.poiController = poiController();
            appClass.waterStationController = waterStationController();
            appClass.interstitialAdManager = interstitialAdManager();
            appClass.loggingRepository = loggingRepository();
            appClass.loaderHolder = loaderHolder();
            appClass.iconFactory = iconFactory();
            // This same PurchaseManager instance reaches the app class, MoreInfo20View, the ad
            // managers, BillingState and the purchase sheets.
            appClass.purchaseManager = purchaseManager();
            appClass.networkTimeSync = networkTimeSync();
            appClass.appSettings2 = appSettings2();
            appClass.saleManager = saleManager();
            appClass.appSettingsStore = appSettingsStore();
            appClass.shortcutUpdater = shortcutUpdater();
            appClass.authManager = authManager();
            // If they have not run yet, superwallManager() creates purchaseManager(),
            // appStateStore() and the other managers it takes directly. The controller and
            // TokenManager suppliers are only captured, not called.
            appClass.paywallManager = superwallManager();
            // Creating TokenManager pulls in most of the network layer. Its constructor arguments
            // call profileSyncManager(), userAccountManager() (and with it the backend Retrofit
            // and tokenAuthenticator()), speciesRegionStore() (and with it speciesRegionApi()),
            // authManager() and purchaseManager().
            appClass.tokenManager = tokenManager();
        }

        @Override
        public void injectMoreInfo20View(MoreInfo20View view) {
            // The premium prompt of the forecast pages: whichever screen inflates it, its managers
            // are the app's single ones.
            view.saleManager = saleManager();
            // The purchaseManager2 field receives the single PurchaseManager; only the field name
            // differs from the app class's field.
            view.purchaseManager2 = purchaseManager();
            view.drawerAndPurchaseBtnsExPremiumExperiment = drawerAndPurchaseExperiment();
        }

        @Override
        public ActivityRetainedComponentBuilder retainedComponentBuilder() {
            // Each call gives a new builder, and each build() of it a new ActivityRetainedC.
            // Nothing in SingletonC keeps track of them.
            return new ActivityRetainedCBuilder(this);
        }

        //region Managers, in the order of their constructors' needs
        /** One per app: the preferences DataStore of the app's saved state (the onboarding answers). */
        synchronized DataStore<Preferences> appStateStore() {
            // DataStore allows one active instance per file in a process, so this synchronized
            // cache is what keeps "app_state" opened once. It is created with no corruption
            // handler (null), no migrations and appScope as the scope of its IO. The file path is
            // resolved only when DataStore first calls the lambda.
            if (appStateStore == null) appStateStore = PreferenceDataStoreFactory.INSTANCE.create(null,
                    Collections.emptyList(), appScope,
                    () -> PreferenceDataStoreFile.preferencesDataStoreFile(context, "app_state"));
            return appStateStore;
        }

        synchronized OnboardingRepository onboardingRepository() {
            // OnboardingRepository, MapLayerRepository and MapLayerViewModel all receive this same
            // DataStore, so their keys share one preferences file.
            if (onboardingRepository == null) onboardingRepository = new OnboardingRepository(appStateStore());
            return onboardingRepository;
        }

        synchronized AnalyticsManager analyticsManager() {
            if (analyticsManager == null) {
                analyticsManager = new AnalyticsManager();
                // startForDevice runs inside the lock and only on the call that creates the
                // manager, so later calls don't restart device analytics.
                analytics.Analytics.startForDevice(context);
            }
            return analyticsManager;
        }

        synchronized LoggingRepository loggingRepository() {
            if (loggingRepository == null) loggingRepository = new LoggingRepository();
            return loggingRepository;
        }

        synchronized AppSettings2 appSettings2() {
            // The AppSettings2 slot is filled with a GsonJsonConverter. Every manager that takes
            // appSettings2() gets this same object.
            if (appSettings2 == null) appSettings2 = new GsonJsonConverter();
            return appSettings2;
        }

        synchronized AppSettingsStore appSettingsStore() {
            if (appSettingsStore == null) appSettingsStore = new AppSettingsStore(context);
            return appSettingsStore;
        }

        synchronized AppPreferences appPreferences() {
            if (appPreferences == null) appPreferences = new AppPreferences(context);
            return appPreferences;
        }

        synchronized AppDependency appDependency() {
            if (appDependency == null) appDependency = new AppDependency();
            return appDependency;
        }

        synchronized PurchaseManager purchaseManager() {
            if (purchaseManager == null) purchaseManager = new PurchaseManager(context);
            return purchaseManager;
        }

        synchronized SaleManager saleManager() {
            if (saleManager == null) saleManager = new SaleManager(context, appSettings2());
            return saleManager;
        }

        synchronized DrawerAndPurchaseExperiment drawerAndPurchaseExperiment() {
            if (drawerAndPurchaseExperiment == null) drawerAndPurchaseExperiment = new DrawerAndPurchaseExperiment(context);
            return drawerAndPurchaseExperiment;
        }

        synchronized FishIdFeatures fishIdFeatures() {
            if (fishIdFeatures == null) fishIdFeatures = new FishIdFeatures(context, appSettings2());
            return fishIdFeatures;
        }

        synchronized LocationProvider locationProvider() {
            if (locationProvider == null) locationProvider = new LocationProvider(appSettings2());
            return locationProvider;
        }

        /** The backend token of the signed-in account (the debug tools show it). */
        synchronized FpJwtManager fpJwtManager() {
            // The token store uses the default SharedPreferences. analyticsManager() is called
            // now, so creating FpJwtManager also starts device analytics if nothing else has.
            if (fpJwtManager == null) fpJwtManager = new FpJwtManager(
                    PreferenceManager.getDefaultSharedPreferences(context), analyticsManager());
            return fpJwtManager;
        }

        /** The Firebase ID token of the signed-in account. */
        synchronized ApiService apiService() {
            if (apiService == null) apiService = new ApiService(context);
            return apiService;
        }

        /** The CleverTap profile and identities (no CleverTap account configured: no instance). */
        synchronized ProfileSyncManager profileSyncManager() {
            // analyticsManager is passed as the getter itself (this::analyticsManager), so
            // ProfileSyncManager fetches it when it needs it rather than at construction.
            if (profileSyncManager == null) profileSyncManager = new ProfileSyncManager(context,
                    CleverTapAPI.getDefaultInstance(context), appSettings2(), saleManager(),
                    PreferenceManager.getDefaultSharedPreferences(context), this::analyticsManager);
            return profileSyncManager;
        }

        /** The signed-in Firebase account and its backend session; its attribution reads it back lazily. */
        synchronized AuthManager authManager() {
            // AttributionTracker gets this::authManager, a reference back to the getter that is
            // still running. It must only be called after this constructor returns: before that
            // the field is still null, and the call would start building a second AuthManager from
            // inside the first.
            if (authManager == null) authManager = new AuthManager(context, loggingRepository(),
                    new AttributionTracker(context, analyticsManager(), this::authManager), fpJwtManager(),
                    new AuthLock(), new SyncRepository(context), new ApiConfig(context));
            return authManager;
        }

        /** Sign-in flows and logout; logout clears the account's user repository. */
        synchronized AuthManager2 authManager2() {
            // FirebaseAuth.getInstance() is the default Firebase app's auth. userAccountManager()
            // is built now if it has not been, together with its backend client.
            if (authManager2 == null) authManager2 = new AuthManager2(context, FirebaseAuth.getInstance(),
                    profileSyncManager(), analyticsManager(), loggingRepository(), userAccountManager());
            return authManager2;
        }

        /**
         * The app's user repository: the signed-in account's profile on the app's backend (the
         * backend_server_url setting; empty: the backend's own address), kept on the device for
         * when the backend can't be reached.
         */
        public synchronized UserAccountManager userAccountManager() {
            if (userAccountManager == null) {
                // An empty backend_server_url resource means no override, and the built-in
                // BaseSyncWorker.BACKEND_URL is used instead.
                String baseUrl = context.getString(R.string.backend_server_url);
                if (baseUrl.isEmpty()) baseUrl = BaseSyncWorker.BACKEND_URL;
                // A 401 gets the account's backend token (TokenAuthenticator) and the request again.
                Retrofit backend = ApiFactory.INSTANCE.createRetrofit(baseUrl, ApiFactory.INSTANCE.createHttpClient(
                        context, loggingRepository(), tokenAuthenticator(), new ClientInfo.AppListener()), null, true);
                // One Retrofit serves both BackendService and FishingPointsService, so both share
                // the base URL and the HTTP client that holds TokenAuthenticator and the logging
                // repository. Dispatchers.getIO() and appScope are handed over for its work. This
                // AttributionTracker is a second instance, separate from AuthManager's.
                userAccountManager = new UserAccountManager(authManager(), backend.create(BackendService.class),
                        backend.create(FishingPointsService.class), new UserPreferencesStore(context),
                        new SessionState(context), Dispatchers.getIO(),
                        new AttributionTracker(context, analyticsManager(), this::authManager), appScope);
            }
            return userAccountManager;
        }

        /** Answers the backend's 401s with a new backend token; the token manager is made on first use. */
        synchronized TokenAuthenticator tokenAuthenticator() {
            // tokenManager is passed as a supplier because the calls would otherwise loop:
            // tokenManager() calls userAccountManager(), which calls tokenAuthenticator(). Calling
            // tokenManager() directly here would re-enter it while its field is still null and
            // recurse without end.
            if (tokenAuthenticator == null) tokenAuthenticator = new TokenAuthenticator(this::tokenManager,
                    fpJwtManager(), new AuthLock(), loggingRepository());
            return tokenAuthenticator;
        }

        /** The catch photos' transfers of the data sync (SyncManager.syncCoordinator), with the backend's clients. */
        public CatchImageSync catchImageSync(SyncManager syncManager) {
            // Neither cached nor synchronized: each call makes a new CatchImageSync for the given
            // SyncManager, with a new AuthLock, ClientInfo.AppListener and ConnectivityChecker.
            // The managers and tokenAuthenticator() it receives are the shared ones.
            return new CatchImageSync(context, loggingRepository(), analyticsManager(), tokenManager(), fpJwtManager(),
                    new AuthLock(), syncManager, tokenAuthenticator(), new ClientInfo.AppListener(), new ConnectivityChecker(context));
        }

        /**
         * The paywall SDK's manager. Its feature controllers and TokenManager (which needs this
         * manager back) are handed over as suppliers and made on first use.
         */
        synchronized SuperwallManager superwallManager() {
            // The remote config lookup is a lambda, so each key is read from FirebaseRemoteConfig
            // when the manager asks, not once here. BillingState and FeatureFlags4 are new objects
            // wrapping the shared PurchaseManager and AppSettings2. riverState is a supplier too,
            // and each call of it makes a new RiverState.
            if (superwallManager == null) superwallManager = new SuperwallManager(context, appSettings2(),
                    new BillingState(purchaseManager()), loggingRepository(),
                    key -> FirebaseRemoteConfig.getInstance().getString(key),
                    analyticsManager(), appSettingsStore(), appPreferences(), saleManager(), purchaseManager(),
                    appStateStore(), new FeatureFlags4(appSettings2()),
                    this::nauticalChartController, this::locationProvider, this::waterStationController,
                    this::poiController, this::riverState, this::tokenManager);
            return superwallManager;
        }

        /**
         * The signed-in account's tokens. Of the per-user caches, it clears the species region
         * loaded for the regulation map (SpeciesRegionStore) on a new backend token.
         */
        public synchronized TokenManager tokenManager() {
            // Creating TokenManager needs superwallManager(), which only captures
            // this::tokenManager, and userAccountManager(), whose tokenAuthenticator() does the
            // same, so the constructor chain ends without calling back here. CloudManager comes
            // from its own getInstance; SyncRepository, NcatTokenStore and ConnectivityChecker are
            // new for each TokenManager.
            if (tokenManager == null) tokenManager = new TokenManager(context, analyticsManager(),
                    profileSyncManager(), loggingRepository(), superwallManager(), fpJwtManager(), apiService(),
                    new SyncRepository(context), CloudManager.getInstance(context),
                    userAccountManager(), speciesRegionStore(), new NcatTokenStore(context),
                    new ConnectivityChecker(context), authManager(), purchaseManager());
            return tokenManager;
        }

        /** The nautical charts' access token (the debug tools clear and refresh it). */
        synchronized NcatManager ncatManager() {
            // Building NcatManager also builds TokenManager, and with it the network layer, if
            // they don't exist yet.
            if (ncatManager == null) ncatManager = new NcatManager(context, appSettingsStore(), tokenManager(),
                    loggingRepository(), nauticalChartController(), new ConnectivityChecker(context), new ApiConfig(context));
            return ncatManager;
        }

        /** The chart server's country and chart lists and the chart downloads (one for the app). */
        synchronized unnamed.ChartDownloader chartDownloader() {
            // The chart server client comes from ApiFactory.createClient with a new ApiConfig. One
            // downloader, with its state, serves every ChartDownloadActivity injection.
            if (chartDownloader == null) chartDownloader = new unnamed.ChartDownloader(context,
                    ApiFactory.INSTANCE.createClient(new ApiConfig(context)), appSettingsStore());
            return chartDownloader;
        }

        /**
         * The species feature, as the paywall's attributes read it. Its controller NoticesController
         * is not in the build yet (RegulationLocationController, NoticeSources and RegionBounds are
         * missing); until it is, the remote flag that gates the feature answers.
         */
        synchronized RiverState riverState() {
            // No cache: each call returns a new anonymous RiverState. Its methods read the flag
            // and the connection at call time, so a changed remote flag shows up on the next
            // isAvailable().
            return new RiverState() {
                @Override
                public boolean isAvailable() {
                    return appSettings2().isSpAvailable();
                }

                @Override
                public boolean isConnected() {
                    // A new ConnectivityChecker per call, so the answer reflects the connection at
                    // the moment of asking.
                    return new ConnectivityChecker(context).isConnected();
                }

                @Override
                public void loadAndShowNotices(Activity activity, de.psdev.licensesdialog.model.Notices notices) {
                    // A null activity returns before any dialog is built.
                    if (activity == null) return;
                    // setIncludeOwnLicense(true) adds the LicensesDialog library's own notice to
                    // the list. The CSS comes from the notices_no_select_style string resource.
                    new LicensesDialog.Builder(activity).setNotices(notices).setIncludeOwnLicense(true)
                            .setNoticesCssStyle(R.string.notices_no_select_style).build().show();
                }
            };
        }

        synchronized NauticalChartController nauticalChartController() {
            if (nauticalChartController == null) nauticalChartController = new NauticalChartController(appSettings2());
            return nauticalChartController;
        }

        /**
         * The map layers offered where the map is, with the user's visibility and opacity (one per
         * app); their list comes from the map server (the map_server_url setting).
         */
        synchronized MapLayerViewModel mapLayerViewModel() {
            if (mapLayerViewModel == null) {
                // An empty map_server_url means no override, and RequestLoader.DEFAULT_URL is
                // used.
                String baseUrl = context.getString(R.string.map_server_url);
                if (baseUrl.isEmpty()) baseUrl = unnamed.RequestLoader.DEFAULT_URL;
                // The layer models are kotlinx.serialization ones (as MapLayerRepository stores them).
                MapLayerApi api = new Retrofit.Builder()
                        .baseUrl(baseUrl)
                        .addCallAdapterFactory(new NetworkResponseAdapterFactory())
                        .addConverterFactory(retrofit2.converter.kotlinx.serialization.KotlinSerializationConverterFactory.create(
                                kotlinx.serialization.json.JsonKt.Json(kotlinx.serialization.json.Json.Default, builder -> {
                                    // Unknown keys are skipped, so fields the server adds that the
                                    // layer models lack don't make decoding fail.
                                    builder.setIgnoreUnknownKeys(true);
                                    // The configuration block is a Kotlin function returning Unit,
                                    // so from Java it must return Unit.INSTANCE.
                                    return kotlin.Unit.INSTANCE;
                                }), okhttp3.MediaType.get("application/json")))
                        .build()
                        .create(MapLayerApi.class);
                // MapLayerRepository and the view model get the same appStateStore(), the
                // DataStore that onboarding also uses. The connectivity checker and DateFormatter
                // are new for this one instance.
                mapLayerViewModel = new MapLayerViewModel(locationProvider(), new MapLayerRepository(appStateStore()), api,
                        new ConnectivityChecker(context), loggingRepository(), new DateFormatter(context), appStateStore(),
                        analyticsManager());
            }
            return mapLayerViewModel;
        }

        /** Draws the switched-on map layers on the map screen's map (one per app). */
        synchronized GeoLayerManager geoLayerManager() {
            // GeoLayerManager gets a new TokenAuthenticator rather than the cached
            // tokenAuthenticator(). It is built from the same inputs but has its own AuthLock. Its
            // first call also creates mapLayerViewModel() and TokenManager.
            if (geoLayerManager == null) geoLayerManager = new GeoLayerManager(context, mapLayerViewModel(), tokenManager(),
                    fpJwtManager(), new AuthLock(), purchaseManager(), loggingRepository(),
                    new TokenAuthenticator(this::tokenManager, fpJwtManager(), new AuthLock(), loggingRepository()),
                    new ClientInfo.AppListener());
            return geoLayerManager;
        }

        /** The help buttons of the map's sheets. */
        public ZendeskHelpButton zendeskHelpButton() {
            // Unsynchronized and uncached: each sheet or fragment that asks gets its own
            // ZendeskHelpButton over a new HelpCenterFeatures.
            return new ZendeskHelpButton(new HelpCenterFeatures(appSettings2()));
        }

        synchronized PoiController poiController() {
            if (poiController == null) poiController = new PoiController(appSettings2(), context);
            return poiController;
        }

        synchronized WaterStationController waterStationController() {
            if (waterStationController == null) waterStationController = new WaterStationController(appSettings2());
            return waterStationController;
        }

        synchronized ForecastManager forecastManager() {
            // The single ForecastManager is set on AppClass by injectAppClass, which is where
            // BaseForecastActivity.forecastRepository reads it. The same instance goes to the
            // forecast location view models and the weather alert fragments.
            if (forecastManager == null) forecastManager = new ForecastManager(context);
            return forecastManager;
        }

        synchronized ForecastUserScorer forecastUserScorer() {
            if (forecastUserScorer == null) {
                forecastUserScorer = new ForecastUserScorer(appSettings2(), appSettingsStore(), appPreferences());
            }
            return forecastUserScorer;
        }

        synchronized LoaderHolder loaderHolder() {
            if (loaderHolder == null) loaderHolder = new LoaderHolder(context);
            return loaderHolder;
        }

        synchronized ConsentManager consentManager() {
            // ConsentManager is shared: the interstitial ad manager reads consent through this
            // same instance.
            if (consentManager == null) consentManager = new ConsentManager(context, appSettingsStore());
            return consentManager;
        }

        synchronized AdStateProvider adStateProvider() {
            if (adStateProvider == null) adStateProvider = new AdStateProvider();
            return adStateProvider;
        }

        synchronized InterstitialAdManager interstitialAdManager() {
            if (interstitialAdManager == null) {
                // RemoteConfigReader and InterstitialAdUnitProvider are new wrappers around the
                // shared AppSettings2. The store, preferences, consent, ad state and purchases are
                // the shared instances.
                interstitialAdManager = new InterstitialAdManager(context,
                        new RemoteConfigReader(appSettings2()),
                        new InterstitialAdUnitProvider(appSettings2()),
                        appSettingsStore(),
                        appPreferences(),
                        consentManager(),
                        adStateProvider(),
                        purchaseManager());
            }
            return interstitialAdManager;
        }

        synchronized NetworkTimeSync networkTimeSync() {
            // NetworkTimeSync gets a new settings.AppSettings over the Context, not the
            // AppSettingsStore or AppSettings2 used elsewhere.
            if (networkTimeSync == null) networkTimeSync = new NetworkTimeSync(new AppSettings(context));
            return networkTimeSync;
        }

        synchronized CatchConverter catchConverter() {
            if (catchConverter == null) catchConverter = new CatchConverter(context, appSettingsStore());
            return catchConverter;
        }

        /** The distance, height and speed units of the forecasts (one per app). */
        synchronized UnitFormatter unitFormatter() {
            // The one UnitFormatter is handed out in several places: as TideFragment's
            // distanceConverter, TideOverviewFragment's tideHeightConverter,
            // WeatherDailyFragment's distanceConverter and ChartDetailsFragment's formatter.
            if (unitFormatter == null) unitFormatter = new UnitFormatter(context);
            return unitFormatter;
        }

        synchronized IconFactory iconFactory() {
            if (iconFactory == null) iconFactory = new IconFactory(context);
            return iconFactory;
        }

        /**
         * The weather alerts the forecast screens hand to the alerts screen, and their details from
         * the forecast server (the forecast_server_url setting).
         */
        synchronized WeatherAlertRepository weatherAlertRepository() {
            if (weatherAlertRepository == null) {
                // An empty forecast_server_url falls back to the built-in forecast address.
                // radarTileApi() and tideStationRepository() repeat this choice, each making its
                // own Retrofit.
                String baseUrl = context.getString(R.string.forecast_server_url);
                if (baseUrl.isEmpty()) baseUrl = "https://forecasts.angler.example/";
                AlertsApiService alertsApi = new Retrofit.Builder()
                        .baseUrl(baseUrl)
                        .addCallAdapterFactory(new NetworkResponseAdapterFactory())
                        .addConverterFactory(GsonConverterFactory.create())
                        .build()
                        .create(AlertsApiService.class);
                weatherAlertRepository = new WeatherAlertRepository(new DateTimeFormatHelper(context), context, alertsApi);
            }
            return weatherAlertRepository;
        }

        /**
         * The daily weather page's view model (BaseWeatherDailyFragment asks for it); its radar
         * frame times come from the forecast server (the forecast_server_url setting).
         */
        public WeatherDailyViewModel weatherDailyViewModel() {
            // A new view model per call, and radarTileApi() builds a new Retrofit each time. The
            // health check manager, settings store and daily weather repository are shared.
            return new WeatherDailyViewModel(radarTileApi(), radarHealthCheckManager(), appSettingsStore(),
                    new ConnectivityChecker(context), dailyWeatherRepository());
        }

        /** The radar frame times of the forecast server (the forecast_server_url setting). */
        RadarTileApi radarTileApi() {
            // Neither synchronized nor cached: RadarViewModel and WeatherDailyViewModel each get a
            // freshly built Retrofit and API proxy.
            String baseUrl = context.getString(R.string.forecast_server_url);
            if (baseUrl.isEmpty()) baseUrl = "https://forecasts.angler.example/";
            return new Retrofit.Builder()
                    .baseUrl(baseUrl)
                    .addCallAdapterFactory(new NetworkResponseAdapterFactory())
                    .addConverterFactory(GsonConverterFactory.create())
                    .build()
                    .create(RadarTileApi.class);
        }

        /** The rain radar screen's view model (RadarActivity asks for it). */
        public RadarViewModel radarViewModel() {
            // RadarAnalyticsManager is new for each view model but wraps the shared
            // AnalyticsManager. Radar settings and health checks are shared.
            return new RadarViewModel(radarTileApi(), radarSettings(), new RadarAnalyticsManager(analyticsManager()),
                    superwallManager(), profileSyncManager(), radarHealthCheckManager());
        }

        /** The radar screen's stored settings: one store of fp_radar_preferences for the app. */
        synchronized RadarSettings radarSettings() {
            // RadarSettingsImpl is built once over a new RadarPreferences, and every
            // RadarViewModel reads and writes through it.
            if (radarSettings == null) radarSettings = new RadarSettingsImpl(new RadarPreferences(context));
            return radarSettings;
        }

        /**
         * The what's-new pages: one manager for the app's run, as it shows them once a session; the
         * pages seen are kept in the app's preferences store.
         */
        synchronized unnamed.WhatsNewManager whatsNewManager() {
            if (whatsNewManager == null) {
                // The manager shares the app's feature controllers, and HelpCenterFeatures reads
                // AppSettings2. Seen pages go through a new AppPreferences2, separate from
                // appPreferences().
                whatsNewManager = new unnamed.WhatsNewManager(context, appPreferences(), locationProvider(), poiController(),
                        nauticalChartController(), waterStationController(), fishIdFeatures(), new HelpCenterFeatures(appSettings2()),
                        new unnamed.WhatsNewSeenPagesRepository(new unnamed.AppPreferences2(context)));
            }
            return whatsNewManager;
        }

        /** The what's-new dialog's view model (WhatsNewComposeDialogFragment asks for it). */
        public unnamed.WhatsNewViewModel whatsNewViewModel() {
            // A new view model per call, but over the shared manager, so pages marked seen through
            // one dialog are known to the next.
            return new unnamed.WhatsNewViewModel(whatsNewManager(), analyticsManager());
        }

        synchronized RadarHealthCheckManager radarHealthCheckManager() {
            if (radarHealthCheckManager == null) radarHealthCheckManager = new RadarHealthCheckManager();
            return radarHealthCheckManager;
        }

        /**
         * The tide station list of the forecast server (the forecast_server_url setting), cached on
         * the device for two weeks; the location pickers and the station search read it.
         */
        public synchronized TideRepository tideStationRepository() {
            if (tideRepository == null) {
                String baseUrl = context.getString(R.string.forecast_server_url);
                if (baseUrl.isEmpty()) baseUrl = "https://forecasts.angler.example/";
                TideStationsApi stationsApi = new Retrofit.Builder()
                        .baseUrl(baseUrl)
                        .addCallAdapterFactory(new NetworkResponseAdapterFactory())
                        .addConverterFactory(GsonConverterFactory.create())
                        .build()
                        .create(TideStationsApi.class);
                // One TideRepository for the app. forecastLocationViewModel and
                // forecastsLocationViewModel share it, and the former uses it twice.
                tideRepository = new TideRepository(context, stationsApi, new ConnectivityChecker(context));
            }
            return tideRepository;
        }

        /**
         * The view model of the forecast location screens of other versions: the place, its name
         * (a geocoder of its own), the tide stations near it and the place search.
         */
        public ForecastLocationViewModel forecastLocationViewModel() {
            // A new view model per call, returned both by ViewModelC's map and by
            // BaseForecastActivity's factory. The same ForecastManager goes to the view model and
            // to both search providers, and the same TideRepository to the view model and the
            // station search. The geocoder, checkers and converter are new.
            return new ForecastLocationViewModel(context, forecastManager(),
                    new FP_Geocoder2(context, new ConnectivityChecker(context)), tideStationRepository(),
                    appSettingsStore(), analyticsManager(), appSettings2(), superwallManager(),
                    new ConnectivityChecker(context), new DistanceConverter(context),
                    new GooglePlacesSearchProvider(new PlacesApiClient(context), forecastManager()),
                    new TideStationSearchProvider(tideStationRepository(), forecastManager()));
        }

        /** The view model of the forecast location screen ForecastsLocationActivity3. */
        public viewmodel.ForecastsLocationViewModel forecastsLocationViewModel() {
            // A new view model per call over the shared ForecastManager and TideRepository.
            // AbTestConfig is new each time.
            return new viewmodel.ForecastsLocationViewModel(forecastManager(),
                    new FP_Geocoder2(context, new ConnectivityChecker(context)), tideStationRepository(),
                    new gg.AbTestConfig());
        }

        /** The radar tiles loading on the daily weather map, shared by the page and its map overlays. */
        synchronized DailyWeatherRepository dailyWeatherRepository() {
            if (dailyWeatherRepository == null) dailyWeatherRepository = new DailyWeatherRepository();
            return dailyWeatherRepository;
        }

        /**
         * The regulation location of the species screens, saved in the app's preferences; its
         * regions come from the species server (the species_server_url setting).
         */
        public synchronized RegulationLocationRepository regulationLocationRepository() {
            if (regulationLocationRepository == null) {
                // The location is kept in the default SharedPreferences. regionsApi() gives the
                // plain Gson client, without the token header.
                regulationLocationRepository = new RegulationLocationRepository(
                        PreferenceManager.getDefaultSharedPreferences(context), regionsApi(),
                        new ConnectivityChecker(context), analyticsManager());
            }
            return regulationLocationRepository;
        }

        /**
         * Both species clients take their base address from here. An empty species_server_url
         * falls back to the built-in species address.
         */
        private String speciesServerUrl() {
            String baseUrl = context.getString(R.string.species_server_url);
            return baseUrl.isEmpty() ? "https://species.angler.example/" : baseUrl;
        }

        /**
         * Built anew on each call, with no authenticated client and a Gson converter.
         * speciesRegionsViewModel and the regulation repository each get their own proxy.
         */
        private RegionsApi regionsApi() {
            return new Retrofit.Builder()
                    .baseUrl(speciesServerUrl())
                    .addCallAdapterFactory(new NetworkResponseAdapterFactory())
                    .addConverterFactory(GsonConverterFactory.create())
                    .build()
                    .create(RegionsApi.class);
        }

        /**
         * The species server's lists, details and regulations (its DTOs are kotlinx-serialized),
         * asked with the account's backend token (its favourites); a 401 gets a new token.
         */
        synchronized SpeciesRegionApi speciesRegionApi() {
            if (speciesRegionApi == null) {
                speciesRegionApi = new Retrofit.Builder()
                        .baseUrl(speciesServerUrl())
                        .client(ApiFactory.INSTANCE.createHttpClient(context, loggingRepository(), tokenAuthenticator(), null)
                                .newBuilder().addInterceptor(chain -> {
                                    // The token is read for every request, so a refreshed token is
                                    // used at once. With no token the request goes out unchanged,
                                    // without an Authorization header. Example: a current token T
                                    // sends the header "Bearer T".
                                    String jwt = fpJwtManager().currentJwt();
                                    return chain.proceed(jwt == null ? chain.request()
                                            : chain.request().newBuilder().header("Authorization", "Bearer " + jwt).build());
                                }).build())
                        .addCallAdapterFactory(new NetworkResponseAdapterFactory())
                        // Its error bodies (typed Any) are kept as their text; kotlinx has no serializer for Any.
                        .addConverterFactory(new retrofit2.Converter.Factory() {
                            @Override
                            public retrofit2.Converter<okhttp3.ResponseBody, ?> responseBodyConverter(
                                    java.lang.reflect.Type type, java.lang.annotation.Annotation[] annotations, Retrofit retrofit) {
                                // Retrofit asks converter factories in the order they were added.
                                // This one answers only for Object, turning the body into its
                                // text, and returns null for every other type so that the kotlinx
                                // factory below handles it. If it were added after the kotlinx
                                // factory, an Object body would reach kotlinx first.
                                return type == Object.class ? okhttp3.ResponseBody::string : null;
                            }
                        })
                        .addConverterFactory(KotlinSerializationConverterFactory.create(
                                JsonKt.Json(Json.Default, builder -> {
                                    // As for the map layers, keys that the DTOs lack are skipped.
                                    builder.setIgnoreUnknownKeys(true);
                                    return kotlin.Unit.INSTANCE;
                                }), MediaType.get("application/json")))
                        .build()
                        .create(SpeciesRegionApi.class);
            }
            return speciesRegionApi;
        }

        /** The species list of the regulation location, one per app. */
        public synchronized SpeciesListRepository speciesListRepository() {
            // Shares speciesRegionApi() with the region store, the favourites and the report
            // dialog, so all of them use one authenticated client.
            if (speciesListRepository == null) speciesListRepository = new SpeciesListRepository(
                    speciesRegionApi(), new ConnectivityChecker(context));
            return speciesListRepository;
        }

        /** The region the regulation map shows the boundaries of, one per app. */
        synchronized SpeciesRegionStore speciesRegionStore() {
            // This same instance goes to TokenManager and to every RegulationMapViewModel.
            if (speciesRegionStore == null) speciesRegionStore = new SpeciesRegionStore(
                    speciesRegionApi(), new ConnectivityChecker(context));
            return speciesRegionStore;
        }

        /** The species details screen's view model (SpeciesViewModelFactory asks for it). */
        public FavouriteViewModel favouriteViewModel() {
            // A new view model per call. The favourites repository and the user repository are the
            // shared instances.
            return new FavouriteViewModel(new ConnectivityChecker(context), context, speciesRegionApi(),
                    regulationLocationRepository(), analyticsManager(), speciesFavouritesRepository(),
                    userAccountManager(), appSettingsStore());
        }

        /** The regulation location screen's view model. */
        public RegulationMapViewModel regulationMapViewModel() {
            return new RegulationMapViewModel(context, regulationLocationRepository(),
                    new FP_Geocoder2(context, new ConnectivityChecker(context)), speciesRegionStore());
        }

        /** The regions map of a species' regulations. */
        public SpeciesRegionsViewModel speciesRegionsViewModel() {
            // Uses regionsApi(), the unauthenticated Gson client, with a new
            // SpeciesRegionRepository for each view model.
            return new SpeciesRegionsViewModel(new SpeciesRegionRepository(regionsApi(), new ConnectivityChecker(context)));
        }

        /** The user's favourite species, shared by the species list and details. */
        synchronized SpeciesFavouritesRepository speciesFavouritesRepository() {
            // appScope is the scope handed to it, so its jobs are not tied to a screen.
            if (speciesFavouritesRepository == null) speciesFavouritesRepository = new SpeciesFavouritesRepository(speciesRegionApi(), appScope);
            return speciesFavouritesRepository;
        }

        /**
         * Makes the species list's view model (SpeciesViewModelFactory asks for it); the user
         * repository tells it whether a user is logged in (favourites need one).
         */
        public SpeciesViewModel speciesViewModel() {
            return new SpeciesViewModel(context, speciesListRepository(), regulationLocationRepository(),
                    analyticsManager(), appSettingsStore(), speciesFavouritesRepository(),
                    new ConnectivityChecker(context), userAccountManager());
        }

        synchronized ShortcutUpdater shortcutUpdater() {
            if (shortcutUpdater == null) shortcutUpdater = new ShortcutUpdater(context, fishIdFeatures(), appScope);
            return shortcutUpdater;
        }

        /** One per app: the welcome screen asks it whether the new onboarding runs. */
        synchronized OnboardingManager onboardingManager() {
            if (onboardingManager == null) onboardingManager = new OnboardingManager(context);
            return onboardingManager;
        }

        /**
         * Cache fields like those at the top of the class, filled only by fishIdServer() and
         * fishIdRepository().
         */
        private Retrofit fishIdServer;
        private FishIdRepository fishIdRepository;

        /**
         * The fish identification server (the fishid_server_url setting); its DTOs are read with
         * kotlinx.serialization, unknown keys passed over.
         */
        synchronized Retrofit fishIdServer() {
            // Unlike the other servers, fishid_server_url has no fallback. The resource must hold
            // a full http or https URL, since Retrofit's baseUrl throws IllegalArgumentException
            // for a string it can't parse. The client comes from ApiFactory.createClient, without
            // TokenAuthenticator.
            if (fishIdServer == null) fishIdServer = new Retrofit.Builder()
                    .baseUrl(context.getString(R.string.fishid_server_url))
                    .client(ApiFactory.INSTANCE.createClient(new ApiConfig(context)))
                    .addCallAdapterFactory(new NetworkResponseAdapterFactory())
                    .addConverterFactory(KotlinSerializationConverterFactory.create(
                            kotlinx.serialization.json.JsonKt.Json(kotlinx.serialization.json.Json.Default, json -> {
                                json.setIgnoreUnknownKeys(true);
                                return kotlin.Unit.INSTANCE;
                            }), okhttp3.MediaType.get("application/json")))
                    .build();
            return fishIdServer;
        }

        /** Fish identification (one for the app: its client keeps the answers for photos sent again). */
        synchronized FishIdRepository fishIdRepository() {
            // FishIdClient wraps an API proxy from the shared fishIdServer(). The repository is
            // shared by every StateStore built in injectFishIdFragment.
            if (fishIdRepository == null) fishIdRepository = new FishIdRepository(new FishIdClient(fishIdServer().create(FishIdApi.class)));
            return fishIdRepository;
        }

        /** The view model of the fish ID prediction report dialog (BaseDialogFragment6 asks for it). */
        public PredictionReportRepository predictionReportRepository() {
            // A new repository and a new FishIdApiService proxy per call, both over the shared
            // Retrofit.
            return new PredictionReportRepository(fishIdServer().create(FishIdApiService.class),
                    new ConnectivityChecker(context), userAccountManager());
        }

        /** The view model of the species report dialog (BaseDialogFragment4 asks for it). */
        public unnamed.SpeciesReportViewModel speciesReportViewModel() {
            // A new view model per call over the authenticated species client.
            return new unnamed.SpeciesReportViewModel(speciesRegionApi(), new ConnectivityChecker(context));
        }

        //region water stations
        private unnamed.WaterStationFavouriteRepositoryImpl waterStationRepository;

        /** The water stations of the water station server and the user's favourites, one per app. */
        public synchronized unnamed.StationSource waterStationRepository() {
            // StationRemoteSource is given tokenManager() itself, so the first call builds
            // TokenManager. The repository also keeps this::tokenManager to fetch it later.
            if (waterStationRepository == null) waterStationRepository = new unnamed.WaterStationFavouriteRepositoryImpl(
                    new unnamed.StationRemoteSource(context, tokenManager()), appScope, appSettingsStore(),
                    new ConnectivityChecker(context), this::tokenManager);
            return waterStationRepository;
        }

        /** The water station list's view model (WaterStationViewModelFactory asks for it). */
        public unnamed.WaterStationListViewModel waterStationListViewModel() {
            // The three formatters are made once per view model and handed both to the view model
            // and to its WaterStationMapper, so both format with the same instances.
            unnamed.WaterHeightFormatter heights = new unnamed.WaterHeightFormatter(context);
            unnamed.FlowFormatter flows = new unnamed.FlowFormatter(context);
            units.DistanceConverter distances = new units.DistanceConverter(context);
            return new unnamed.WaterStationListViewModel(waterStationRepository(),
                    com.melvenix.fishingpoints.map.utils.BaseBuilder.getInstance(context), new ConnectivityChecker(context),
                    userAccountManager(), analyticsManager(), profileSyncManager(), appSettingsStore(), superwallManager(),
                    heights, flows, distances, new unnamed.WaterStationMapper(context, heights, flows, distances));
        }

        /** A water station's details (the details sheet's view model). */
        public unnamed.WaterStationViewModel waterStationViewModel() {
            return new unnamed.WaterStationViewModel(context, appSettingsStore(), waterStationRepository(), waterStationController());
        }

        /** The water station map screen's view model, on the screen's arguments. */
        public unnamed.WaterStationMapViewModel waterStationMapViewModel(androidx.lifecycle.SavedStateHandle handle) {
            // The handle comes from the caller and is not cached. ViewModelC's map has no entry
            // for this view model, so the caller supplies the handle.
            return new unnamed.WaterStationMapViewModel(waterStationRepository(), handle);
        }

        /** The water station map screen draws its map in the map type of the settings. */
        public void injectWaterStationMapFragment(unnamed.WaterStationMapFragment fragment) {
            // The fragment gets a new LoaderHolder, not the shared loaderHolder() that the app
            // class holds.
            unnamed.SessionFieldSetter.setHolderValue(fragment, new unnamed.LoaderHolder(context));
        }

        /** The water station report dialog logs its sends. */
        public void injectWaterStationReportFragment(unnamed.WaterStationReportFragment fragment) {
            // Only the shared logging repository is set; the fragment gets nothing else here.
            fragment.loggingRepository = loggingRepository();
        }
        //endregion
        //endregion
    }

    /**
     * Made by SingletonC.retainedComponentBuilder for Hilt's retained component manager. It keeps
     * nothing but the SingletonC.
     */
    private static final class ActivityRetainedCBuilder implements ActivityRetainedComponentBuilder {
        private final SingletonC singletonC;

        private ActivityRetainedCBuilder(SingletonC singletonC) {
            this.singletonC = singletonC;
        }

        @Override
        public ActivityRetainedCBuilder savedStateHandleHolder(SavedStateHandleHolder savedStateHandleHolder) {
            // The holder is checked for null and then dropped, because ActivityRetainedC does not
            // use saved state.
            Preconditions.checkNotNull(savedStateHandleHolder);
            return this;
        }

        @Override
        public ActivityRetainedComponent build() {
            // Each build makes a new retained component, each with its own RetainedLifecycleImpl.
            return new ActivityRetainedC(singletonC);
        }
    }

    /** Lives as long as an activity's view-model store, across configuration changes. */
    private static final class ActivityRetainedC implements GeneratedComponent, ActivityRetainedComponent,
            ActivityComponentManager.ActivityComponentBuilderEntryPoint,
            HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedLifecycleEntryPoint {
        private final SingletonC singletonC;
        /**
         * The lifecycle Hilt receives from getActivityRetainedLifecycle, one per retained
         * component.
         */
        private final RetainedLifecycleImpl lifecycle = new RetainedLifecycleImpl();

        private ActivityRetainedC(SingletonC singletonC) {
            this.singletonC = singletonC;
        }

        @Override
        public ActivityComponentBuilder activityComponentBuilder() {
            // Each call gives a new ActivityCBuilder, and a fresh ActivityC is built from it for
            // each activity.
            return new ActivityCBuilder(singletonC);
        }

        @Override
        public ActivityRetainedLifecycle getActivityRetainedLifecycle() {
            return lifecycle;
        }
    }

    private static final class ActivityCBuilder implements ActivityComponentBuilder {
        private final SingletonC singletonC;
        /**
         * Only checked before build. ActivityC is not given the activity; its injections use the
         * shared managers alone.
         */
        private Activity activity;

        private ActivityCBuilder(SingletonC singletonC) {
            this.singletonC = singletonC;
        }

        @Override
        public ActivityCBuilder activity(Activity activity) {
            this.activity = Preconditions.checkNotNull(activity);
            return this;
        }

        @Override
        public ActivityComponent build() {
            // Calling build() without activity() fails with an IllegalStateException naming
            // Activity.
            Preconditions.checkState(activity != null, "%s must be set", Activity.class.getCanonicalName());
            return new ActivityC(singletonC);
        }
    }

    /** One for each activity: injects the activities and hands out fragment and view components. */
    private static final class ActivityC implements GeneratedComponent, ActivityComponent,
            FragmentComponentManager.FragmentComponentBuilderEntryPoint,
            ViewComponentManager.ViewComponentBuilderEntryPoint,
            DefaultViewModelFactories.ActivityEntryPoint,
            HiltWrapper_HiltViewModelFactory_ActivityCreatorEntryPoint, WeatherAlertWebComponent,
            WeatherAlertsActivityInjector, unnamed.WelcomeActivityInjector, unnamed.SpeciesActivityInjector,
            unnamed.BackupRestore2ActivityInjector, unnamed.WeatherActivityInjector,
            unnamed.ChartDownloadActivityInjector, RadarActivityComponent, unnamed.SpeciesRegLocActivityInjector,
            MapsInjector, unnamed.Location2ActivityInjector, unnamed.LocationActivityInjector,
            unnamed.AdsConsentActivityInjector, unnamed.WeatherAlertsComponent, unnamed.ChartManagerCallback,
            unnamed.AccountActivityGeneratedInjector, unnamed.WeatherAlertsListener {
        private final SingletonC singletonC;

        private ActivityC(SingletonC singletonC) {
            this.singletonC = singletonC;
        }

        @Override
        public void injectWelcomeActivity(WelcomeActivity activity) {
            // The welcome screen gets the one OnboardingManager, the same instance that
            // OnboardingViewPagerViewModel receives.
            activity.onboardingManager = singletonC.onboardingManager();
        }

        /** The species screen resolves the regulation location when none is set. */
        @Override
        public void injectSpeciesActivity(com.melvenix.fishingpoints.species.ui.SpeciesActivity activity) {
            // The field named regulationLocationController receives the shared
            // RegulationLocationRepository.
            activity.regulationLocationController = singletonC.regulationLocationRepository();
        }

        /** The regulation location screen works through its view model: nothing to inject. */
        @Override
        public void injectSpeciesRegLocActivity(com.melvenix.fishingpoints.species.ui.SpeciesRegLocActivity activity) {
        }

        /** The alert web page has nothing to inject. */
        @Override
        public void injectWeatherAlertWebActivity(WeatherAlertWebActivity activity) {
        }

        @Override
        public void injectWeatherAlertsActivity(WeatherAlertsActivity activity) {
            // The shared WeatherAlertRepository, the same instance that WeatherActivity receives.
            activity.weatherAlertsManager = singletonC.weatherAlertRepository();
        }

        /** The alerts screen's injector under its other name. */
        @Override
        public void bindAlerts(WeatherAlertsActivity activity) {
            // Delegates, so both entry points set the same field the same way.
            injectWeatherAlertsActivity(activity);
        }

        /** The weather screen hands the alerts of its forecast to the alerts screen. */
        @Override
        public void injectWeatherActivity(WeatherActivity activity) {
            activity.alertManager = singletonC.weatherAlertRepository();
            activity.purchaseManager = singletonC.purchaseManager();
        }

        /** The radar screen gets its view model from the app component. */
        @Override
        public void inject(RadarActivity activity) {
            // The factory ignores modelClass and returns a new RadarViewModel for any class it is
            // asked for, so it must only be used for RadarViewModel; the cast is unchecked.
            activity.viewModelFactory = new ViewModelProvider.Factory() {
                @NonNull
                @Override
                @SuppressWarnings("unchecked")
                public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
                    return (T) singletonC.radarViewModel();
                }
            };
        }

        /** The backup screen has nothing to inject. */
        @Override
        public void injectBackupRestore2Activity(BackupRestore2Activity activity) {
        }

        /** The location picker's host (location2) has nothing to inject. */
        @Override
        public void injectLocation2Activity(com.melvenix.fishingpoints.forecasts.location2.ui.ForecastsLocationActivity activity) {
        }

        /** The other version's host of the same fragment (forecasts.location.ui) has nothing to inject either. */
        @Override
        public void injectLocationActivity(com.melvenix.fishingpoints.forecasts.location.ui.ForecastsLocationActivity activity) {
        }

        @Override
        public void injectAccountActivity(com.melvenix.fishingpoints.account.AccountActivity activity) {
            // AccountActivity's authManager field gets AuthManager2, the sign-in and logout
            // manager, not AuthManager.
            activity.authManager = singletonC.authManager2();
        }

        @Override
        public void injectChartDownloadActivity(com.melvenix.fishingpoints.charts.ChartDownloadActivity activity) {
            activity.chartDownloader = singletonC.chartDownloader();
        }

        /** The ads consent screen: the consent choice kept in the settings, analytics and purchases. */
        @Override
        public void injectAdsConsentActivity(com.melvenix.fishingpoints.other.AdsConsentActivity activity) {
            activity.settings = singletonC.appSettingsStore();
            activity.eventLogger = singletonC.analyticsManager();
            activity.purchaseHelper = singletonC.purchaseManager();
        }

        /** The chart manager takes its managers from the application; nothing to inject here. */
        @Override
        public void onChartManagerReady(ChartManagerActivity chartManagerActivity) {
        }

        /** The map screen: its layers, POIs and their server access. */
        @Override
        public void injectMaps(Maps maps) {
            // The map's GeoLayerManager brings mapLayerViewModel() with it. The token fields share
            // the single TokenManager and FpJwtManager with the layer requests.
            maps.geoLayerManager = singletonC.geoLayerManager();
            maps.layerLocation = singletonC.locationProvider();
            maps.poiController = singletonC.poiController();
            maps.tokenManager = singletonC.tokenManager();
            maps.loggingRepository = singletonC.loggingRepository();
            maps.jwtManager = singletonC.fpJwtManager();
        }

        @Override
        public FragmentComponentBuilder fragmentComponentBuilder() {
            return new FragmentCBuilder(singletonC);
        }

        @Override
        public ViewComponentBuilder viewComponentBuilder() {
            return new ViewCBuilder(singletonC);
        }

        @Override
        public DefaultViewModelFactories.InternalFactoryFactory getHiltInternalFactoryFactory() {
            // Hilt's internal factory uses the activity keys and a new ViewModelCBuilder, so view
            // models for activities are made by ViewModelC.
            return DefaultViewModelFactories_InternalFactoryFactory_Factory.newInstance(
                    getViewModelKeys(), new ViewModelCBuilder(singletonC));
        }

        /** The view models that ViewModelC makes. */
        @Override
        public Map<Class<?>, Boolean> getViewModelKeys() {
            // Only OnboardingViewPagerViewModel is marked for activities. Hilt's factory builds
            // just the classes in the key set and leaves other classes to the default factory,
            // even though ViewModelC's map also holds ForecastLocationViewModel and
            // MapLayerViewModel2.
            return Collections.<Class<?>, Boolean>singletonMap(OnboardingViewPagerViewModel.class, true);
        }

        @Override
        public ViewModelComponentBuilder getViewModelComponentBuilder() {
            return new ViewModelCBuilder(singletonC);
        }
    }

    private static final class FragmentCBuilder implements FragmentComponentBuilder {
        private final SingletonC singletonC;
        private Fragment fragment;

        private FragmentCBuilder(SingletonC singletonC) {
            this.singletonC = singletonC;
        }

        @Override
        public FragmentCBuilder fragment(Fragment fragment) {
            this.fragment = Preconditions.checkNotNull(fragment);
            return this;
        }

        @Override
        public FragmentComponent build() {
            Preconditions.checkState(fragment != null, "%s must be set", Fragment.class.getCanonicalName());
            // As with ActivityC, the fragment is only checked; FragmentC reads SingletonC alone.
            return new FragmentC(singletonC);
        }
    }

    /** One for each fragment: injects the fragments and dialogs. */
    private static final class FragmentC implements GeneratedComponent, FragmentComponent,
            ViewComponentManager.ViewWithFragmentComponentBuilderEntryPoint,
            DefaultViewModelFactories.FragmentEntryPoint, ComponentEntryPoint, TidesFragmentInjector, TideOverviewInjector,
            WeatherAlertsFragmentInjector, WeatherAlertDetailsFragmentInjector, WeatherDailyComponent, OtherSettingsFragmentInjector,
            UnitsSettingsFragmentInjector, RestoreConfirmDialogInjector, SpeciesInfoFragmentInjector,
            unnamed.SpeciesDetailFragmentInjector, unnamed.SpeciesSelectionListener,
            unnamed.EventListener, unnamed.ChartSelectListener, CatchPhotoDialogFragmentInjector, BottomSheetInjector,
            unnamed.Location2FragmentInjector, unnamed.SpotSelectionListener,
            unnamed.ScreenInjector, unnamed.FragmentInjector, unnamed.DialogComponent, unnamed.SpeciesComponent,
            unnamed.AccountSettingsFragmentInjector, unnamed.DeleteAccountFragmentInjector,
            unnamed.AccountSelectionListener2, unnamed.FishIdFragmentInjector,
            unnamed.PremiumFragmentGeneratedInjector, unnamed.SettingsFragmentInjector {
        private final SingletonC singletonC;

        private FragmentC(SingletonC singletonC) {
            this.singletonC = singletonC;
        }

        @Override
        public void onEvent(DebugDialogFragment dialog) {
            // The debug dialog gets the auth, token and chart managers: fpMapLayerController
            // receives LocationProvider and userDataManager receives TokenManager. Its first
            // injection can therefore build the whole token chain.
            dialog.authManager = singletonC.authManager2();
            dialog.fpJwtManager = singletonC.fpJwtManager();
            dialog.fpNLM = singletonC.ncatManager();
            dialog.fpMapLayerController = singletonC.locationProvider();
            dialog.onboardingManager = singletonC.onboardingManager();
            dialog.userDataManager = singletonC.tokenManager();
            dialog.profileSyncManager = singletonC.profileSyncManager();
            dialog.idTokenStore = singletonC.apiService();
        }

        /** The settings page of settings/SettingsFragmentBase: its analytics. */
        @Override
        public void injectSettingsFragment(com.melvenix.fishingpoints.ui_fragments.SettingsFragment fragment) {
            // A new AnalyticsTracker per fragment, built on the application Context.
            fragment.analytics = new analytics.AnalyticsTracker(singletonC.context);
        }

        /** The premium offer (purchase screens of other versions): its controllers and experiment. */
        @Override
        public void injectPremiumFragment(unnamed.PremiumFragment fragment) {
            unnamed.PremiumFragmentInjector.injectFpSettingsController(fragment, singletonC.appPreferences());
            // The radar controller slot receives a new FeatureFlags4 over the shared AppSettings2.
            unnamed.PremiumFragmentInjector.injectRadarController(fragment, new FeatureFlags4(singletonC.appSettings2()));
            unnamed.PremiumFragmentInjector.injectFpWaterStationController(fragment, singletonC.waterStationController());
            unnamed.PremiumFragmentInjector.injectFpNcController(fragment, singletonC.nauticalChartController());
            // The fragment gets a new DrawerAndPurchaseExperiment, not the cached one from
            // drawerAndPurchaseExperiment() that MoreInfo20View and MapLayerViewModel2 share. The
            // purchase sheet does the same.
            unnamed.PremiumFragmentInjector.injectDrawerAndPurchaseBtnsExPremiumExperiment(fragment, new Lb.DrawerAndPurchaseExperiment(singletonC.context));
        }

        @Override
        public void injectCatchWeightDialog(CatchWeightDialog dialog) {
            // Both catch dialogs share the one CatchConverter, which the species regulations also
            // use.
            dialog.catchConverter = singletonC.catchConverter();
        }

        @Override
        public void injectCatchLengthDialog(CatchLengthDialog dialog) {
            dialog.catchConverter = singletonC.catchConverter();
        }

        @Override
        public void injectCatchPhotoDialogFragment(CatchPhotoDialogFragment fragment) {
            // The dialog gets the app's coroutine scope, so work it starts there is not cancelled
            // when the dialog goes away.
            fragment.applicationScope = singletonC.appScope;
        }

        /** The restore confirmation takes nothing injected. */
        @Override
        public void injectRestoreConfirmDialog(RestoreConfirmDialog dialog) {
        }

        /** The fish ID screen: what its view model is made of. */
        @Override
        public void injectFishIdFragment(FishIdFragment fragment) {
            // A new StateStore per fragment, over the shared FishIdRepository and regulation
            // repository.
            FishIdInjector.injectModel(fragment, new StateStore(singletonC.context, singletonC.fishIdRepository(),
                    singletonC.regulationLocationRepository(), new ConnectivityChecker(singletonC.context),
                    singletonC.analyticsManager(), singletonC.appSettingsStore(), singletonC.loggingRepository()));
        }

        /** The species info reads the regulation location and the connection state. */
        @Override
        public void injectSpeciesInfoFragment(SpeciesInfoFragment fragment) {
            unnamed.SpeciesBinder.bindSpecies(fragment, singletonC.regulationLocationRepository());
            unnamed.SpeciesUiBinder.bind(fragment, new ConnectivityChecker(singletonC.context));
        }

        /** The species details read their view model only. */
        @Override
        public void injectSpeciesDetailFragment(com.melvenix.fishingpoints.species.ui.SpeciesDetailFragment fragment) {
        }

        /** The species regulations format their size limits in the user's units. */
        @Override
        public void onSpeciesSelected(com.melvenix.fishingpoints.species.ui.SpeciesRegulationsFragment fragment) {
            fragment.catchConverter = singletonC.catchConverter();
        }

        @Override
        public void injectFragment(TideFragment fragment) {
            fragment.distanceConverter = singletonC.unitFormatter();
        }

        @Override
        public void injectTideOverviewFragment(TideOverviewFragment fragment) {
            // RelativeDateFormatter is new for each fragment.
            fragment.dateTimeConverter = new RelativeDateFormatter(singletonC.context);
            fragment.tideHeightConverter = singletonC.unitFormatter();
        }

        @Override
        public void injectWeatherAlertsFragment(WeatherAlertsFragment fragment) {
            TransportSetters.setWeatherAlertsManager(fragment, singletonC.weatherAlertRepository());
            TransportSetters.setForecastLocationManager(fragment, singletonC.forecastManager());
            TransportSetters.setAnalyticsManager(fragment, singletonC.analyticsManager());
        }

        @Override
        public void injectWeatherAlertDetailsFragment(WeatherAlertDetailsFragment fragment) {
            unnamed.WeatherAlertsHostFieldInjector.injectAnalyticsManager(fragment, singletonC.analyticsManager());
            unnamed.WeatherAlertsHostFieldInjector.injectForecastManager(fragment, singletonC.forecastManager());
            unnamed.WeatherAlertsHostFieldInjector.injectWeatherAlertsManager(fragment, singletonC.weatherAlertRepository());
        }

        /** A day page of the weather screen: its unit converters, radar switch and radar layers. */
        @Override
        public void injectWeatherDailyFragment(WeatherDailyFragment fragment) {
            Context context = singletonC.context;
            // Every converter except distanceConverter is new for each fragment.
            // SpeedUnitsFormatter reads both the shared store and the default SharedPreferences.
            fragment.speedConverter = new SpeedUnitsFormatter(context, singletonC.appSettingsStore(),
                    PreferenceManager.getDefaultSharedPreferences(context));
            fragment.distanceConverter = singletonC.unitFormatter();
            fragment.pressureConverter = new TrendCalculator(context);
            fragment.weatherMapOverlaysManager = new WeatherMapOverlaysManager(context);
            fragment.temperatureConverter = new TemperatureSettings(context);
            fragment.precipitationConverter = new RainfallFormatter(context);
            // RadarController is new for each fragment but reads the shared AppSettings2.
            fragment.radarController = new RadarController(singletonC.appSettings2());
        }

        @Override
        public void injectOtherSettingsFragment(OtherSettingsFragment fragment) {
            fragment.magnetometerChecker = singletonC.appSettingsStore();
            fragment.compassRepository = singletonC.analyticsManager();
        }

        @Override
        public void injectUnitsSettingsFragment(UnitsSettingsFragment fragment) {
            fragment.fpWaterStationController = singletonC.waterStationController();
        }

        /** The web app's what's-new dialog: analytics, the settings it records itself in, the signed-in user. */
        @Override
        public void injectScreen(unnamed.WhatsNewDialog dialog) {
            // This dialog gets AuthManager, while the account screens get AuthManager2.
            dialog.analyticsManager = singletonC.analyticsManager();
            dialog.appPreferences = singletonC.appPreferences();
            dialog.auth = singletonC.authManager();
        }

        /** The older what's-new dialog, the notes dialog and the species dialogs take nothing injected. */
        @Override
        public void injectFragment(unnamed.WhatsNewDialog2 dialog) {
        }

        @Override
        public void injectDialog(unnamed.DialogInjector dialog) {
        }

        @Override
        public void injectDialog(com.melvenix.fishingpoints.species.ui.dialogs.SpeciesDialogInjector dialog) {
        }

        @Override
        public void injectAccountSettingsFragment(unnamed.AccountSettingsFragment fragment) {
            // The account settings combine shared managers with FishingDataManager.getInstance,
            // which this component does not create.
            fragment.prefsHelper = singletonC.profileSyncManager();
            fragment.fpDatabaseController = com.melvenix.fishingpoints.database.FishingDataManager.getInstance(singletonC.context);
            fragment.fpUserDataManager = singletonC.tokenManager();
            fragment.authManager = singletonC.authManager2();
        }

        @Override
        public void injectDeleteAccountFragment(com.melvenix.fishingpoints.account.ui.DeleteAccountFragment fragment) {
            // Each field takes the shared instance except the connectivity checker and the
            // listener, which are new. authService is the shared TokenAuthenticator.
            fragment.navigator = singletonC.loggingRepository();
            fragment.connectionCheck = new unnamed.ConnectivityChecker(singletonC.context);
            fragment.fpJwtManager = singletonC.fpJwtManager();
            fragment.authService = singletonC.tokenAuthenticator();
            fragment.connectionListener = new unnamed.ClientInfo.AppListener();
            fragment.authManager = singletonC.authManager2();
            fragment.userRepository = singletonC.userAccountManager();
        }

        /** The sync screen. */
        @Override
        public void onAccountSelected(com.melvenix.fishingpoints.account.ui.SyncFragment fragment) {
            fragment.connectionCheck = new unnamed.ConnectivityChecker(singletonC.context);
            fragment.authManager = singletonC.authManager2();
            fragment.zendeskManager = new unnamed.HelpCenterFeatures(singletonC.appSettings2());
            // The sync screen's help button is a new ZendeskHelpButton for each injection.
            fragment.zendeskUiHelper = singletonC.zendeskHelpButton();
        }

        /** The chart details format the zoom range with the user's units. */
        @Override
        public void onChartItemSelected(com.melvenix.fishingpoints.charts.ChartDetailsFragment fragment) {
            fragment.formatter = singletonC.unitFormatter();
        }

        /** The map's sheets: the map type, settings, analytics and paywall; each sheet's own fields. */
        @Override
        public void injectBottomSheet(BaseBottomSheetFragment3 sheet) {
            // The instanceof tests are separate ifs, not else-ifs. A sheet that is both a
            // BaseBottomSheetFragment and one of the later types gets both sets of fields.
            if (sheet instanceof BaseBottomSheetFragment) {
                BaseBottomSheetFragment base = (BaseBottomSheetFragment) sheet;
                base.mapTypeController = new MapTypeController(singletonC.context);
                base.appSettings = singletonC.appSettingsStore();
                base.analytics = singletonC.analyticsManager();
                // eventTracker receives the shared SuperwallManager.
                base.eventTracker = singletonC.superwallManager();
            }
            if (sheet instanceof unnamed.PremiumPurchaseSheet) {
                // The purchase sheet: the store, the sale, the analytics and the account's token.
                unnamed.PremiumPurchaseSheet purchase = (unnamed.PremiumPurchaseSheet) sheet;
                purchase.connectionCheck = new ConnectivityChecker(singletonC.context);
                purchase.saleManager = singletonC.saleManager();
                purchase.purchaseManager2 = singletonC.purchaseManager();
                purchase.superwallManager = singletonC.superwallManager();
                purchase.analyticsManager = singletonC.analyticsManager();
                purchase.fpUserDataManager = singletonC.tokenManager();
                // A new DrawerAndPurchaseExperiment for each sheet, while purchaseManager2 gets
                // the shared PurchaseManager.
                purchase.drawerAndPurchaseBtnsExPremiumExperiment = new Lb.DrawerAndPurchaseExperiment(singletonC.context);
            }
            if (sheet instanceof MapSettingsBottomSheetDialogFragment) {
                MapSettingsBottomSheetDialogFragment settings = (MapSettingsBottomSheetDialogFragment) sheet;
                settings.fpNcController = singletonC.nauticalChartController();
                settings.zendeskUiHelper = singletonC.zendeskHelpButton();
                settings.fpUserDataManager = singletonC.tokenManager();
            }
            if (sheet instanceof MapOverlaysSettingsSheet) {
                // The overlays sheet's own field setters (unnamed.FieldSetters).
                MapOverlaysSettingsSheet overlays = (MapOverlaysSettingsSheet) sheet;
                unnamed.FieldSetters.setAnalyticsManager(overlays, singletonC.analyticsManager());
                unnamed.FieldSetters.setSuperwallManager(overlays, singletonC.superwallManager());
                unnamed.FieldSetters.setLoggingRepository(overlays, singletonC.loggingRepository());
                unnamed.FieldSetters.setPoiController(overlays, singletonC.poiController());
                unnamed.FieldSetters.setWaterStationController(overlays, singletonC.waterStationController());
                unnamed.FieldSetters.setUserDataManager(overlays, singletonC.tokenManager());
                // setOkHttpClient receives a new ApiConfig, as injectOkHttpClient does for the POI
                // sheet below.
                unnamed.FieldSetters.setOkHttpClient(overlays, new ApiConfig(singletonC.context));
                unnamed.FieldSetters.setZendeskUiHelper(overlays, singletonC.zendeskHelpButton());
            }
            if (sheet instanceof unnamed.PoiDetailsBottomSheetDialogFragment) {
                // The POI details sheet's fields (unnamed.FieldInjector).
                unnamed.PoiDetailsBottomSheetDialogFragment poi = (unnamed.PoiDetailsBottomSheetDialogFragment) sheet;
                // The database comes from FishingDataManager.getInstance, which this component
                // does not create.
                unnamed.FieldInjector.injectDatabase(poi, com.melvenix.fishingpoints.database.FishingDataManager.getInstance(singletonC.context));
                unnamed.FieldInjector.injectOkHttpClient(poi, new ApiConfig(singletonC.context));
                unnamed.FieldInjector.injectPoiController(poi, singletonC.poiController());
                unnamed.FieldInjector.injectUserDataManager(poi, singletonC.tokenManager());
                unnamed.FieldInjector.injectAnalytics(poi, singletonC.loggingRepository());
            }
        }

        @Override
        public ViewWithFragmentComponentBuilder viewWithFragmentComponentBuilder() {
            return new ViewWithFragmentCBuilder(singletonC);
        }

        /** The location picker fragment (location2) has nothing but its two managers injected. */
        @Override
        public void injectLocation2Fragment(com.melvenix.fishingpoints.forecasts.location2.ui.ForecastsLocation2Fragment fragment) {
            unnamed.ForecastLocationSetter.setRepository(fragment, singletonC.appSettingsStore());
            unnamed.ForecastLocationSetter.setAnalytics(fragment, singletonC.analyticsManager());
        }

        /** The same fragment injected through the other version's base (HiltLocationFragment). */
        @Override
        public void onSpotSelected(com.melvenix.fishingpoints.forecasts.location2.ui.ForecastsLocation2Fragment fragment) {
            // Delegates, so both entry points inject the same two fields.
            injectLocation2Fragment(fragment);
        }

        /** The fragments' view models that ViewModelC makes. */
        private static Map<Class<?>, Boolean> fragmentViewModelKeys() {
            // A new map per call with the two view models that fragments may get from Hilt's
            // factory. OnboardingViewPagerViewModel appears only in the activity keys.
            Map<Class<?>, Boolean> keys = new java.util.HashMap<>();
            keys.put(MapLayerViewModel2.class, true);
            keys.put(ForecastLocationViewModel.class, true);
            return keys;
        }

        @Override
        public DefaultViewModelFactories.InternalFactoryFactory getHiltInternalFactoryFactory() {
            return DefaultViewModelFactories_InternalFactoryFactory_Factory.newInstance(
                    fragmentViewModelKeys(), new ViewModelCBuilder(singletonC));
        }
    }

    private static final class ViewCBuilder implements ViewComponentBuilder {
        private final SingletonC singletonC;
        private View view;

        private ViewCBuilder(SingletonC singletonC) {
            this.singletonC = singletonC;
        }

        @Override
        public ViewCBuilder view(View view) {
            this.view = Preconditions.checkNotNull(view);
            return this;
        }

        @Override
        public ViewComponent build() {
            Preconditions.checkState(view != null, "%s must be set", View.class.getCanonicalName());
            // ViewC holds nothing: the view is only checked, and no view is injected through this
            // component.
            return new ViewC();
        }
    }

    /** One for each view of an activity: injects the views. */
    private static final class ViewC implements GeneratedComponent, ViewComponent {
    }

    private static final class ViewWithFragmentCBuilder implements ViewWithFragmentComponentBuilder {
        private final SingletonC singletonC;
        private View view;

        private ViewWithFragmentCBuilder(SingletonC singletonC) {
            this.singletonC = singletonC;
        }

        @Override
        public ViewWithFragmentCBuilder view(View view) {
            this.view = Preconditions.checkNotNull(view);
            return this;
        }

        @Override
        public ViewWithFragmentComponent build() {
            Preconditions.checkState(view != null, "%s must be set", View.class.getCanonicalName());
            // Like ViewC, the view is only checked and the component built holds nothing.
            return new ViewWithFragmentC();
        }
    }

    /** One for each view of a fragment: no view of the app asks for it yet. */
    private static final class ViewWithFragmentC implements GeneratedComponent, ViewWithFragmentComponent {
    }

    private static final class ViewModelCBuilder implements ViewModelComponentBuilder {
        private final SingletonC singletonC;

        private ViewModelCBuilder(SingletonC singletonC) {
            this.singletonC = singletonC;
        }

        @Override
        public ViewModelCBuilder savedStateHandle(SavedStateHandle handle) {
            // The SavedStateHandle is checked and then dropped; no view model in ViewModelC's map
            // receives it.
            Preconditions.checkNotNull(handle);
            return this;
        }

        @Override
        public ViewModelCBuilder viewModelLifecycle(ViewModelLifecycle viewModelLifecycle) {
            Preconditions.checkNotNull(viewModelLifecycle);
            return this;
        }

        @Override
        public ViewModelComponent build() {
            // Each build gives a ViewModelC over the same SingletonC, and its view models get
            // their managers from there.
            return new ViewModelC(singletonC);
        }
    }

    /** Makes the view models of Hilt's factory. */
    private static final class ViewModelC implements GeneratedComponent, ViewModelComponent,
            HiltViewModelFactory.ViewModelFactoriesEntryPoint {
        private final SingletonC singletonC;

        private ViewModelC(SingletonC singletonC) {
            this.singletonC = singletonC;
        }

        @Override
        public Map<Class<?>, Provider<androidx.lifecycle.ViewModel>> getHiltViewModelMap() {
            // A new map on each call. Each provider builds a new view model when called, and the
            // ViewModelStore keeps that instance for its owner, so a screen keeps it across
            // configuration changes.
            Map<Class<?>, Provider<androidx.lifecycle.ViewModel>> models = new java.util.HashMap<>();
            models.put(OnboardingViewPagerViewModel.class,
                    () -> new OnboardingViewPagerViewModel(singletonC.context,
                            new OnboardingAnalyticsManager(singletonC.analyticsManager()),
                            singletonC.profileSyncManager(), singletonC.superwallManager(),
                            singletonC.onboardingRepository(), singletonC.onboardingManager()));
            // Uses the same method as BaseForecastActivity's factory, so both paths build the view
            // model the same way. MapLayerViewModel2, next, wraps the shared mapLayerViewModel(),
            // so all its instances see one set of layers.
            models.put(ForecastLocationViewModel.class, singletonC::forecastLocationViewModel);
            // The map settings sheet's layers section.
            models.put(MapLayerViewModel2.class,
                    () -> new MapLayerViewModel2(singletonC.context, singletonC.mapLayerViewModel(),
                            singletonC.saleManager(), singletonC.drawerAndPurchaseExperiment(),
                            singletonC.purchaseManager(), singletonC.analyticsManager(),
                            new DateFormatter(singletonC.context)));
            return models;
        }

        @Override
        public Map<Class<?>, Object> getHiltViewModelAssistedMap() {
            // There are no assisted view models, so the map is empty.
            return Collections.emptyMap();
        }
    }
}
