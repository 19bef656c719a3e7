// Stand-in for com.google.firebase.auth.FirebaseAuthUserCollisionException (firebase-auth, not served
// on Maven Central). The local stand-in holds one user, so no collision is raised; callers catch it.
package com.google.firebase.auth;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class FirebaseAuthUserCollisionException extends FirebaseAuthException {
    public FirebaseAuthUserCollisionException(@NonNull String errorCode, @NonNull String detailMessage) {
        super(errorCode, detailMessage);
    }

    @Nullable
    public AuthCredential getUpdatedCredential() {
        return null;
    }
}
