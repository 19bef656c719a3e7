// Stand-in for com.google.android.libraries.ads.mobile.sdk.common.AdRequest (GMA Next-Gen SDK), which
// Maven Central does not serve. It carries the unit id, the Google extras and ad source extras.
package com.google.android.libraries.ads.mobile.sdk.common;

import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

/**
 * The values are kept with no getter, so nothing reads them; the SDK sends them with the ad
 * request.
 */
public final class AdRequest {
    private final String adUnitId;
    private final Bundle googleExtrasBundle;
    private final Map<Class<?>, Bundle> adSourceExtras;

    private AdRequest(Builder builder) {
        this.adUnitId = builder.adUnitId;
        this.googleExtrasBundle = builder.googleExtrasBundle;
        this.adSourceExtras = new HashMap<>(builder.adSourceExtras);
    }

    public static final class Builder {
        private final String adUnitId;
        private Bundle googleExtrasBundle = new Bundle();
        private final Map<Class<?>, Bundle> adSourceExtras = new HashMap<>();

        public Builder(String adUnitId) {
            this.adUnitId = adUnitId;
        }

        public Builder setGoogleExtrasBundle(Bundle extras) {
            googleExtrasBundle = extras;
            return this;
        }

        public Builder putAdSourceExtrasBundle(Class<?> adapterClass, Bundle extras) {
            adSourceExtras.put(adapterClass, extras);
            return this;
        }

        public AdRequest build() {
            return new AdRequest(this);
        }
    }
}
