/*
 * Builds the app's object graph. The Builder collects module instances, creates defaults for the
 * modules it has no setter for, and hands the four set-only modules to gub.a together with their
 * classes. It then passes all eleven modules to AppComponentImpl. That constructor wraps each
 * module factory in zq4.a, in an order where every provider is created after the providers it
 * takes. The AppGraph accessors then read objects through those stored providers, except
 * threadConfig() and foregroundLimiter(), which call static provide methods directly.
 */
package unnamed;

import android.app.Application;

import java.util.concurrent.Executor;

public abstract class AppComponent
{
    /**
     * The Builder constructor is private, so this is the way callers obtain a Builder.
     */
    public static Builder newBuilder() {
        return new Builder();
    }

    public static final class Builder {
        /**
         * platformModule, cacheModule, networkModule, dataModule, threadModule and schedulerModule
         * have no setter in this Builder, so build() always fills them with new default instances.
         */
        private GrpcChannelFactory platformModule;
        private CacheModule cacheModule;
        private AppModule appModule;
        private NetworkModule networkModule;
        private ServiceModule serviceModule;
        private NetworkConfigModule networkConfigModule;
        private DataModule dataModule;
        private ThreadModule threadModule;
        private ForegroundLimiterConfig schedulerModule;
        private StorageModule storageModule;
        private SettingsModule settingsModule;

        /**
         * The argument is passed through gub.b and stored in networkConfigModule; the
         * networkModule field is left untouched and keeps its default from build().
         */
        public Builder setNetworkModule(NetworkConfigModule networkModule) {
            this.networkConfigModule = (NetworkConfigModule) gub.b(networkModule);
            return this;
        }

        public Builder setStorageModule(StorageModule storageModule) {
            this.storageModule = (StorageModule) gub.b(storageModule);
            return this;
        }

        public Builder setAppModule(AppModule appModule) {
            this.appModule = (AppModule) gub.b(appModule);
            return this;
        }

        /**
         * Defaults are written back into the builder fields, so calling build() twice on one
         * Builder yields two AppComponentImpl objects that share the same default module
         * instances. The four modules given to gub.a (app, service, storage, settings) can only
         * come from their setters.
         */
        public AppGraph build() {
            if (this.platformModule == null) {
                this.platformModule = new GrpcChannelFactory();
            }

            if (this.cacheModule == null) {
                this.cacheModule = new CacheModule();
            }

            gub.a(this.appModule, AppModule.class);
            if (this.networkModule == null) {
                this.networkModule = new NetworkModule();
            }

            gub.a(this.serviceModule, ServiceModule.class);
            if (this.networkConfigModule == null) {
                this.networkConfigModule = new NetworkConfigModule();
            }

            if (this.dataModule == null) {
                this.dataModule = new DataModule();
            }

            if (this.threadModule == null) {
                this.threadModule = new ThreadModule();
            }

            if (this.schedulerModule == null) {
                this.schedulerModule = new ForegroundLimiterConfig();
            }

            gub.a(this.storageModule, StorageModule.class);
            gub.a(this.settingsModule, SettingsModule.class);
            // Arguments are positional and must follow the AppComponentImpl constructor's
            // parameter order exactly; swapping two modules of different types fails to compile,
            // but the order is the only link between each field and its parameter.
            return new AppComponent.AppComponentImpl(this.platformModule, this.cacheModule, this.appModule, this.networkModule, this.serviceModule, this.networkConfigModule, this.dataModule, this.threadModule, this.schedulerModule, this.storageModule, this.settingsModule);
        }

        public Builder setSettingsModule(SettingsModule module) {
            this.settingsModule = (SettingsModule) gub.b(module);
            return this;
        }

        public Builder setServiceModule(ServiceModule serviceModule) {
            this.serviceModule = (ServiceModule) gub.b(serviceModule);
            return this;
        }

        private Builder() { }
    }

    private static final class AppComponentImpl implements AppGraph {
        /**
         * Each provider field holds what zq4.a returned for one factory, except
         * threadConfigProvider, which holds the ThreadConfigFactory itself.
         */
        private y7c applicationProvider;

        private y7c applicationStateProvider;

        private y7c grpcChannelTargetProvider;

        private y7c grpcChannelProvider;

        private y7c cacheReadProvider;

        private y7c cacheWriteProvider;

