// Stands in for com.google.maps.android.data.geojson.GeoJsonFeature (android-maps-utils, not served here).
package com.google.maps.android.data.geojson;

public class GeoJsonFeature {
    private final Object geometry;

    public GeoJsonFeature(Object geometry) {
        this.geometry = geometry;
    }

    public Object getGeometry() {
        return geometry;
    }
}
