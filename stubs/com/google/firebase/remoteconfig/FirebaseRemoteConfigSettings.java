// Stand-in for com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings (firebase-config, not
// served on Maven Central): the fetch interval and timeout that the app set.
package com.google.firebase.remoteconfig;

import androidx.annotation.NonNull;

public class FirebaseRemoteConfigSettings {
    /** The library's default fetch timeout, in seconds. */
    private static final long FETCH_TIMEOUT = 60;

    private final long minimumFetchInterval;

    private FirebaseRemoteConfigSettings(long minimumFetchInterval) {
        this.minimumFetchInterval = minimumFetchInterval;
    }

    public long getMinimumFetchIntervalInSeconds() {
        return minimumFetchInterval;
    }

    public long getFetchTimeoutInSeconds() {
        return FETCH_TIMEOUT;
    }

    public static class Builder {
        /** The library's default: twelve hours, in seconds. */
        private long minimumFetchInterval = 12 * 60 * 60;

        @NonNull
        public Builder setMinimumFetchInterval(long duration) {
            minimumFetchInterval = duration;
            return this;
        }

        @NonNull
        public FirebaseRemoteConfigSettings build() {
            return new FirebaseRemoteConfigSettings(minimumFetchInterval);
        }
    }
}
