// Stands in for com.google.maps.android.data.geojson.GeoJsonPolygon (android-maps-utils, not served here).
package com.google.maps.android.data.geojson;

import com.google.android.gms.maps.model.LatLng;

import java.util.List;

public class GeoJsonPolygon {
    private final List<? extends List<LatLng>> coordinates;

    public GeoJsonPolygon(List<? extends List<LatLng>> coordinates) {
        this.coordinates = coordinates;
    }

    /**
     * The real class also exposes the inner rings.
     */
    public List<LatLng> getOuterBoundaryCoordinates() {
        return coordinates.get(0);
    }
}
