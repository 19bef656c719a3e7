// Stands in for com.google.android.gms.maps.model.Dash (Google Maps SDK for Android, play-services-maps).
package com.google.android.gms.maps.model;

public final class Dash extends PatternItem {
    public final float length;

    public Dash(float length) {
        super(0, Math.max(length, 0.0f));
        this.length = Math.max(length, 0.0f);
    }
}
