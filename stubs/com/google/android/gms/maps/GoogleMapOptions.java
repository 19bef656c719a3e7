// Stands in for com.google.android.gms.maps.GoogleMapOptions (Google Maps SDK for Android, play-services-maps).
package com.google.android.gms.maps;

import android.os.Parcel;
import android.os.Parcelable;

/** Start settings of a map; a null setting keeps the map's default. */
public final class GoogleMapOptions implements Parcelable {
    /**
     * Only these settings are held; the public class also takes a camera, a map type, lite mode
     * and more, which this stub has no setters for.
     */
    Boolean compassEnabled;
    Boolean mapToolbarEnabled;
    Boolean rotateGesturesEnabled;
    Boolean tiltGesturesEnabled;
    Boolean zoomControlsEnabled;
    Float minZoomPreference;
    Float maxZoomPreference;

    public GoogleMapOptions() {
    }

    public GoogleMapOptions compassEnabled(boolean enabled) {
        this.compassEnabled = enabled;
        return this;
    }

    public GoogleMapOptions mapToolbarEnabled(boolean enabled) {
        this.mapToolbarEnabled = enabled;
        return this;
    }

    public GoogleMapOptions rotateGesturesEnabled(boolean enabled) {
        this.rotateGesturesEnabled = enabled;
        return this;
    }

    public GoogleMapOptions tiltGesturesEnabled(boolean enabled) {
        this.tiltGesturesEnabled = enabled;
        return this;
    }

    public GoogleMapOptions zoomControlsEnabled(boolean enabled) {
        this.zoomControlsEnabled = enabled;
        return this;
    }

    public GoogleMapOptions minZoomPreference(float minZoomPreference) {
        this.minZoomPreference = minZoomPreference;
        return this;
    }

    public GoogleMapOptions maxZoomPreference(float maxZoomPreference) {
        this.maxZoomPreference = maxZoomPreference;
        return this;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(compassEnabled);
        dest.writeValue(mapToolbarEnabled);
        dest.writeValue(rotateGesturesEnabled);
        dest.writeValue(tiltGesturesEnabled);
        dest.writeValue(zoomControlsEnabled);
        dest.writeValue(minZoomPreference);
        dest.writeValue(maxZoomPreference);
    }

    public static final Parcelable.Creator<GoogleMapOptions> CREATOR = new Parcelable.Creator<GoogleMapOptions>() {
        @Override
        public GoogleMapOptions createFromParcel(Parcel in) {
            ClassLoader cl = GoogleMapOptions.class.getClassLoader();
            GoogleMapOptions o = new GoogleMapOptions();
            o.compassEnabled = (Boolean) in.readValue(cl);
            o.mapToolbarEnabled = (Boolean) in.readValue(cl);
            o.rotateGesturesEnabled = (Boolean) in.readValue(cl);
            o.tiltGesturesEnabled = (Boolean) in.readValue(cl);
            o.zoomControlsEnabled = (Boolean) in.readValue(cl);
            o.minZoomPreference = (Float) in.readValue(cl);
            o.maxZoomPreference = (Float) in.readValue(cl);
            return o;
        }

        @Override
        public GoogleMapOptions[] newArray(int size) {
            return new GoogleMapOptions[size];
        }
    };
}
