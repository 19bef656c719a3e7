// Stand-in for com.google.android.gms.ads.LoadAdError (Google Mobile Ads SDK), which Maven Central
// does not serve.
package com.google.android.gms.ads;

public final class LoadAdError {
    private final int code;
    private final String message;
    private final String domain;

    public LoadAdError(int code, String message, String domain) {
        this.code = code;
        this.message = message;
        this.domain = domain;
    }
}
