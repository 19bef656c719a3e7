/*
 * Builds the ad request configuration by checking each of its twelve constructor arguments for
 * null and handing them, in the same order, to the io_2 superclass; the class adds no fields or
 * methods of its own.
 */
package unnamed;

import java.util.Objects;
import java.util.Optional;

public final class AdRequestConfig extends ads_mobile_sdk.io_2 {

  public AdRequestConfig(
      final String adUnitId,
      final ads_mobile_sdk.z1 requestOptions,
      final ads_mobile_sdk.hv appTracking,
      final ads_mobile_sdk.mi3 requestTransactionHistory,
      final Optional collectorConfig,
      final ads_mobile_sdk.y2 adRequestFactoryConfig,
      final ads_mobile_sdk.ih0 appDetails,
      final TimeProvider timeProvider,
      final ads_mobile_sdk.hf2 fingerprintProvider,
      final ads_mobile_sdk.z03 metricsLoggerConfig,
      final ads_mobile_sdk.eg2 timeoutConfig,
      final SignalCollectionHelpers signalCollectionHelpers) {
    // Arguments are evaluated left to right, so the first null throws NullPointerException before
    // io_2's constructor runs; collectorConfig must itself be a non-null Optional, with absence
    // given as an empty Optional.
    super(
        Objects.requireNonNull(adUnitId),
        Objects.requireNonNull(requestOptions),
        Objects.requireNonNull(appTracking),
        Objects.requireNonNull(requestTransactionHistory),
        Objects.requireNonNull(collectorConfig),
        Objects.requireNonNull(adRequestFactoryConfig),
        Objects.requireNonNull(appDetails),
        Objects.requireNonNull(timeProvider),
        Objects.requireNonNull(fingerprintProvider),
        Objects.requireNonNull(metricsLoggerConfig),
        Objects.requireNonNull(timeoutConfig),
        Objects.requireNonNull(signalCollectionHelpers));
  }
}
