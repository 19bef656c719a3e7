/*
 * Returns a fresh, empty AdData.Builder from Android ad services on each call.
 */
package unnamed;

import android.adservices.common.AdData;

public abstract class AdDataBuilderFactory {

  public static AdData.Builder createBuilder() {
    return new AdData.Builder();
  }
}
