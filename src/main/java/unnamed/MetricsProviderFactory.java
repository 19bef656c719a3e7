/*
 * Injection factory whose get reads DisplayMetrics from the supplier on each call, has the module
 * build a MetricsProvider from them, and passes the result through ProvisionChecks.checkNotNull.
 */
package unnamed;

import android.util.DisplayMetrics;

public final class MetricsProviderFactory implements FeatureConfigSource {
   private final MetricsModule module;
   private final ValueSupplier metricsProvider;

   public MetricsProviderFactory(MetricsModule module, ValueSupplier metricsProvider) {
      this.module = module;
      this.metricsProvider = metricsProvider;
   }

   public static MetricsProviderFactory create(MetricsModule module, ValueSupplier metricsProvider) {
      return new MetricsProviderFactory(module, metricsProvider);
   }

   public static MetricsProvider provideInstance(MetricsModule module, DisplayMetrics metrics) {
      return (MetricsProvider)ProvisionChecks.checkNotNull(module.provideMetrics(metrics));
   }

   @Override
   public MetricsProvider get() {
      // Nothing is cached here; each call asks the supplier and the module again.
      return provideInstance(this.module, (DisplayMetrics)this.metricsProvider.get());
   }
}
