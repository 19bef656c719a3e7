// Stand-in for com.google.android.libraries.identity.googleid.GetGoogleIdOption (Google ID library,
// not served on Maven Central): a Credential Manager option of the Google ID type that carries the
// server client id and the account filter; no Google account is offered here.
package com.google.android.libraries.identity.googleid;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.credentials.CredentialOption;

import java.util.Collections;

public class GetGoogleIdOption extends CredentialOption {

    private GetGoogleIdOption(Bundle data) {
        super(GoogleIdTokenCredential.TYPE_GOOGLE_ID_TOKEN_CREDENTIAL, data, data, false, true,
                Collections.emptySet(), PRIORITY_OIDC_OR_SIMILAR);
    }

    public static final class Builder {
        private final Bundle data = new Bundle();

        @NonNull
        public Builder setFilterByAuthorizedAccounts(boolean filter) {
            data.putBoolean("filter_by_authorized_accounts", filter);
            return this;
        }

        @NonNull
        public Builder setServerClientId(@NonNull String serverClientId) {
            data.putString("server_client_id", serverClientId);
            return this;
        }

        @NonNull
        public GetGoogleIdOption build() {
            return new GetGoogleIdOption(data);
        }
    }
}
