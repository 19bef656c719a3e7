// Stand-in for com.google.firebase.remoteconfig.FirebaseRemoteConfigException (firebase-config, not
// served on Maven Central).
package com.google.firebase.remoteconfig;

import androidx.annotation.NonNull;

import com.google.firebase.FirebaseException;

public class FirebaseRemoteConfigException extends FirebaseException {
    public FirebaseRemoteConfigException(@NonNull String detailMessage) {
        super(detailMessage);
    }
}
