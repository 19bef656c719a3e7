// Stand-in for com.google.firebase.auth.AuthCredential (firebase-auth, not served on Maven Central):
// names its provider only; no credential is checked here.
package com.google.firebase.auth;

import androidx.annotation.NonNull;

public class AuthCredential {
    private final String provider;

    AuthCredential(String provider) {
        this.provider = provider;
    }

    @NonNull
    public String getProvider() {
        return provider;
    }
}
