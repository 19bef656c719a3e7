/*
 * A factory that, on each get, fetches DisplayMetrics from the supplier and asks the MetricsModule
 * for a config built from them. The result passes through ProvisionChecks.requireProvided before
 * it is returned. The static createFromMetrics does the same work for callers that already hold
 * metrics.
 */
package unnamed;

import android.util.DisplayMetrics;

public final class MetricsProviderFactory2 implements FeatureConfigSource {
    private final MetricsModule configProvider;
    private final ValueSupplier metricsSupplier;

    public MetricsProviderFactory2(MetricsModule configProvider, ValueSupplier metricsSupplier) {
        this.configProvider = configProvider;
        this.metricsSupplier = metricsSupplier;
    }

    public static MetricsProviderFactory2 create(MetricsModule configProvider, ValueSupplier metricsSupplier) {
        return new MetricsProviderFactory2(configProvider, metricsSupplier);
    }

    public static IWrappedConfigProvider createFromMetrics(MetricsModule configProvider, DisplayMetrics metrics) {
        return (IWrappedConfigProvider) ProvisionChecks.requireProvided(configProvider.provideConfig(metrics));
    }

    @Override
    public IWrappedConfigProvider get() {
        return createFromMetrics(this.configProvider, (DisplayMetrics) this.metricsSupplier.get());
    }
}
