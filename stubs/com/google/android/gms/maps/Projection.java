// Stands in for com.google.android.gms.maps.Projection (Google Maps SDK for Android, play-services-maps).
package com.google.android.gms.maps;

import android.graphics.Point;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.VisibleRegion;

/**
 * Screen pixels to and from LatLng for one camera and view size: Web Mercator, 256 dp per world at zoom 0,
 * the camera target at the centre of the view less its padding (tilt and bearing are not drawn).
 */
public final class Projection {
    private final CameraPosition camera;
    private final int width;
    private final int height;
    private final float density;
    private final int[] padding;

    Projection(CameraPosition camera, int width, int height, float density, int[] padding) {
        this.camera = camera;
        this.width = width;
        this.height = height;
        this.density = density;
        this.padding = padding;
    }

    public Point toScreenLocation(LatLng location) {
        double world = worldSize(density, camera.zoom);
        double dx = worldX(location.longitude, world) - worldX(camera.target.longitude, world);
        if (dx > world / 2) dx -= world;
        if (dx < -world / 2) dx += world;
        double dy = worldY(location.latitude, world) - worldY(camera.target.latitude, world);
        return new Point((int) Math.round(centerX() + dx), (int) Math.round(centerY() + dy));
    }

    public LatLng fromScreenLocation(Point point) {
        return fromScreen(point.x, point.y);
    }

    public VisibleRegion getVisibleRegion() {
        LatLng farLeft = fromScreen(0, 0);
        LatLng farRight = fromScreen(width, 0);
        LatLng nearLeft = fromScreen(0, height);
        LatLng nearRight = fromScreen(width, height);
        // Always an axis-aligned box made from the four view corners, because tilt and bearing are
        // ignored; the SDK's region becomes a trapezoid when the camera is tilted.
        LatLngBounds bounds = new LatLngBounds.Builder()
                .include(farLeft).include(farRight).include(nearLeft).include(nearRight).build();
        return new VisibleRegion(nearLeft, nearRight, farLeft, farRight, bounds);
    }

    LatLng fromScreen(double x, double y) {
        double world = worldSize(density, camera.zoom);
        double wx = worldX(camera.target.longitude, world) + (x - centerX());
        double wy = worldY(camera.target.latitude, world) + (y - centerY());
        return new LatLng(latitude(wy, world), wx / world * 360.0 - 180.0);
    }

    private double centerX() {
        return padding[0] + (width - padding[0] - padding[2]) / 2.0;
    }

    private double centerY() {
        return padding[1] + (height - padding[1] - padding[3]) / 2.0;
    }

    static double worldSize(float density, float zoom) {
        return 256.0 * density * Math.pow(2.0, zoom);
    }

    static double worldX(double longitude, double world) {
        return (longitude + 180.0) / 360.0 * world;
    }

    static double worldY(double latitude, double world) {
        double sin = Math.max(-0.9999, Math.min(0.9999, Math.sin(Math.toRadians(latitude))));
        return (0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI)) * world;
    }

    static double latitude(double worldY, double world) {
        double y = Math.max(0.0, Math.min(world, worldY));
        return Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1.0 - 2.0 * y / world))));
    }
}
