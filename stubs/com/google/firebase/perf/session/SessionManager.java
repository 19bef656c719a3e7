// Stand-in for com.google.firebase.perf.session.SessionManager (firebase-perf, not served on Maven
// Central): no gauges are collected.
package com.google.firebase.perf.session;

import androidx.annotation.NonNull;

public class SessionManager {
    private static final SessionManager instance = new SessionManager();

    private SessionManager() {
    }

    @NonNull
    public static SessionManager getInstance() {
        return instance;
    }

    public void initializeGaugeCollection() {
    }
}
