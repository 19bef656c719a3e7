/*
 * Declares a single request method that takes a request object and a pk1 callback.
 */
package unnamed;

import ads_mobile_sdk.pk1;

public interface AdFetcher {
    Object requestAd(Object request, pk1 callback);
}
