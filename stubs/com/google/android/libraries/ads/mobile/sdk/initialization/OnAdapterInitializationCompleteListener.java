// Stand-in for com.google.android.libraries.ads.mobile.sdk.initialization
// .OnAdapterInitializationCompleteListener (GMA Next-Gen SDK), which Maven Central does not serve.
package com.google.android.libraries.ads.mobile.sdk.initialization;

public interface OnAdapterInitializationCompleteListener {
    void onAdapterInitializationComplete(InitializationStatus initializationStatus);
}
