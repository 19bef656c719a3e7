package com.melvenix.fishingpoints.json.marine;

import s8.a_2;

public class JSON_MarineMeta {
    @a_2 private Double lat;
    @a_2 private Double lng;

    public Double getLat() {
        return lat;
    }

    /**
     * Returns lng. Check hasLatLng first, since unboxing a null Double throws.
     */
    public Double getLon() {
        return lng;
    }

    public boolean hasLatLng() {
        return lat != null && lng != null;
    }
}
