// Stands in for com.google.android.gms.maps.CameraUpdateFactory (Google Maps SDK for Android, play-services-maps).
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

public final class CameraUpdateFactory {
    private CameraUpdateFactory() {
    }

    public static CameraUpdate zoomIn() {
        return zoomBy(1.0f);
    }

    public static CameraUpdate zoomOut() {
        return zoomBy(-1.0f);
    }

    public static CameraUpdate zoomTo(float zoom) {
        return new CameraUpdate((c, w, h, d, p) -> new CameraPosition(c.target, zoom, c.tilt, c.bearing));
    }

    public static CameraUpdate newCameraPosition(CameraPosition cameraPosition) {
        return new CameraUpdate((c, w, h, d, p) -> cameraPosition);
    }

    public static CameraUpdate newLatLng(LatLng latLng) {
        return new CameraUpdate((c, w, h, d, p) -> new CameraPosition(latLng, c.zoom, c.tilt, c.bearing));
    }

    public static CameraUpdate newLatLngZoom(LatLng latLng, float zoom) {
        return new CameraUpdate((c, w, h, d, p) -> new CameraPosition(latLng, zoom, c.tilt, c.bearing));
    }

    /** Fits the bounds into the map view less padding pixels on each side; fails while the view has no size. */
    public static CameraUpdate newLatLngBounds(LatLngBounds bounds, int padding) {
        return new CameraUpdate((c, w, h, d, p) -> {
            if (w <= 0 || h <= 0) {
                throw new IllegalStateException("Error using newLatLngBounds(LatLngBounds, int): Map size can't be 0. Most likely, layout has not yet occured for the map view.  Either wait until layout has occurred or use newLatLngBounds(LatLngBounds, int, int, int) which allows you to specify the map's dimensions.");
            }
            return fit(bounds, w - p[0] - p[2] - 2 * padding, h - p[1] - p[3] - 2 * padding, d, c);
        });
    }

    /** Fits the bounds into a box of width x height pixels less padding on each side, centred on the map. */
    public static CameraUpdate newLatLngBounds(LatLngBounds bounds, int width, int height, int padding) {
        return new CameraUpdate((c, w, h, d, p) -> fit(bounds, width - 2 * padding, height - 2 * padding, d, c));
    }

    private static CameraUpdate zoomBy(float amount) {
        return new CameraUpdate((c, w, h, d, p) -> new CameraPosition(c.target, c.zoom + amount, c.tilt, c.bearing));
    }

    /** The greatest zoom at which the bounds fit into a box of boxWidth x boxHeight pixels, looking at their centre. */
    private static CameraPosition fit(LatLngBounds bounds, double boxWidth, double boxHeight, float density, CameraPosition current) {
        double world = Projection.worldSize(density, 0.0f);
        double west = Projection.worldX(bounds.southwest.longitude, world);
        double east = Projection.worldX(bounds.northeast.longitude, world);
        if (east < west) east += world;
        double north = Projection.worldY(bounds.northeast.latitude, world);
        double south = Projection.worldY(bounds.southwest.latitude, world);
        LatLng center = new LatLng(Projection.latitude((north + south) / 2.0, world), (west + east) / 2.0 / world * 360.0 - 180.0);
        double zoomX = east - west > 0 ? Math.log(Math.max(boxWidth, 1.0) / (east - west)) / Math.log(2.0) : Double.MAX_VALUE;
        double zoomY = south - north > 0 ? Math.log(Math.max(boxHeight, 1.0) / (south - north)) / Math.log(2.0) : Double.MAX_VALUE;
        float zoom = (float) Math.min(Math.min(zoomX, zoomY), GoogleMap.MAX_ZOOM);
        return new CameraPosition(center, zoom, current.tilt, current.bearing);
    }
}
