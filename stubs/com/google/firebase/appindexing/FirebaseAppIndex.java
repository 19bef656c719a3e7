// Stand-in for com.google.firebase.appindexing.FirebaseAppIndex (Firebase App Indexing is not on Maven
// Central and hands the indexables to the device's on-device index through Google Play services):
// updates are accepted and succeed; no index is kept.
package com.google.firebase.appindexing;

import android.content.Context;

import androidx.annotation.NonNull;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class FirebaseAppIndex {
    private static FirebaseAppIndex instance;

    @NonNull
    public static synchronized FirebaseAppIndex getInstance(@NonNull Context context) {
        if (instance == null) {
            instance = new FirebaseAppIndex();
        }
        return instance;
    }

    @NonNull
    public Task<Void> update(@NonNull Indexable... indexables) {
        return Tasks.forResult(null);
    }
}
