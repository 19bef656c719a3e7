/*
 * Produces a DisplayConfig on each get() by reading DisplayMetrics from a supplier and handing
 * them to the module's createConfig.
 */
package unnamed;

import android.util.DisplayMetrics;

public final class MetricsFactory implements FeatureConfigSource {
    private final MetricsModule module;
    private final ValueSupplier metricsProvider;

    public MetricsFactory(MetricsModule module, ValueSupplier metricsProvider) {
        this.module = module;
        this.metricsProvider = metricsProvider;
    }

    public static MetricsFactory create(MetricsModule module, ValueSupplier metricsProvider) {
        return new MetricsFactory(module, metricsProvider);
    }

    public static DisplayConfig provideConfig(MetricsModule module, DisplayMetrics displayMetrics) {
        // The module's result goes through ProvisionChecks.checkNotNull before the cast to
        // DisplayConfig.
        return (DisplayConfig) ProvisionChecks.checkNotNull(module.createConfig(displayMetrics));
    }

    @Override
    public DisplayConfig get() {
        // Metrics are fetched anew on every call, so nothing is cached between calls.
        return provideConfig(module, (DisplayMetrics) metricsProvider.get());
    }
}
