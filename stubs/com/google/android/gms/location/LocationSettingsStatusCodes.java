// Stands in for com.google.android.gms.location.LocationSettingsStatusCodes (Google Play services location, play-services-location).
package com.google.android.gms.location;

import com.google.android.gms.common.api.CommonStatusCodes;

/** Status codes of a settings check; SUCCESS and RESOLUTION_REQUIRED come from CommonStatusCodes. */
public final class LocationSettingsStatusCodes extends CommonStatusCodes {
    public static final int SETTINGS_CHANGE_UNAVAILABLE = 8502;

    private LocationSettingsStatusCodes() {
    }
}
