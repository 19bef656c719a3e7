// Stand-in for com.google.firebase.auth.FirebaseAuthWebException (firebase-auth, not served on Maven
// Central): a web sign-in flow ends with it; here no browser flow runs, so it ends as canceled.
package com.google.firebase.auth;

import androidx.annotation.NonNull;

public class FirebaseAuthWebException extends FirebaseAuthException {
    public FirebaseAuthWebException(@NonNull String errorCode, @NonNull String detailMessage) {
        super(errorCode, detailMessage);
    }

    static FirebaseAuthWebException canceled() {
        return new FirebaseAuthWebException("ERROR_WEB_CONTEXT_CANCELED", "The web operation was canceled by the user.");
    }
}
