// Stands in for com.google.android.gms.location.LocationSettingsResponse (Google Play services location, play-services-location).
package com.google.android.gms.location;

/** The answer of a settings check that passed. */
public final class LocationSettingsResponse {
    LocationSettingsResponse() {
    }
}
