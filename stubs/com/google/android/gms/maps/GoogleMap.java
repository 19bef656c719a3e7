// Stands in for com.google.android.gms.maps.GoogleMap (Google Maps SDK for Android, play-services-maps).
package com.google.android.gms.maps;

import android.graphics.Point;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MapStyleOptions;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polygon;
import com.google.android.gms.maps.model.PolygonOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.android.gms.maps.model.TileOverlay;
import com.google.android.gms.maps.model.TileOverlayOptions;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;
import java.util.List;

/**
 * The map of a MapView. It keeps the camera, the overlays, the settings and the listeners it is given and
 * answers from them; nothing is rendered. Camera moves take effect at once; animation callbacks and
 * camera-idle run next on the main looper. The view reports touches: a tap clicks the topmost marker under
 * it, else a clickable polygon, else the map; a long press drags a draggable marker, else long-clicks the
 * map; a drag pans the camera while scroll gestures are on.
 */
public class GoogleMap {
    public static final int MAP_TYPE_HYBRID = 4;

    static final float MIN_ZOOM = 2.0f;
    static final float MAX_ZOOM = 21.0f;

    public interface CancelableCallback {
        void onFinish();

        void onCancel();
    }

    public interface OnCameraIdleListener {
        void onCameraIdle();
    }

    public interface OnMapClickListener {
        void onMapClick(LatLng point);
    }

    public interface OnMapLongClickListener {
        void onMapLongClick(LatLng point);
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnMarkerDragListener {
        void onMarkerDragStart(Marker marker);

        void onMarkerDrag(Marker marker);

        void onMarkerDragEnd(Marker marker);
    }

    public interface OnPolygonClickListener {
        void onPolygonClick(Polygon polygon);
    }

    private final MapView view;
    private final Handler main = new Handler(Looper.getMainLooper());
    private final UiSettings uiSettings;
    private final List<Marker> markers = new ArrayList<>();
    private final List<Polyline> polylines = new ArrayList<>();
    private final List<Polygon> polygons = new ArrayList<>();
    private final List<TileOverlay> tileOverlays = new ArrayList<>();
    private final TilePainter tilePainter = new TilePainter();
    private int nextId;

    private CameraPosition camera = new CameraPosition(new LatLng(0.0, 0.0), MIN_ZOOM, 0.0f, 0.0f);
    private float minZoomPreference = MIN_ZOOM;
    private float maxZoomPreference = MAX_ZOOM;
    private final int[] padding = new int[4];
    private int mapType = 1;
    private boolean trafficEnabled;
    private boolean buildingsEnabled = true;
    private boolean indoorEnabled = true;

    private CancelableCallback pendingAnimation;
    private boolean idlePosted;

    private OnCameraIdleListener onCameraIdleListener;
    private OnMapClickListener onMapClickListener;
    private OnMapLongClickListener onMapLongClickListener;
    private OnMarkerClickListener onMarkerClickListener;
    private OnMarkerDragListener onMarkerDragListener;
    private OnPolygonClickListener onPolygonClickListener;

    GoogleMap(MapView view, GoogleMapOptions options) {
        this.view = view;
        this.uiSettings = new UiSettings(options);
        if (options != null && options.minZoomPreference != null) setMinZoomPreference(options.minZoomPreference);
        if (options != null && options.maxZoomPreference != null) setMaxZoomPreference(options.maxZoomPreference);
    }

    // ---- overlays

    public final Marker addMarker(MarkerOptions options) {
        if (options.getPosition() == null) throw new IllegalArgumentException("latlng cannot be null - a position is required.");
        Marker[] made = new Marker[1];
        made[0] = new Marker("m" + nextId++, options, () -> markers.remove(made[0]));
        markers.add(made[0]);
        return made[0];
    }

    public final Polyline addPolyline(PolylineOptions options) {
        Polyline[] made = new Polyline[1];
        made[0] = new Polyline("pl" + nextId++, options, () -> polylines.remove(made[0]));
        polylines.add(made[0]);
        return made[0];
    }

    public final Polygon addPolygon(PolygonOptions options) {
        Polygon[] made = new Polygon[1];
        made[0] = new Polygon("pg" + nextId++, options, () -> polygons.remove(made[0]));
        polygons.add(made[0]);
        return made[0];
    }

    public final TileOverlay addTileOverlay(TileOverlayOptions options) {
        if (options.getTileProvider() == null) throw new IllegalArgumentException("TileOverlay.Options must have a TileProvider");
        TileOverlay[] made = new TileOverlay[1];
        made[0] = new TileOverlay("to" + nextId++, options, () -> tileOverlays.remove(made[0]));
        tileOverlays.add(made[0]);
        tilePainter.add(made[0], options.getTileProvider());
        return made[0];
    }

