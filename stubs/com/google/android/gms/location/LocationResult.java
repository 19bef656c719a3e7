// Stands in for com.google.android.gms.location.LocationResult (Google Play services location, play-services-location).
package com.google.android.gms.location;

import android.location.Location;

import java.util.Collections;
import java.util.List;

/** Fixes delivered together, oldest first. */
public final class LocationResult {
    private final List<Location> locations;

    LocationResult(List<Location> locations) {
        this.locations = Collections.unmodifiableList(locations);
    }

    /** The newest fix, or null when there is none. */
    public Location getLastLocation() {
        return locations.isEmpty() ? null : locations.get(locations.size() - 1);
    }

    @Override
    public String toString() {
        return "LocationResult" + locations;
    }
}
