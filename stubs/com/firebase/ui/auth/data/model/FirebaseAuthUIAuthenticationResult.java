// Stand-in for com.firebase.ui.auth.data.model.FirebaseAuthUIAuthenticationResult (FirebaseUI Auth,
// not usable from Maven Central).
package com.firebase.ui.auth.data.model;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.firebase.ui.auth.IdpResponse;

/**
 * Unlike FirebaseUI's class, no equals, hashCode or toString here: results compare by identity.
 */
public class FirebaseAuthUIAuthenticationResult {
    private final Integer resultCode;
    private final IdpResponse idpResponse;

    public FirebaseAuthUIAuthenticationResult(@NonNull Integer resultCode, @Nullable IdpResponse idpResponse) {
        this.resultCode = resultCode;
        this.idpResponse = idpResponse;
    }

    @Nullable
    public IdpResponse getIdpResponse() {
        return idpResponse;
    }

    @NonNull
    public Integer getResultCode() {
        return resultCode;
    }
}
