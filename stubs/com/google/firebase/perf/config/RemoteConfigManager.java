// Stand-in for com.google.firebase.perf.config.RemoteConfigManager (firebase-perf, not served on
// Maven Central).
package com.google.firebase.perf.config;

import androidx.annotation.NonNull;

public class RemoteConfigManager {
    private static final RemoteConfigManager instance = new RemoteConfigManager();

    private RemoteConfigManager() {
    }

    @NonNull
    public static RemoteConfigManager getInstance() {
        return instance;
    }
}
