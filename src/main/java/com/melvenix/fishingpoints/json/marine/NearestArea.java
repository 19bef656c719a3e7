/*
 * Gson model for one nearest_area entry. It carries the coordinates and the distance as nullable
 * Floats, which stay null when their key is absent.
 */
package com.melvenix.fishingpoints.json.marine;

import com.google.gson.annotations.Expose;

public class NearestArea {

    @Expose
    private Float distance_miles;
    @Expose
    private Float latitude;
    @Expose
    private Float longitude;

    public Float getDistanceMiles() {
        return distance_miles;
    }

    public Float getLatitude() {
        return latitude;
    }

    public Float getLongitude() {
        return longitude;
    }
}
