// Stands in for com.google.android.gms.maps.MapView (Google Maps SDK for Android, play-services-maps).
package com.google.android.gms.maps;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.Marker;

import java.util.ArrayList;
import java.util.List;

/**
 * A view that holds a GoogleMap. It draws only a plain background (no map renderer) and the tiles of the
 * map's visible tile overlays, the app's own layers (TilePainter). The map exists from
 * onCreate on; getMapAsync callbacks get it on the main looper. Touches reach the map as taps, long presses,
 * marker drags and pans.
 */
public class MapView extends FrameLayout {
    private static final String STATE_CAMERA = "com.google.android.gms.maps.MapView.camera";

    private final GoogleMapOptions options;
    private final Handler main = new Handler(Looper.getMainLooper());
    private final List<OnMapReadyCallback> waiting = new ArrayList<>();
    private GoogleMap map;
    private boolean shown;

    private float downX;
    private float downY;
    private float lastX;
    private float lastY;
    private boolean moved;
    private boolean longPressed;
    private Marker dragging;
    private final Runnable longPress = () -> {
        longPressed = true;
        if (map != null) dragging = map.onLongPress(downX, downY);
    };

    public MapView(Context context) {
        this(context, (GoogleMapOptions) null);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.options = null;
        setBackgroundColor(Color.rgb(0xE5, 0xE3, 0xDF));
    }

    public MapView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.options = null;
        setBackgroundColor(Color.rgb(0xE5, 0xE3, 0xDF));
    }

    public MapView(Context context, GoogleMapOptions options) {
        super(context);
        this.options = options;
        setBackgroundColor(Color.rgb(0xE5, 0xE3, 0xDF));
    }

    @Override
    protected void dispatchDraw(android.graphics.Canvas canvas) {
        if (map != null) map.drawTiles(canvas);
        super.dispatchDraw(canvas);
    }

    public void getMapAsync(OnMapReadyCallback callback) {
        if (Looper.myLooper() != Looper.getMainLooper()) throw new IllegalStateException("getMapAsync() must be called on the main thread");
        if (callback == null) throw new NullPointerException("callback must not be null.");
        waiting.add(callback);
        if (map != null) deliver();
    }

    public void onCreate(Bundle savedInstanceState) {
        if (map != null) return;
        map = new GoogleMap(this, options);
        CameraPosition saved = savedInstanceState != null ? savedInstanceState.getParcelable(STATE_CAMERA) : null;
        if (saved != null) map.moveCamera(CameraUpdateFactory.newCameraPosition(saved));
        deliver();
    }

    public void onStart() {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onStop() {
    }

    public void onDestroy() {
        waiting.clear();
        main.removeCallbacks(longPress);
    }

    public void onLowMemory() {
    }

    public void onSaveInstanceState(Bundle outState) {
        if (map != null) outState.putParcelable(STATE_CAMERA, map.getCameraPosition());
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (map == null) return super.onTouchEvent(event);
        float x = event.getX();
        float y = event.getY();
        // Only one-finger taps, long presses, marker drags and pans are handled. The pinch zoom,
        // rotate and tilt gestures of the public map do nothing here.
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = x;
                downY = lastY = y;
                moved = false;
                longPressed = false;
                dragging = null;
                main.postDelayed(longPress, ViewConfiguration.getLongPressTimeout());
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!moved && Math.hypot(x - downX, y - downY) > ViewConfiguration.get(getContext()).getScaledTouchSlop()) {
                    moved = true;
                    main.removeCallbacks(longPress);
                }
                if (dragging != null) {
                    map.onMarkerDrag(dragging, x, y);
                } else if (moved && !longPressed) {
                    map.onPan(x - lastX, y - lastY);
                }
                lastX = x;
                lastY = y;
                return true;
            case MotionEvent.ACTION_UP:
                main.removeCallbacks(longPress);
                if (dragging != null) {
                    map.onMarkerDragEnd(dragging);
                    dragging = null;
                } else if (moved && !longPressed) {
                    map.onPanEnd();
                } else if (!longPressed) {
                    performClick();
                    map.onTap(x, y);
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                main.removeCallbacks(longPress);
                if (dragging != null) map.onMarkerDragEnd(dragging);
                dragging = null;
                return true;
            default:
                return true;
        }
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    private void deliver() {
        main.post(() -> {
            if (map == null) return;
            List<OnMapReadyCallback> ready = new ArrayList<>(waiting);
            waiting.clear();
            for (OnMapReadyCallback callback : ready) callback.onMapReady(map);
            if (!shown && !ready.isEmpty()) {
                shown = true;
                map.onShown();
            }
        });
    }
}
