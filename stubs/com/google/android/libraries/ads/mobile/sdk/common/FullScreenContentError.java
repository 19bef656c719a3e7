// Stand-in for com.google.android.libraries.ads.mobile.sdk.common.FullScreenContentError (GMA Next-Gen
// SDK), which Maven Central does not serve. No ad is ever shown, so none is made.
package com.google.android.libraries.ads.mobile.sdk.common;

public final class FullScreenContentError {
    private FullScreenContentError() {
    }
}
