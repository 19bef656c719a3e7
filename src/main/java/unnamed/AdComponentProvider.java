/*
 * Supplies an ad object, its configuration and its size through three getters.
 */
package unnamed;

import ads_mobile_sdk.wo2;

public interface AdComponentProvider {
    wo2 getAd();
    ads_mobile_sdk.b71 getAdConfig();
    h62 getAdSize();
}
