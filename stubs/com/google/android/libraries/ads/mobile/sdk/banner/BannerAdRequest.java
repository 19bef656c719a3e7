// Stand-in for com.google.android.libraries.ads.mobile.sdk.banner.BannerAdRequest (GMA Next-Gen
// SDK), which Maven Central does not serve. It carries the unit id, size and ad source extras.
package com.google.android.libraries.ads.mobile.sdk.banner;

import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

/**
 * The kept values are never read, since AdView.loadAd here ignores the request, unlike the SDK,
 * which sends them to fetch the banner.
 */
public final class BannerAdRequest {
    private final String adUnitId;
    private final AdSize adSize;
    private final Map<Class<?>, Bundle> adSourceExtras;

    private BannerAdRequest(Builder builder) {
        this.adUnitId = builder.adUnitId;
        this.adSize = builder.adSize;
        this.adSourceExtras = new HashMap<>(builder.adSourceExtras);
    }

    public static final class Builder {
        private final String adUnitId;
        private final AdSize adSize;
        private final Map<Class<?>, Bundle> adSourceExtras = new HashMap<>();

        public Builder(String adUnitId, AdSize adSize) {
            this.adUnitId = adUnitId;
            this.adSize = adSize;
        }

        public Builder putAdSourceExtrasBundle(Class<?> adapterClass, Bundle extras) {
            adSourceExtras.put(adapterClass, extras);
            return this;
        }

        public BannerAdRequest build() {
            return new BannerAdRequest(this);
        }
    }
}
