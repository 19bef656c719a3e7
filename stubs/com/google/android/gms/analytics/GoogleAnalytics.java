// Stands in for com.google.android.gms.analytics.GoogleAnalytics (legacy Google Analytics, play-services-analytics;
// the served AAR is empty).
package com.google.android.gms.analytics;

import android.content.Context;

/** Hands out trackers; nothing is ever sent. */
public final class GoogleAnalytics {
    private static GoogleAnalytics instance;

    private GoogleAnalytics() {
    }

    public static synchronized GoogleAnalytics getInstance(Context context) {
        if (instance == null) instance = new GoogleAnalytics();
        return instance;
    }

    public synchronized Tracker newTracker(String trackingId) {
        return new Tracker(trackingId);
    }
}
