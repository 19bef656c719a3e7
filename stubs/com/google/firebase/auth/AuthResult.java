// Stand-in for com.google.firebase.auth.AuthResult (firebase-auth, not served on Maven Central).
package com.google.firebase.auth;

import androidx.annotation.Nullable;

public interface AuthResult {
    @Nullable
    FirebaseUser getUser();
}
