// Stand-in for com.firebase.ui.auth.IdpResponse (FirebaseUI Auth, not usable from Maven Central):
// the outcome of a sign-in flow, a signed-in user or an error.
package com.firebase.ui.auth;

import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.firebase.ui.auth.data.model.User;
import com.google.firebase.auth.AuthCredential;

public class IdpResponse {
    private final User user;
    private final FirebaseUiException error;

    IdpResponse(User user, FirebaseUiException error) {
        this.user = user;
        this.error = error;
    }

    /** No FirebaseUI screen runs here, so no result intent carries a response. */
    @Nullable
    public static IdpResponse fromResultIntent(@Nullable Intent resultIntent) {
        return null;
    }

    @NonNull
    public static IdpResponse from(@NonNull Exception e) {
        if (e instanceof FirebaseUiException) {
            return new IdpResponse(null, (FirebaseUiException) e);
        }
        FirebaseUiException error = new FirebaseUiException(ErrorCodes.UNKNOWN_ERROR, e.getMessage());
        error.initCause(e);
        return new IdpResponse(null, error);
    }

    public boolean isSuccessful() {
        return error == null;
    }

    @Nullable
    public User getUser() {
        return user;
    }

    @Nullable
    public FirebaseUiException getError() {
        return error;
    }

    /** Only a merge conflict carries a credential, and none arises with one local user. */
    @Nullable
    public AuthCredential getCredentialForLinking() {
        return null;
    }
}
