/*
 * Assembles a dependency graph from one application Context: builder() returns a Builder,
 * setApplicationContext stores the Context, and build() hands it to a new AppComponent. The
 * constructor runs initialize, which assigns every provider field once, each from factories and
 * the fields set before it. Callers then read two results, getPrimaryProvider for the SyncStore
 * and getSecondaryProvider for the SyncService, each fetched from its supplier at call time. The
 * Context must be set before build() is called.
 */
package unnamed;

import android.content.Context;

abstract class DaggerFactory {

    public static Component.Builder builder() {
        return new Builder();
    }

    private static final class AppComponent extends Component {
        private final AppComponent appComponent;
        private ValueSupplier sourceProvider;

        private ValueSupplier contextServiceProvider;

        private ValueSupplier contextProvider;

        private ValueSupplier registryProvider;

        private ValueSupplier schemaProvider;

        private ValueSupplier packageNameProvider;

        private ValueSupplier syncStoreProvider;

        private ValueSupplier schedulingConfigProvider;

        private ValueSupplier workSchedulerProvider;

        private ValueSupplier schedulerProvider;

        private ValueSupplier uploaderProvider;

        private ValueSupplier workInitializerProvider;

        private ValueSupplier secondaryProvider;

        private AppComponent(Context applicationContextParam) {
            this.appComponent = this;
            initialize(applicationContextParam);
        }

        /**
         * Field order matters: each create call reads fields assigned above it, and a field read
         * before its assignment is still null. Moving a line above its inputs would therefore hand
         * a null supplier to that factory. For example, schedulerProvider needs sourceProvider,
         * registryProvider, workSchedulerProvider and syncStoreProvider, and all of them are set
         * earlier.
         */
        private void initialize(final Context applicationContextParam) {
            this.sourceProvider = DoubleCheck.provider(SourceFactory.create());
            this.contextProvider = InstanceFactory.create(applicationContextParam);
            this.contextServiceProvider = ContextServiceFactory.create(contextProvider, WallClockFactory.create(), UptimeClockFactory.create());
            // The cast needs contextServiceProvider to still hold the ContextServiceFactory
            // instance itself; if any other supplier were stored there, this line would throw
            // ClassCastException.
            this.registryProvider = DoubleCheck.provider(RegistryFactory.create(this.contextProvider, (ContextServiceFactory) contextServiceProvider));
            this.schemaProvider = SchemaFactory.create(this.contextProvider, SchemaVersionFactory.create(), DbNameFactory.create());
            this.packageNameProvider = DoubleCheck.provider(PackageNameFactory.create(this.contextProvider));
            this.syncStoreProvider = DoubleCheck.provider(SyncStoreFactory.create(WallClockFactory.create(), UptimeClockFactory.create(), StoreConfigFactory.create(), this.schemaProvider, this.packageNameProvider));
            this.schedulingConfigProvider = SchedulingConfigFactory.create(WallClockFactory.create());
            // The same cast rule holds for schedulingConfigProvider, which must remain a
            // SchedulingConfigFactory instance.
            this.workSchedulerProvider = WorkSchedulerFactory.create(this.contextProvider, this.syncStoreProvider, (SchedulingConfigFactory) this.schedulingConfigProvider, UptimeClockFactory.create());
            this.schedulerProvider = SchedulerFactory.create(this.sourceProvider, this.registryProvider, (WorkSchedulerFactory) this.workSchedulerProvider, this.syncStoreProvider, this.syncStoreProvider);
            // syncStoreProvider fills three parameters here and two each in the scheduler and work
            // initializer lines, so all of those parameters receive the same supplier object.
            this.uploaderProvider = UploaderFactory.create(this.contextProvider, this.registryProvider, this.syncStoreProvider, this.workSchedulerProvider, this.sourceProvider, this.syncStoreProvider, WallClockFactory.create(), UptimeClockFactory.create(), this.syncStoreProvider);
            this.workInitializerProvider = WorkInitializerFactory.create(this.sourceProvider, this.syncStoreProvider, this.workSchedulerProvider, this.syncStoreProvider);
            this.secondaryProvider = DoubleCheck.provider(SyncServiceFactory.create(WallClockFactory.create(), UptimeClockFactory.create(), this.schedulerProvider, this.uploaderProvider, this.workInitializerProvider));
        }

        @Override
        SyncStore getPrimaryProvider() {
            // Calls get() on every request and then casts; the cast throws if the supplier yields
            // anything other than a SyncStore.
            return (SyncStore)syncStoreProvider.get();
        }

        @Override
        SyncService getSecondaryProvider() {
            // Same pattern as above: get() runs on every call and the result is cast to
            // SyncService.
            return (SyncService)secondaryProvider.get();
        }
    }

    private static final class Builder implements Component.Builder {
        private Context applicationContext;

        @Override
        public Builder setApplicationContext(Context applicationContextParam) {
            this.applicationContext = (Context) Preconditions.checkNotNull(applicationContextParam);
            return this;
        }

        @Override
        public Component build() {
            Preconditions.checkBuilderRequirement(this.applicationContext, Context.class);
            return new AppComponent(this.applicationContext);
        }
    }
}
