// Stands in for com.google.android.gms.maps.model.Marker (Google Maps SDK for Android, play-services-maps).
package com.google.android.gms.maps.model;

import android.content.Context;
import android.graphics.Point;

/** A marker on a GoogleMap: it keeps what it is given; the map hit-tests it for taps and drags. */
public final class Marker {
    private final Runnable remover;
    private final String id;
    private LatLng position;
    private BitmapDescriptor icon;
    private float anchorU;
    private float anchorV;
    private boolean draggable;
    private boolean visible;
    private float rotation;
    private float alpha;
    private float zIndex;
    private Object tag;

    /** Made by GoogleMap.addMarker; remover takes it off that map. */
    public Marker(String id, MarkerOptions options, Runnable remover) {
        this.remover = remover;
        this.id = id;
        this.position = options.position;
        this.icon = options.icon;
        this.anchorU = options.anchorU;
        this.anchorV = options.anchorV;
        this.draggable = options.draggable;
        this.visible = options.visible;
        this.rotation = options.rotation;
        this.alpha = options.alpha;
        this.zIndex = options.zIndex;
    }

    public void remove() {
        remover.run();
    }

    public String getId() {
        return id;
    }

    public LatLng getPosition() {
        return position;
    }

    public void setPosition(LatLng latlng) {
        if (latlng == null) throw new IllegalArgumentException("latlng cannot be null - a position is required.");
        this.position = latlng;
    }

    public void setIcon(BitmapDescriptor iconDescriptor) {
        this.icon = iconDescriptor;
    }

    public void setAnchor(float u, float v) {
        this.anchorU = u;
        this.anchorV = v;
    }

    public boolean isDraggable() {
        return draggable;
    }

    public void setDraggable(boolean draggable) {
        this.draggable = draggable;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public float getRotation() {
        return rotation;
    }

    public void setRotation(float rotation) {
        this.rotation = rotation;
    }

    public float getAlpha() {
        return alpha;
    }

    public void setAlpha(float alpha) {
        this.alpha = alpha;
    }

    public float getZIndex() {
        return zIndex;
    }

    public void setZIndex(float zIndex) {
        this.zIndex = zIndex;
    }

    public Object getTag() {
        return tag;
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }

    /**
     * Stand-in internal, used by GoogleMap for taps: whether screen point (x, y) falls on the icon drawn
     * at screen point p, the icon placed by its anchor (an icon of unknown size counts as 48 dp square).
     */
    public boolean isHit(Context context, Point p, float x, float y) {
        int[] size = icon != null ? icon.size(context) : null;
        float density = context.getResources().getDisplayMetrics().density;
        float w = size != null ? size[0] : 48 * density;
        float h = size != null ? size[1] : 48 * density;
        float left = p.x - anchorU * w;
        float top = p.y - anchorV * h;
        return x >= left && x <= left + w && y >= top && y <= top + h;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Marker && ((Marker) o).id.equals(id);
    }

    @Override
    public int hashCode() {
        return id.hashCode();
    }
}
