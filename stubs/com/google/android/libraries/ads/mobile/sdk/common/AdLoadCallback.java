// Stand-in for com.google.android.libraries.ads.mobile.sdk.common.AdLoadCallback (GMA Next-Gen
// SDK), which Maven Central does not serve.
package com.google.android.libraries.ads.mobile.sdk.common;

public interface AdLoadCallback<T> {
    default void onAdLoaded(T ad) {
    }

    default void onAdFailedToLoad(LoadAdError adError) {
    }
}
