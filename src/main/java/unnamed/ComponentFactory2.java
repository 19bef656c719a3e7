/*
 * Hand-written dependency graph in the Dagger style: the builder takes one required
 * PerfDependencies module, and build creates a Component that turns that module into one provider
 * per dependency. Those providers feed a single ComponentFactoryImpl provider wrapped in
 * DoubleCheck, so provideResult hands out one lazily created ComponentResult per component.
 */
package unnamed;

public abstract class ComponentFactory2 {
    public static Builder builder() {
        return new Builder();
    }

    /**
     * Builds an instance of {@link ComponentProvider} with Dagger.
     */
    public static final class Builder {
        private PerfDependencies module;

        private Builder() {
        }

        /**
         * Sets the given module on the component being built.
         */
        public Builder setModule(PerfDependencies f) {
            // Null is rejected here, and build separately rejects a builder on which setModule was
            // never called.
            this.module = (PerfDependencies) Preconditions.checkNotNull(f);
            return this;
        }

        /**
         * Returns a new {@link ComponentProvider} built from the arguments given to the builder.
         */
        public ComponentProvider build() {
            Preconditions.checkBuilderRequirement(this.module, PerfDependencies.class);
            return new Component(this.module);

        }
    }

    private static final class Component implements ComponentProvider {
        /**
         * Wrapped in DoubleCheck, so the ComponentResult is built on the first get and the same
         * instance is returned afterwards, also under concurrent calls.
         */
        private Provider<ComponentResult> componentProvider;

        private final Component self;
        private Provider<RuntimeConfig> runtimeConfigProvider;
        private Provider<AppConfig> appConfigProvider;
        private Provider<NetworkConfig> networkConfigProvider;
        private Provider<RemoteConfigManager> remoteConfigManagerProvider;
        private Provider<SessionManager> sessionManagerProvider;
        private Provider timerProvider;
        private Provider clockProvider;


        private Component(PerfDependencies f) {
            this.self = this;
            this.init(f);
        }

        /**
         * Every per-dependency provider must exist before the combined provider is created,
         * because ComponentFactoryImpl.create receives them as arguments.
         */
        private void init(PerfDependencies f3) {
            this.runtimeConfigProvider = RuntimeConfigFactory.create(f3);
            this.appConfigProvider = AppConfigFactory.create(f3);
            this.networkConfigProvider = NetworkConfigFactory.create(f3);
            this.remoteConfigManagerProvider = RemoteConfigManagerFactory.create(f3);
            this.sessionManagerProvider = SessionManagerFactory.create(f3);
            this.timerProvider = TimerFactory.create(f3);
            // Kept in a local so the same factory instance is both stored in the field and passed
            // to the combined provider.
            ClockFactory clockFactory = ClockFactory.create(f3);

            this.clockProvider = clockFactory;
            this.componentProvider = DoubleCheck.provider(ComponentFactoryImpl.create(
                    this.runtimeConfigProvider,
                    this.appConfigProvider,
                    this.networkConfigProvider,
                    this.remoteConfigManagerProvider,
                    this.sessionManagerProvider,
                    this.timerProvider,
                    clockFactory));
        }


        @Override
        public ComponentResult provideResult() {
            return this.componentProvider.get();
        }
    }
}
