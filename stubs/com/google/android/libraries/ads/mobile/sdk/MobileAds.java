// Stand-in for com.google.android.libraries.ads.mobile.sdk.MobileAds (GMA Next-Gen SDK), which
// Maven Central does not serve. Initialisation completes at once with no mediation adapters.
package com.google.android.libraries.ads.mobile.sdk;

import android.content.Context;

import com.google.android.libraries.ads.mobile.sdk.common.RequestConfiguration;
import com.google.android.libraries.ads.mobile.sdk.initialization.InitializationConfig;
import com.google.android.libraries.ads.mobile.sdk.initialization.InitializationStatus;
import com.google.android.libraries.ads.mobile.sdk.initialization.OnAdapterInitializationCompleteListener;

public final class MobileAds {
    private static RequestConfiguration requestConfiguration;

    private MobileAds() {
    }

    public static void initialize(Context context, InitializationConfig config, OnAdapterInitializationCompleteListener listener) {
        InitializationStatus status = new InitializationStatus() { };
        listener.onAdapterInitializationComplete(status);
    }

    /**
     * Only stored here and read by nothing, whereas the library applies it to later ad requests.
     */
    public static void setRequestConfiguration(RequestConfiguration configuration) {
        requestConfiguration = configuration;
    }
}
