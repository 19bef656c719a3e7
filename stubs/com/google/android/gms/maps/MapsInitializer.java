// Stands in for com.google.android.gms.maps.MapsInitializer (Google Maps SDK for Android, play-services-maps).
package com.google.android.gms.maps;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.ConnectionResult;

/** Nothing to load here: the stand-in map is ready at once, and the callback hears so on the main looper. */
public final class MapsInitializer {
    private MapsInitializer() {
    }

    public enum Renderer {
        LEGACY,
        LATEST
    }

    public static synchronized int initialize(Context context, Renderer preferredRenderer, OnMapsSdkInitializedCallback callback) {
        if (context == null) throw new NullPointerException("Context is null");
        if (callback != null) {
            Renderer renderer = preferredRenderer != null ? preferredRenderer : Renderer.LATEST;
            new Handler(Looper.getMainLooper()).post(() -> callback.onMapsSdkInitialized(renderer));
        }
        return ConnectionResult.SUCCESS;
    }
}
