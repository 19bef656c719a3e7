/*
 * Waits up to five seconds for an ad response that an lt0 instance, built from the context, ad
 * unit ID and slot UUID, puts in its queue d. If nothing arrives in time, or the wait is
 * interrupted, it returns a response built from pd.w() with P(32768L) instead.
 */
package unnamed;

import ads_mobile_sdk.lt0;

import android.content.Context;

import java.util.concurrent.TimeUnit;

/** Fetches ad response */
public abstract class AdResponseFetcher {
  public static ads_mobile_sdk.pd fetchAdResponse(Context context, String adUnitId, String slotUuid) {
    lt0 fetcher = new lt0(context, adUnitId, slotUuid);
    ads_mobile_sdk.pd response = null;
    try {
      response = (ads_mobile_sdk.pd) fetcher.d.poll(5000L, TimeUnit.MILLISECONDS);
    } catch (InterruptedException e) {
      // Keep the interrupt status for the caller
      Thread.currentThread().interrupt();
    }

    if (response == null) {
      response =
          (ads_mobile_sdk.pd) ads_mobile_sdk.pd.w()
              .P(32768L)
              .a();
    }

    return response;
  }
}
