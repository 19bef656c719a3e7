// Stand-in for com.google.android.libraries.identity.googleid.GoogleIdTokenCredential (Google ID
// library, not served on Maven Central): reads the ID token out of a Credential Manager credential's
// data.
package com.google.android.libraries.identity.googleid;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.credentials.CustomCredential;

public class GoogleIdTokenCredential extends CustomCredential {
    public static final String TYPE_GOOGLE_ID_TOKEN_CREDENTIAL =
            "com.google.android.libraries.identity.googleid.TYPE_GOOGLE_ID_TOKEN_CREDENTIAL";
    public static final String TYPE_GOOGLE_ID_TOKEN_SIWG_CREDENTIAL =
            "com.google.android.libraries.identity.googleid.TYPE_GOOGLE_ID_TOKEN_SIWG_CREDENTIAL";
    private static final String BUNDLE_KEY_ID_TOKEN =
            "com.google.android.libraries.identity.googleid.BUNDLE_KEY_ID_TOKEN";

    private final String idToken;

    private GoogleIdTokenCredential(String idToken, Bundle data) {
        super(TYPE_GOOGLE_ID_TOKEN_CREDENTIAL, data);
        this.idToken = idToken;
    }

    @NonNull
    public String getIdToken() {
        return idToken;
    }

    @NonNull
    public static GoogleIdTokenCredential createFrom(@NonNull Bundle data) {
        String token = data.getString(BUNDLE_KEY_ID_TOKEN);
        // Data without a token throws IllegalArgumentException in this stub, whereas the Google ID
        // library's createFrom throws its own GoogleIdTokenParsingException for data it cannot
        // parse.
        if (token == null) {
            throw new IllegalArgumentException("The data holds no Google ID token");
        }
        return new GoogleIdTokenCredential(token, data);
    }
}
