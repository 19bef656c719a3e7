package com.melvenix.fishingpoints.json.marine;

import com.google.a.a.a_2;

/**
 * Station position and distance; each value may be null when missing.
 */
public class NearestArea {

    @a_2
    private Float distance_miles;
    @a_2
    private Float latitude;
    @a_2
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
