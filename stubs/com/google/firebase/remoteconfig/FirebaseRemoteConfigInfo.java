// Stand-in for com.google.firebase.remoteconfig.FirebaseRemoteConfigInfo (firebase-config, not
// served on Maven Central): when the last fetch ran, how it ended, and the settings in force.
package com.google.firebase.remoteconfig;

public class FirebaseRemoteConfigInfo {
    /** The library's LAST_FETCH_STATUS_NO_FETCH_YET and LAST_FETCH_STATUS_SUCCESS. */
    private static final int NO_FETCH_YET = 0;
    private static final int SUCCESS = -1;

    private long fetchTimeMillis = -1;
    private int lastFetchStatus = NO_FETCH_YET;
    private FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder().build();

    FirebaseRemoteConfigInfo() {
    }

    void fetched(long timeMillis) {
        fetchTimeMillis = timeMillis;
        lastFetchStatus = SUCCESS;
    }

    void setConfigSettings(FirebaseRemoteConfigSettings settings) {
        configSettings = settings;
    }

    public FirebaseRemoteConfigSettings getConfigSettings() {
        return configSettings;
    }

    public long getFetchTimeMillis() {
        return fetchTimeMillis;
    }

    public int getLastFetchStatus() {
        return lastFetchStatus;
    }
}
