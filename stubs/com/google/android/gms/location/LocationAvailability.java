// Stands in for com.google.android.gms.location.LocationAvailability (Google Play services location, play-services-location).
package com.google.android.gms.location;

/** Whether fixes can be had; the stand-in never reports a change, so none is made. */
public final class LocationAvailability {
    private LocationAvailability() {
    }
}
