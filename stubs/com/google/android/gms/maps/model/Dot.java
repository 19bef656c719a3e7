// Stands in for com.google.android.gms.maps.model.Dot (Google Maps SDK for Android, play-services-maps).
package com.google.android.gms.maps.model;

public final class Dot extends PatternItem {
    public Dot() {
        super(1, null);
    }
}
