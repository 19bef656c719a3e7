// Stands in for com.google.android.gms.maps.model.BitmapDescriptorFactory (Google Maps SDK for Android, play-services-maps).
package com.google.android.gms.maps.model;

import android.graphics.Bitmap;

/**
 * Needs no map initialization first, unlike the SDK's factory, which throws until the maps SDK has
 * been initialized.
 */
public final class BitmapDescriptorFactory {
    private BitmapDescriptorFactory() {
    }

    public static BitmapDescriptor fromBitmap(Bitmap image) {
        if (image == null) throw new NullPointerException("image must not be null");
        return new BitmapDescriptor(image, 0);
    }

    public static BitmapDescriptor fromResource(int resourceId) {
        return new BitmapDescriptor(null, resourceId);
    }
}
