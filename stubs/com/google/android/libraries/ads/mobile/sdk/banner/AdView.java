// Stand-in for com.google.android.libraries.ads.mobile.sdk.banner.AdView (GMA Next-Gen SDK), which
// Maven Central does not serve. It shows nothing: every load ends in a "no fill" error.
package com.google.android.libraries.ads.mobile.sdk.banner;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

import com.google.android.libraries.ads.mobile.sdk.common.AdLoadCallback;
import com.google.android.libraries.ads.mobile.sdk.common.LoadAdError;

public final class AdView extends FrameLayout {
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private boolean destroyed;

    public AdView(Context context) {
        super(context);
    }

    public void loadAd(BannerAdRequest request, AdLoadCallback<BannerAd> callback) {
        mainHandler.post(() -> {
            if (!destroyed)
                callback.onAdFailedToLoad(new LoadAdError(LoadAdError.ErrorCode.NO_FILL, "No fill."));
        });
    }

    public void destroy() {
        destroyed = true;
        mainHandler.removeCallbacksAndMessages(null);
    }
}
