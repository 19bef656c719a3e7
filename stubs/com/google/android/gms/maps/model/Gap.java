// Stands in for com.google.android.gms.maps.model.Gap (Google Maps SDK for Android, play-services-maps).
package com.google.android.gms.maps.model;

public final class Gap extends PatternItem {
    public final float length;

    public Gap(float length) {
        super(2, Math.max(length, 0.0f));
        this.length = Math.max(length, 0.0f);
    }
}
