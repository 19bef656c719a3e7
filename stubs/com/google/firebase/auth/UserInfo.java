// Stand-in for com.google.firebase.auth.UserInfo (firebase-auth, not served on Maven Central): one
// provider linked to a user.
package com.google.firebase.auth;

import androidx.annotation.NonNull;

public interface UserInfo {
    @NonNull
    String getProviderId();
}
