// Stand-in for com.google.firebase.auth.GetTokenResult (firebase-auth, not served on Maven Central):
// the local user's ID token with its expiry and sign-in provider.
package com.google.firebase.auth;

import androidx.annotation.Nullable;

public class GetTokenResult {
    private final String token;
    private final long expirationTimestamp;
    private final String signInProvider;

    GetTokenResult(String token, long expirationTimestamp, String signInProvider) {
        this.token = token;
        this.expirationTimestamp = expirationTimestamp;
        this.signInProvider = signInProvider;
    }

    @Nullable
    public String getToken() {
        return token;
    }

    /** Seconds since the epoch. */
    public long getExpirationTimestamp() {
        return expirationTimestamp;
    }

    @Nullable
    public String getSignInProvider() {
        return signInProvider;
    }
}
