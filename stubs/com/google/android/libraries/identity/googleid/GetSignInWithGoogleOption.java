// Stand-in for com.google.android.libraries.identity.googleid.GetSignInWithGoogleOption (Google ID
// library, not served on Maven Central): the "Sign in with Google" Credential Manager option for a
// server client id; no Google account is offered here.
package com.google.android.libraries.identity.googleid;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.credentials.CredentialOption;

import java.util.Collections;

public class GetSignInWithGoogleOption extends CredentialOption {

    private GetSignInWithGoogleOption(Bundle data) {
        super(GoogleIdTokenCredential.TYPE_GOOGLE_ID_TOKEN_SIWG_CREDENTIAL, data, data, false, true,
                Collections.emptySet(), PRIORITY_OIDC_OR_SIMILAR);
    }

    public static final class Builder {
        private final Bundle data = new Bundle();

        public Builder(@NonNull String serverClientId) {
            data.putString("server_client_id", serverClientId);
        }

        @NonNull
        public GetSignInWithGoogleOption build() {
            return new GetSignInWithGoogleOption(data);
        }
    }
}
