// Stands in for com.google.android.gms.maps.model.CameraPosition (Google Maps SDK for Android, play-services-maps).
package com.google.android.gms.maps.model;

import android.os.Parcel;
import android.os.Parcelable;

/** Where the map camera looks: target, zoom, tilt (degrees from nadir) and bearing (degrees clockwise from north). */
public final class CameraPosition implements Parcelable {
    public final LatLng target;
    public final float zoom;
    public final float tilt;
    public final float bearing;

    public CameraPosition(LatLng target, float zoom, float tilt, float bearing) {
        if (target == null) throw new NullPointerException("camera target must not be null.");
        if (tilt < 0.0f || tilt > 90.0f) throw new IllegalArgumentException("Tilt needs to be between 0 and 90 inclusive: " + tilt);
        this.target = target;
        this.zoom = zoom;
        this.tilt = tilt + 0.0f;
        float b = bearing <= 0.0f ? bearing % 360.0f + 360.0f : bearing;
        this.bearing = b % 360.0f;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof CameraPosition)) return false;
        CameraPosition other = (CameraPosition) o;
        return target.equals(other.target)
                && Float.floatToIntBits(zoom) == Float.floatToIntBits(other.zoom)
                && Float.floatToIntBits(tilt) == Float.floatToIntBits(other.tilt)
                && Float.floatToIntBits(bearing) == Float.floatToIntBits(other.bearing);
    }

    @Override
    public int hashCode() {
        int h = target.hashCode();
        h = 31 * h + Float.floatToIntBits(zoom);
        h = 31 * h + Float.floatToIntBits(tilt);
        return 31 * h + Float.floatToIntBits(bearing);
    }

    @Override
    public String toString() {
        return "CameraPosition{target=" + target + ", zoom=" + zoom + ", tilt=" + tilt + ", bearing=" + bearing + "}";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        target.writeToParcel(dest, flags);
        dest.writeFloat(zoom);
        dest.writeFloat(tilt);
        dest.writeFloat(bearing);
    }

    public static final Parcelable.Creator<CameraPosition> CREATOR = new Parcelable.Creator<CameraPosition>() {
        @Override
        public CameraPosition createFromParcel(Parcel in) {
            LatLng target = LatLng.CREATOR.createFromParcel(in);
            float zoom = in.readFloat();
            float tilt = in.readFloat();
            return new CameraPosition(target, zoom, tilt, in.readFloat());
        }

        @Override
        public CameraPosition[] newArray(int size) {
            return new CameraPosition[size];
        }
    };

    public static final class Builder {
        private LatLng target;
        private float zoom;

        public Builder() {
        }

        public Builder target(LatLng location) {
            this.target = location;
            return this;
        }

        public Builder zoom(float zoom) {
            this.zoom = zoom;
            return this;
        }

        /**
         * Tilt and bearing are always 0 here: unlike the public builder, this one has no tilt or
         * bearing setters.
         */
        public CameraPosition build() {
            return new CameraPosition(target, zoom, 0.0f, 0.0f);
        }
    }
}
