// Stands in for com.google.maps.android.data.geojson.GeoJsonParser (android-maps-utils, which no registry here
// serves): reads the features of a GeoJSON object (a FeatureCollection, a Feature or a bare geometry).
package com.google.maps.android.data.geojson;

import com.google.android.gms.maps.model.LatLng;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class GeoJsonParser {
    private final ArrayList<GeoJsonFeature> features = new ArrayList<>();

    public GeoJsonParser(JSONObject geoJsonFile) {
        try {
            String type = geoJsonFile.getString("type");
            if (type.equals("FeatureCollection")) {
                JSONArray array = geoJsonFile.getJSONArray("features");
                for (int i = 0; i < array.length(); i++) features.add(feature(array.getJSONObject(i)));
            } else if (type.equals("Feature")) {
                features.add(feature(geoJsonFile));
            } else {
                features.add(new GeoJsonFeature(geometry(geoJsonFile)));
            }
        } catch (JSONException e) {
            features.clear();
        }
    }

    public ArrayList<GeoJsonFeature> getFeatures() {
        return features;
    }

    /**
     * Only the geometry is kept here; the real parser also reads each feature's id, properties and
     * bounding box.
     */
    private static GeoJsonFeature feature(JSONObject json) throws JSONException {
        return new GeoJsonFeature(json.isNull("geometry") ? null : geometry(json.getJSONObject("geometry")));
    }

    /** Polygons, multipolygons and collections of them are parsed; any other geometry stays its JSON object. */
    private static Object geometry(JSONObject json) throws JSONException {
        String type = json.getString("type");
        if (type.equals("Polygon")) return polygon(json.getJSONArray("coordinates"));
        if (type.equals("GeometryCollection")) {
            JSONArray array = json.getJSONArray("geometries");
            List<Object> geometries = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) geometries.add(geometry(array.getJSONObject(i)));
            return new GeoJsonGeometryCollection(geometries);
        }
        if (type.equals("MultiPolygon")) {
            JSONArray array = json.getJSONArray("coordinates");
            List<GeoJsonPolygon> polygons = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) polygons.add(polygon(array.getJSONArray(i)));
            return new GeoJsonMultiPolygon(polygons);
        }
        return json;
    }

    /** Rings of [longitude, latitude] positions; the first is the outer boundary. */
    private static GeoJsonPolygon polygon(JSONArray rings) throws JSONException {
        List<List<LatLng>> coordinates = new ArrayList<>();
        for (int i = 0; i < rings.length(); i++) {
            JSONArray ring = rings.getJSONArray(i);
            List<LatLng> points = new ArrayList<>();
            for (int j = 0; j < ring.length(); j++) {
                JSONArray position = ring.getJSONArray(j);
                points.add(new LatLng(position.getDouble(1), position.getDouble(0)));
            }
            coordinates.add(points);
        }
        return new GeoJsonPolygon(coordinates);
    }
}
