// Stands in for com.google.android.gms.analytics.Tracker (legacy Google Analytics, play-services-analytics;
// the served AAR is empty).
package com.google.android.gms.analytics;

import java.util.Map;

/** Accepts hits and drops them: nothing is sent or shown. */
public class Tracker {
    private final String trackingId;
    private String screenName;

    Tracker(String trackingId) {
        this.trackingId = trackingId;
    }

    public void send(Map<String, String> params) {
    }

    public void setScreenName(String screenName) {
        this.screenName = screenName;
    }

    public void enableExceptionReporting(boolean enable) {
    }

    @Override
    public String toString() {
        return "Tracker{" + trackingId + (screenName != null ? ", screen=" + screenName : "") + "}";
    }
}
