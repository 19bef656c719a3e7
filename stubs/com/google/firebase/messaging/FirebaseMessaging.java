// Stand-in for com.google.firebase.messaging.FirebaseMessaging (firebase-messaging is served but needs
// Google Play services and a Firebase API key to register). Topic calls are accepted; the token is a
// local one, made once and kept on the device.
package com.google.firebase.messaging;

import android.content.SharedPreferences;

import androidx.annotation.NonNull;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.FirebaseApp;

import java.util.UUID;

public class FirebaseMessaging {
    private static FirebaseMessaging instance;

    private final FirebaseApp app;

    private FirebaseMessaging(FirebaseApp app) {
        this.app = app;
    }

    @NonNull
    public static synchronized FirebaseMessaging getInstance() {
        FirebaseApp app = FirebaseApp.getInstance();
        if (instance == null || instance.app != app) {
            instance = new FirebaseMessaging(app);
        }
        return instance;
    }

    @NonNull
    public Task<Void> subscribeToTopic(@NonNull String topic) {
        return Tasks.forResult(null);
    }

    @NonNull
    public Task<Void> unsubscribeFromTopic(@NonNull String topic) {
        return Tasks.forResult(null);
    }

    @NonNull
    public Task<String> getToken() {
        return Tasks.forResult(token());
    }

    /** The device's token: made on first use and kept in SharedPreferences. */
    synchronized String token() {
        SharedPreferences prefs = app.getApplicationContext().getSharedPreferences("com.google.firebase.messaging.local", 0);
        String token = prefs.getString("token", null);
        if (token == null) {
            token = UUID.randomUUID().toString();
            prefs.edit().putString("token", token).apply();
        }
        return token;
    }
}
