// Stands in for com.google.android.gms.maps.UiSettings (Google Maps SDK for Android, play-services-maps).
package com.google.android.gms.maps;

/** The map's controls and gestures. The stand-in view draws no controls; scroll gestures decide whether a drag pans. */
public final class UiSettings {
    private boolean compassEnabled = true;
    private boolean mapToolbarEnabled = true;
    private boolean indoorLevelPickerEnabled = true;
    private boolean rotateGesturesEnabled = true;
    private boolean tiltGesturesEnabled = true;
    boolean scrollGesturesEnabled = true;

    /**
     * The options' zoom-control setting is not read, and this stub keeps no zoom settings at all.
     */
    UiSettings(GoogleMapOptions options) {
        if (options == null) return;
        if (options.compassEnabled != null) compassEnabled = options.compassEnabled;
        if (options.mapToolbarEnabled != null) mapToolbarEnabled = options.mapToolbarEnabled;
        if (options.rotateGesturesEnabled != null) rotateGesturesEnabled = options.rotateGesturesEnabled;
        if (options.tiltGesturesEnabled != null) tiltGesturesEnabled = options.tiltGesturesEnabled;
    }

    /**
     * The public method also turns zoom gestures on or off; this one cannot.
     */
    public void setAllGesturesEnabled(boolean enabled) {
        scrollGesturesEnabled = enabled;
        tiltGesturesEnabled = enabled;
        rotateGesturesEnabled = enabled;
    }

    public boolean isCompassEnabled() {
        return compassEnabled;
    }

    public void setCompassEnabled(boolean enabled) {
        compassEnabled = enabled;
    }

    public boolean isMapToolbarEnabled() {
        return mapToolbarEnabled;
    }

    public void setMapToolbarEnabled(boolean enabled) {
        mapToolbarEnabled = enabled;
    }

    public boolean isIndoorLevelPickerEnabled() {
        return indoorLevelPickerEnabled;
    }

    public void setIndoorLevelPickerEnabled(boolean enabled) {
        indoorLevelPickerEnabled = enabled;
    }

    public boolean isRotateGesturesEnabled() {
        return rotateGesturesEnabled;
    }

    public void setRotateGesturesEnabled(boolean enabled) {
        rotateGesturesEnabled = enabled;
    }

    public boolean isTiltGesturesEnabled() {
        return tiltGesturesEnabled;
    }

    public void setTiltGesturesEnabled(boolean enabled) {
        tiltGesturesEnabled = enabled;
    }
}
