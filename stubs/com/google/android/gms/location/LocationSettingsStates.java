// Stands in for com.google.android.gms.location.LocationSettingsStates (Google Play services location, play-services-location).
package com.google.android.gms.location;

/** The state of the location settings after a check (nothing in the app reads it). */
public final class LocationSettingsStates {
    LocationSettingsStates() {
    }
}
