// Stand-in for com.google.android.libraries.ads.mobile.sdk.interstitial.InterstitialAdEventCallback
// (GMA Next-Gen SDK), which Maven Central does not serve.
package com.google.android.libraries.ads.mobile.sdk.interstitial;

import com.google.android.libraries.ads.mobile.sdk.common.AdValue;
import com.google.android.libraries.ads.mobile.sdk.common.FullScreenContentError;

public interface InterstitialAdEventCallback {
    default void onAdShowedFullScreenContent() {
    }

    default void onAdDismissedFullScreenContent() {
    }

    default void onAdFailedToShowFullScreenContent(FullScreenContentError fullScreenContentError) {
    }

    default void onAdImpression() {
    }

    default void onAdClicked() {
    }

    default void onAdPaid(AdValue value) {
    }
}
