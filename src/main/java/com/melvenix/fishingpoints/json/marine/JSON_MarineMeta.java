/*
 * Holds the location of a marine forecast; getLon returns the lng field, and hasLatLng needs both
 * coordinates to be non-null.
 */
package com.melvenix.fishingpoints.json.marine;

import com.google.gson.annotations.Expose;

public class JSON_MarineMeta {
    @Expose private Double lat;
    @Expose private Double lng;

    public Double getLat() {
        return lat;
    }

    public Double getLon() {
        return lng;
    }

    public boolean hasLatLng() {
        return lat != null && lng != null;
    }
}