        private y7c cacheMainProvider;

        private y7c cacheBundleProvider;

        private y7c networkClientProvider;

        private y7c serviceClientProvider;

        private y7c serviceEndpointProvider;

        private y7c storageClientProvider;

        private y7c networkConfigProvider;

        private y7c networkConfigAdapterProvider;

        private y7c storageSettingsProvider;

        private y7c dataSourceProvider;

        private y7c threadConfigProvider;

        private y7c eligibleCampaignsCacheProvider;

        private y7c dataMonitorSourceProvider;

        private y7c dataMonitorProvider;

        private y7c defaultInstanceProvider;

        private y7c dataStoreSourceProvider;

        private y7c dataStoreProvider;

        private y7c settingsSourceProvider;

        private y7c pendingCallbackRegistryProvider;

        private y7c backgroundExecutorProvider;

        private y7c mainExecutorProvider;

        private final AppComponent.AppComponentImpl rplSeeOtherSelfrpl = this;

        /**
         * Kept because threadConfig() and foregroundLimiter() build their results from these
         * modules on every call instead of reading a stored provider.
         */
        private final ThreadModule threadModule;

        private final ForegroundLimiterConfig foregroundLimiterConfig;

        private AppComponentImpl(GrpcChannelFactory grpcChannelFactory, CacheModule cacheModule, AppModule appModule, NetworkModule networkModule, ServiceModule serviceModule, NetworkConfigModule networkConfigModule, DataModule dataModule, ThreadModule threadModule, ForegroundLimiterConfig foregroundLimiterConfig, StorageModule storageModule, SettingsModule settingsModule) {
            // Assigned before initialize() runs, although initialize() receives the same modules
            // as parameters and does not read these fields.
            this.threadModule = threadModule;
            this.foregroundLimiterConfig = foregroundLimiterConfig;

            initialize(grpcChannelFactory, cacheModule, appModule, networkModule, serviceModule, networkConfigModule, dataModule, threadModule, foregroundLimiterConfig, storageModule, settingsModule);
        }

        // Providers are created in dependency order; each one only uses providers set up before it.
        private void initialize(GrpcChannelFactory grpcChannelFactory, CacheModule cacheModule, AppModule appModule, NetworkModule networkModule, ServiceModule serviceModule, NetworkConfigModule networkConfigModule, DataModule dataModule, ThreadModule threadModule, ForegroundLimiterConfig foregroundLimiterConfig, StorageModule storageModule, SettingsModule settingsModule) {
            // Created first because the application-state, network-client, data-source,
            // campaigns-cache, data-monitor and data-store providers all take it.
            applicationProvider = zq4.a(AppModuleApplicationFactory.create(appModule));
            applicationStateProvider = zq4.a(ApplicationStateFactory.create(applicationProvider));
            grpcChannelTargetProvider = zq4.a(GrpcChannelTargetFactory.create(grpcChannelFactory));
            // Depends on grpcChannelTargetProvider, which must already be set on the line above or
            // a null provider would be passed in.
            grpcChannelProvider = zq4.a(GrpcChannelProviderFactory.create(grpcChannelFactory, grpcChannelTargetProvider));
            cacheReadProvider = zq4.a(CacheReadFactory.create(cacheModule));
            cacheWriteProvider = zq4.a(CacheWriteFactory.create(cacheModule));
            cacheMainProvider = zq4.a(CacheMainFactory.create(cacheModule));
            // The bundle factory takes the three cache providers, so those must be assigned first.
            cacheBundleProvider = zq4.a(CacheBundleFactory.create(cacheReadProvider, cacheWriteProvider, cacheMainProvider));
            networkClientProvider = zq4.a(NetworkClientFactory.create(networkModule, applicationProvider));
            serviceClientProvider = zq4.a(ServiceClientFactory.create(serviceModule));
            serviceEndpointProvider = zq4.a(ServiceEndpointFactory.create(serviceModule));
            // The storage client comes before networkConfigProvider, whose factory takes it as
            // input.
            storageClientProvider = zq4.a(StorageClientFactory.create(storageModule));
            networkConfigProvider = zq4.a(NetworkConfigFactory.create(networkConfigModule, storageClientProvider));
            networkConfigAdapterProvider = zq4.a(NetworkConfigAdapterFactory.create(networkConfigModule, networkConfigProvider));
            storageSettingsProvider = zq4.a(StorageSettingsFactory.create(storageModule));
            dataSourceProvider = zq4.a(DataSourceFactory.create(dataModule, applicationProvider));
            // Unlike the other providers this factory is not wrapped in zq4.a; the same factory
            // object is passed to the campaigns-cache and data-store factories below.
            ThreadConfigFactory threadConfigFactory = (ThreadConfigFactory) (threadConfigProvider = ThreadConfigFactory.create(threadModule));
            eligibleCampaignsCacheProvider = zq4.a(EligibleCampaignsCacheFactory.create(dataSourceProvider, applicationProvider, threadConfigFactory));
            dataMonitorSourceProvider = zq4.a(DataMonitorSourceFactory.create(dataModule, applicationProvider));
            dataMonitorProvider = zq4.a(DataMonitorFactory.create(dataMonitorSourceProvider));
            defaultInstanceProvider = zq4.a(DefaultInstanceFactory.create());
            dataStoreSourceProvider = zq4.a(DataStoreSourceFactory.create(dataModule, applicationProvider));
            dataStoreProvider = zq4.a(DataStoreFactory.create(dataStoreSourceProvider, threadConfigProvider));
            settingsSourceProvider = zq4.a(SettingsSourceFactory.create(settingsModule));
            // The pending-callback registry uses the app module and the settings source provider
            // built on the previous line.
            pendingCallbackRegistryProvider = zq4.a(PendingCallbackRegistryFactory.create(appModule, settingsSourceProvider));
            backgroundExecutorProvider = zq4.a(BackgroundExecutorFactory.create(settingsModule));
            mainExecutorProvider = zq4.a(MainExecutorFactory.create(settingsModule));
        }