    /** Removes every marker, polyline, polygon and tile overlay. */
    public final void clear() {
        markers.clear();
        polylines.clear();
        polygons.clear();
        tileOverlays.clear();
        tilePainter.clear();
    }

    /** Draws the tiles of the visible tile overlays (MapView draws nothing else of the map). */
    final void drawTiles(android.graphics.Canvas canvas) {
        tilePainter.draw(canvas, tileOverlays, camera, density(), view);
    }

    // ---- camera

    public final CameraPosition getCameraPosition() {
        return camera;
    }

    public final Projection getProjection() {
        return new Projection(camera, view.getWidth(), view.getHeight(), density(), padding.clone());
    }

    public final void moveCamera(CameraUpdate update) {
        CameraPosition next = compute(update);
        cancelPendingAnimation();
        camera = next;
        postCameraIdle();
    }

    public final void animateCamera(CameraUpdate update) {
        animateCamera(update, null);
    }

    public final void animateCamera(CameraUpdate update, CancelableCallback callback) {
        CameraPosition next = compute(update);
        cancelPendingAnimation();
        camera = next;
        finishAnimation(callback);
    }

    public final void animateCamera(CameraUpdate update, int durationMs, CancelableCallback callback) {
        if (durationMs <= 0) throw new IllegalArgumentException("durationMs must be positive");
        // durationMs is only checked here: the move takes effect at once and the callback runs
        // next on the main looper, unlike the Maps SDK, which animates over that many
        // milliseconds.
        animateCamera(update, callback);
    }

