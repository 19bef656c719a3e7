// Stands in for com.google.android.gms.maps.OnMapsSdkInitializedCallback (Google Maps SDK for Android, play-services-maps).
package com.google.android.gms.maps;

public interface OnMapsSdkInitializedCallback {
    void onMapsSdkInitialized(MapsInitializer.Renderer renderer);
}
