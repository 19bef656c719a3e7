// Stand-in for com.google.android.libraries.ads.mobile.sdk.interstitial.InterstitialAd (GMA Next-Gen
// SDK), which Maven Central does not serve. It shows nothing: every load ends in a "no fill" error.
package com.google.android.libraries.ads.mobile.sdk.interstitial;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.google.android.libraries.ads.mobile.sdk.common.AdLoadCallback;
import com.google.android.libraries.ads.mobile.sdk.common.AdRequest;
import com.google.android.libraries.ads.mobile.sdk.common.LoadAdError;

public final class InterstitialAd {
    private InterstitialAdEventCallback adEventCallback;

    private InterstitialAd() {
    }

    public static void load(AdRequest request, AdLoadCallback<InterstitialAd> callback) {
        new Handler(Looper.getMainLooper()).post(() ->
                callback.onAdFailedToLoad(new LoadAdError(LoadAdError.ErrorCode.NO_FILL, "No fill.")));
    }

    public InterstitialAdEventCallback getAdEventCallback() {
        return adEventCallback;
    }

    public void setAdEventCallback(InterstitialAdEventCallback adEventCallback) {
        this.adEventCallback = adEventCallback;
    }

    public void show(Activity activity) {
    }
}
