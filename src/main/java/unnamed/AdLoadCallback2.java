/*
 * Callback for ad loads; onAdLoaded takes a Kotlin Continuation and returns Object, the shape of a
 * suspending function.
 */
package unnamed;

import com.google.android.libraries.ads.mobile.sdk.common.LoadAdError;

import kotlin.coroutines.Continuation;

public abstract class AdLoadCallback2 {
    public abstract void onAdFailedToLoad(LoadAdError adError);

    public abstract void onAdDismissed();

    public abstract Object onAdLoaded(LoadedAd ad, Continuation continuation);
}
