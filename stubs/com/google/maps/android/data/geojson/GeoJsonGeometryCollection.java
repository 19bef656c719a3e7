// Stands in for com.google.maps.android.data.geojson.GeoJsonGeometryCollection (android-maps-utils, which no
// registry here serves): the geometries of a GeoJSON GeometryCollection, as GeoJsonParser reads them.
package com.google.maps.android.data.geojson;

import java.util.List;

public class GeoJsonGeometryCollection {
    private final List<Object> geometries;

    public GeoJsonGeometryCollection(List<Object> geometries) {
        this.geometries = geometries;
    }

    public List<Object> getGeometries() {
        return geometries;
    }
}
