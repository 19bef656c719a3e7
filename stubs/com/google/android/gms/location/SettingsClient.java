// Stands in for com.google.android.gms.location.SettingsClient (Google Play services location, play-services-location).
package com.google.android.gms.location;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

/** Checks location settings: the check always passes (the host has nothing to switch on). */
public final class SettingsClient {
    SettingsClient() {
    }

    public Task<LocationSettingsResponse> checkLocationSettings(LocationSettingsRequest request) {
        if (request == null) throw new NullPointerException("request must not be null");
        return Tasks.forResult(new LocationSettingsResponse());
    }
}
