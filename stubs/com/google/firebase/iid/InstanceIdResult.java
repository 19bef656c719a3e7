// Stand-in for com.google.firebase.iid.InstanceIdResult (firebase-iid is served but needs a Firebase
// API key and Google Play services).
package com.google.firebase.iid;

import androidx.annotation.NonNull;

public interface InstanceIdResult {
    @NonNull
    String getId();

    @NonNull
    String getToken();
}
