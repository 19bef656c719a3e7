// Stands in for com.google.android.gms.maps.model.Polyline (Google Maps SDK for Android, play-services-maps).
package com.google.android.gms.maps.model;

import java.util.ArrayList;
import java.util.List;

/** A polyline on a GoogleMap: it keeps what it is given (nothing is drawn). */
public final class Polyline {
    /**
     * Unlike the library class, this stub keeps no start or end caps, joint type or spans.
     */
    private final String id;
    private final Runnable remover;
    private List<LatLng> points;
    private float width;
    private int color;
    private float zIndex;
    private boolean visible;
    /**
     * Settable but never readable here, since this stub has no isGeodesic getter as the library
     * class does.
     */
    private boolean geodesic;
    private boolean clickable;
    private List<PatternItem> pattern;
    private Object tag;

    /** Made by GoogleMap.addPolyline; remover takes it off that map. */
    public Polyline(String id, PolylineOptions options, Runnable remover) {
        this.id = id;
        this.remover = remover;
        this.points = new ArrayList<>(options.points);
        this.width = options.width;
        this.color = options.color;
        this.zIndex = options.zIndex;
        this.visible = options.visible;
        this.geodesic = options.geodesic;
        this.clickable = options.clickable;
        this.pattern = options.pattern;
    }

    public void remove() {
        remover.run();
    }

    public String getId() {
        return id;
    }

    public List<LatLng> getPoints() {
        return new ArrayList<>(points);
    }

    public void setPoints(List<LatLng> points) {
        this.points = new ArrayList<>(points);
    }

    public float getWidth() {
        return width;
    }

    public void setWidth(float width) {
        this.width = width;
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public float getZIndex() {
        return zIndex;
    }

    public void setZIndex(float zIndex) {
        this.zIndex = zIndex;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public void setGeodesic(boolean geodesic) {
        this.geodesic = geodesic;
    }

    public boolean isClickable() {
        return clickable;
    }

    public void setClickable(boolean clickable) {
        this.clickable = clickable;
    }

    public List<PatternItem> getPattern() {
        return pattern;
    }

    public void setPattern(List<PatternItem> pattern) {
        this.pattern = pattern;
    }

    public Object getTag() {
        return tag;
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Polyline && ((Polyline) o).id.equals(id);
    }

    @Override
    public int hashCode() {
        return id.hashCode();
    }
}