        @Override
        public ForegroundLimiter foregroundLimiter() {
            // A new call to provideForegroundLimiter is made on every call, each time with the
            // same config instance.
            return ForegroundLimiterFactory.provideForegroundLimiter(this.foregroundLimiterConfig);
        }

        @Override
        public NetworkConfig networkConfig() {
            // Each accessor casts the provider's get() result; if a factory produced another type,
            // the cast throws ClassCastException at the call site.
            return (NetworkConfig) networkConfigProvider.get();
        }

        @Override
        public DataMonitor dataMonitor() {
            return (DataMonitor) dataMonitorProvider.get();
        }

        @Override
        public ApplicationState applicationState() {
            return (ApplicationState) applicationStateProvider.get();
        }

        @Override
        public DataStore dataStore() {
            return (DataStore) dataStoreProvider.get();
        }

        @Override
        public RemoteClient networkClient() {
            return (RemoteClient) networkClientProvider.get();
        }

        @Override
        public ThreadConfig threadConfig() {
            // Calls provideThreadConfig on the thread module each time and does not go through
            // threadConfigProvider.
            return ThreadConfigFactory.provideThreadConfig(this.threadModule);
        }

        @Override
        public GrpcChannel grpcChannel() {
            return (GrpcChannel) grpcChannelProvider.get();
        }

        @Override
        public Application application() {
            return (Application) applicationProvider.get();
        }

        @Override
        public ServiceEndpoint serviceEndpoint() {
            return (ServiceEndpoint) serviceEndpointProvider.get();
        }

        @Override
        public Executor mainExecutor() {
            return (Executor) mainExecutorProvider.get();
        }

        @Override
        public StorageSettings storageSettings() {
            return (StorageSettings) storageSettingsProvider.get();
        }

        @Override
        public PendingCallbackRegistry pendingCallbackRegistry() {
            return (PendingCallbackRegistry) pendingCallbackRegistryProvider.get();
        }

        @Override
        public CacheBundle cacheBundle() {
            return (CacheBundle) cacheBundleProvider.get();
        }

        @Override
        public EligibleCampaignsCache eligibleCampaignsCache() {
            return (EligibleCampaignsCache) eligibleCampaignsCacheProvider.get();
        }

        @Override
        public Executor backgroundExecutor() {
            return (Executor) backgroundExecutorProvider.get();
        }

        @Override
        public RemoteClient serviceClient() {
            return (RemoteClient) serviceClientProvider.get();
        }

        @Override
        public StorageClient storageClient() {
            return (StorageClient) storageClientProvider.get();
        }
    }
}
