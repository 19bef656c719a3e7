/*
 * Builds FP_Geocoder2 instances for dependency injection, taking the Context and
 * ConnectivityChecker from two separate providers.
 */
package com.melvenix.fishingpoints.forecasts.utils.geocoder;

import android.content.Context;

import javax.inject.Provider;
import unnamed.ConnectivityChecker;

public final class FP_Geocoder2_Factory implements Provider {
  private final Provider contextProvider;

  private final Provider connectionCheckProvider;

  /**
   * Private, so callers go through create.
   */
  private FP_Geocoder2_Factory(Provider contextProvider,
      Provider connectionCheckProvider) {
    this.contextProvider = contextProvider;
    this.connectionCheckProvider = connectionCheckProvider;
  }

  public static FP_Geocoder2_Factory create(Provider contextProvider,
      Provider connectionCheckProvider) {
    return new FP_Geocoder2_Factory(contextProvider, connectionCheckProvider);
  }

  /**
   * Builds directly from ready values, without consulting any provider.
   */
  public static FP_Geocoder2 newInstance(Context context, ConnectivityChecker connectionCheck) {
    return new FP_Geocoder2(context, connectionCheck);
  }

  @Override
  public FP_Geocoder2 get() {
    // Each call reads both providers again and returns a new FP_Geocoder2. The casts throw
    // ClassCastException if a provider yields another type.
    return newInstance((Context)contextProvider.get(), (ConnectivityChecker)connectionCheckProvider.get());
  }
}
