// Stand-in for com.google.android.libraries.ads.mobile.sdk.common.LoadAdError (GMA Next-Gen SDK),
// which Maven Central does not serve.
package com.google.android.libraries.ads.mobile.sdk.common;

public final class LoadAdError {
    public enum ErrorCode { NETWORK_ERROR, NO_FILL }

    private final ErrorCode code;
    private final String message;

    public LoadAdError(ErrorCode code, String message) {
        this.code = code;
        this.message = message;
    }

    public ErrorCode getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
