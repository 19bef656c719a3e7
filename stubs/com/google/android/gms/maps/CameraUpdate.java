// Stands in for com.google.android.gms.maps.CameraUpdate (Google Maps SDK for Android, play-services-maps).
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;

/** A camera move, worked out against the map's current camera and view when it is applied. */
public final class CameraUpdate {
    interface Move {
        /** The new camera for a view of width x height pixels (padding: left, top, right, bottom). */
        CameraPosition apply(CameraPosition current, int width, int height, float density, int[] padding);
    }

    final Move move;

    CameraUpdate(Move move) {
        this.move = move;
    }
}
