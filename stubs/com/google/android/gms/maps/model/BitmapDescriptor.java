// Stands in for com.google.android.gms.maps.model.BitmapDescriptor (Google Maps SDK for Android, play-services-maps).
package com.google.android.gms.maps.model;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

/** An image for a marker: a bitmap or a drawable resource. Only its size is used (the map draws no markers). */
public final class BitmapDescriptor {
    private final Bitmap bitmap;
    private final int resourceId;

    BitmapDescriptor(Bitmap bitmap, int resourceId) {
        this.bitmap = bitmap;
        this.resourceId = resourceId;
    }

    /** Width and height in pixels, or null when the image can't be read. */
    int[] size(Context context) {
        if (bitmap != null) return new int[] {bitmap.getWidth(), bitmap.getHeight()};
        try {
            Drawable d = context.getDrawable(resourceId);
            if (d != null && d.getIntrinsicWidth() > 0 && d.getIntrinsicHeight() > 0) {
                return new int[] {d.getIntrinsicWidth(), d.getIntrinsicHeight()};
            }
        } catch (RuntimeException ignored) {
            // a missing or unreadable resource has no size
        }
        return null;
    }
}