    public final void setMinZoomPreference(float minZoomPreference) {
        this.minZoomPreference = Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, minZoomPreference));
        if (maxZoomPreference < this.minZoomPreference) maxZoomPreference = this.minZoomPreference;
        camera = clamp(camera);
    }

    public final void setMaxZoomPreference(float maxZoomPreference) {
        this.maxZoomPreference = Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, maxZoomPreference));
        if (minZoomPreference > this.maxZoomPreference) minZoomPreference = this.maxZoomPreference;
        camera = clamp(camera);
    }

    public final void setPadding(int left, int top, int right, int bottom) {
        padding[0] = left;
        padding[1] = top;
        padding[2] = right;
        padding[3] = bottom;
    }

    // ---- settings

    public final UiSettings getUiSettings() {
        return uiSettings;
    }

    public final int getMapType() {
        return mapType;
    }

    public final void setMapType(int type) {
        mapType = type;
    }

    /** True when the style is null (back to the default) or well-formed JSON style array; false otherwise. */
    public final boolean setMapStyle(MapStyleOptions style) {
        if (style == null) return true;
        try {
            new JSONArray(style.json());
            return true;
        } catch (JSONException e) {
            return false;
        }
    }

    public final boolean isTrafficEnabled() {
        return trafficEnabled;
    }

    public final void setTrafficEnabled(boolean enabled) {
        trafficEnabled = enabled;
    }

    public final boolean isBuildingsEnabled() {
        return buildingsEnabled;
    }

    public final void setBuildingsEnabled(boolean enabled) {
        buildingsEnabled = enabled;
    }

    public final boolean isIndoorEnabled() {
        return indoorEnabled;
    }

    public final boolean setIndoorEnabled(boolean enabled) {
        indoorEnabled = enabled;
        return true;
    }

    // ---- listeners

    public final void setOnCameraIdleListener(OnCameraIdleListener listener) {
        onCameraIdleListener = listener;
    }

    public final void setOnMapClickListener(OnMapClickListener listener) {
        onMapClickListener = listener;
    }

    public final void setOnMapLongClickListener(OnMapLongClickListener listener) {
        onMapLongClickListener = listener;
    }

    public final void setOnMarkerClickListener(OnMarkerClickListener listener) {
        onMarkerClickListener = listener;
    }

    public final void setOnMarkerDragListener(OnMarkerDragListener listener) {
        onMarkerDragListener = listener;
    }

    public final void setOnPolygonClickListener(OnPolygonClickListener listener) {
        onPolygonClickListener = listener;
    }

    // ---- touches, reported by MapView

    void onTap(float x, float y) {
        Marker marker = markerAt(x, y);
        if (marker != null) {
            boolean consumed = onMarkerClickListener != null && onMarkerClickListener.onMarkerClick(marker);
            // An unconsumed marker click only moves the camera to the marker here; the Maps SDK's
            // default also opens the marker's info window.
            if (!consumed) animateCamera(CameraUpdateFactory.newLatLng(marker.getPosition()));
            return;
        }
        Polygon polygon = polygonAt(x, y);
        if (polygon != null && onPolygonClickListener != null) {
            onPolygonClickListener.onPolygonClick(polygon);
            return;
        }
        if (onMapClickListener != null) onMapClickListener.onMapClick(getProjection().fromScreen(x, y));
    }

    /** A long press: starts dragging the draggable marker under it (returned), else long-clicks the map. */
    Marker onLongPress(float x, float y) {
        Marker marker = markerAt(x, y);
        if (marker != null && marker.isDraggable()) {
            marker.setPosition(getProjection().fromScreen(x, y));
            if (onMarkerDragListener != null) onMarkerDragListener.onMarkerDragStart(marker);
            return marker;
        }
        if (onMapLongClickListener != null) onMapLongClickListener.onMapLongClick(getProjection().fromScreen(x, y));
        return null;
    }

    void onMarkerDrag(Marker marker, float x, float y) {
        marker.setPosition(getProjection().fromScreen(x, y));
        if (onMarkerDragListener != null) onMarkerDragListener.onMarkerDrag(marker);
    }

    void onMarkerDragEnd(Marker marker) {
        if (onMarkerDragListener != null) onMarkerDragListener.onMarkerDragEnd(marker);
    }

    /** Pans so that the map moves with the finger by (dx, dy) pixels. */
    void onPan(float dx, float dy) {
        if (!uiSettings.scrollGesturesEnabled) return;
        cancelPendingAnimation();
        Point center = getProjection().toScreenLocation(camera.target);
        LatLng target = getProjection().fromScreen(center.x - dx, center.y - dy);
        camera = new CameraPosition(target, camera.zoom, camera.tilt, camera.bearing);
    }

    void onPanEnd() {
        postCameraIdle();
    }

    /** Camera-idle after the map is first shown. */
    void onShown() {
        postCameraIdle();
    }

    // ---- internals

    private float density() {
        return view.getResources().getDisplayMetrics().density;
    }

    private CameraPosition compute(CameraUpdate update) {
        return clamp(update.move.apply(camera, view.getWidth(), view.getHeight(), density(), padding.clone()));
    }

    private CameraPosition clamp(CameraPosition c) {
        float zoom = Math.max(minZoomPreference, Math.min(maxZoomPreference, c.zoom));
        LatLng t = c.target;
        double maxLat = 85.05112878;
        LatLng target = Math.abs(t.latitude) > maxLat ? new LatLng(Math.signum(t.latitude) * maxLat, t.longitude) : t;
        return zoom == c.zoom && target == t ? c : new CameraPosition(target, zoom, c.tilt, c.bearing);
    }

    private void cancelPendingAnimation() {
        CancelableCallback pending = pendingAnimation;
        pendingAnimation = null;
        if (pending != null) pending.onCancel();
    }

    private void finishAnimation(CancelableCallback callback) {
        pendingAnimation = callback;
        main.post(() -> {
            if (callback != null && pendingAnimation == callback) {
                pendingAnimation = null;
                callback.onFinish();
            }
            postCameraIdle();
        });
    }

    private void postCameraIdle() {
        if (idlePosted) return;
        idlePosted = true;
        main.post(() -> {
            idlePosted = false;
            if (pendingAnimation == null && onCameraIdleListener != null) onCameraIdleListener.onCameraIdle();
        });
    }

    private Marker markerAt(float x, float y) {
        Projection projection = getProjection();
        Marker best = null;
        for (Marker m : markers) {
            if (!m.isVisible()) continue;
            if (m.isHit(view.getContext(), projection.toScreenLocation(m.getPosition()), x, y)
                    && (best == null || m.getZIndex() >= best.getZIndex())) {
                best = m;
            }
        }
        return best;
    }

    private Polygon polygonAt(float x, float y) {
        Projection projection = getProjection();
        Polygon best = null;
        for (Polygon polygon : polygons) {
            if (!polygon.isVisible() || !polygon.isClickable()) continue;
            List<LatLng> points = polygon.getPoints();
            boolean inside = false;
            for (int i = 0, j = points.size() - 1; i < points.size(); j = i++) {
                Point a = projection.toScreenLocation(points.get(i));
                Point b = projection.toScreenLocation(points.get(j));
                if ((a.y > y) != (b.y > y) && x < (b.x - a.x) * (y - a.y) / (float) (b.y - a.y) + a.x) inside = !inside;
            }
            if (inside && (best == null || polygon.getZIndex() >= best.getZIndex())) best = polygon;
        }
        return best;
    }
}
