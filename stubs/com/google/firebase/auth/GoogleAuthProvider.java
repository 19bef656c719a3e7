// Stand-in for com.google.firebase.auth.GoogleAuthProvider (firebase-auth, not served on Maven Central).
package com.google.firebase.auth;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class GoogleAuthProvider {
    public static final String PROVIDER_ID = "google.com";

    private GoogleAuthProvider() {
    }

    /**
     * The stub ignores both tokens and keeps only the provider id, unlike Firebase, whose
     * credential carries them.
     */
    @NonNull
    public static AuthCredential getCredential(@Nullable String idToken, @Nullable String accessToken) {
        return new AuthCredential(PROVIDER_ID);
    }
}
