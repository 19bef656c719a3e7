// Stand-in for com.google.firebase.iid.FirebaseInstanceId (firebase-iid is served but needs a
// Firebase API key and Google Play services): a local instance id kept on the device, and the
// FirebaseMessaging stand-in's token.
package com.google.firebase.iid;

import android.content.SharedPreferences;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.FirebaseApp;
import com.google.firebase.messaging.FirebaseMessaging;

import java.util.UUID;

public class FirebaseInstanceId {
    private static FirebaseInstanceId instance;

    private final FirebaseApp app;

    private FirebaseInstanceId(FirebaseApp app) {
        this.app = app;
    }

    @NonNull
    public static synchronized FirebaseInstanceId getInstance() {
        FirebaseApp app = FirebaseApp.getInstance();
        if (instance == null || instance.app != app) {
            instance = new FirebaseInstanceId(app);
        }
        return instance;
    }

    /**
     * In this stub the task completes at once, while Firebase's task waits on its servers and can
     * fail without a network.
     */
    @NonNull
    public Task<InstanceIdResult> getInstanceId() {
        String id = id();
        String token = getToken();
        return Tasks.forResult(new InstanceIdResult() {
            @NonNull
            @Override
            public String getId() {
                return id;
            }

            @NonNull
            @Override
            public String getToken() {
                return token;
            }
        });
    }

    /**
     * The stub always returns the FirebaseMessaging stub's local token, while Firebase may give
     * null until a token has been fetched.
     */
    @Nullable
    public String getToken() {
        return FirebaseMessaging.getInstance().getToken().getResult();
    }

    private synchronized String id() {
        SharedPreferences prefs = app.getApplicationContext().getSharedPreferences("com.google.firebase.iid.local", 0);
        String id = prefs.getString("id", null);
        if (id == null) {
            id = UUID.randomUUID().toString().replace("-", "").substring(0, 22);
            prefs.edit().putString("id", id).apply();
        }
        return id;
    }
}
