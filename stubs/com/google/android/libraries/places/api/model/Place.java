// Stands in for com.google.android.libraries.places.api.model.Place (Places SDK for Android).
package com.google.android.libraries.places.api.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.maps.model.LatLng;

/** A place: its name and position. */
public final class Place implements Parcelable {
    /** The fields a request asks for. */
    public enum Field {
        NAME,
        LAT_LNG,
        /**
         * TYPES can be requested, but a Place here holds only a name and a position, so no types
         * ever come back; the Places SDK returns the place's types when they are asked for.
         */
        TYPES
    }

    private final String name;
    private final LatLng latLng;

    private Place(String name, LatLng latLng) {
        this.name = name;
        this.latLng = latLng;
    }

    public static Builder builder() {
        return new Builder();
    }

    public String getName() {
        return name;
    }

    public LatLng getLatLng() {
        return latLng;
    }

    /** The same point as getLatLng (its name in later SDK versions). */
    public LatLng getLocation() {
        return latLng;
    }

    @Override
    public String toString() {
        return "Place{name=" + name + ", latLng=" + latLng + "}";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeParcelable(latLng, flags);
    }

    public static final Parcelable.Creator<Place> CREATOR = new Parcelable.Creator<Place>() {
        @Override
        public Place createFromParcel(Parcel in) {
            String name = in.readString();
            return new Place(name, in.readParcelable(LatLng.class.getClassLoader()));
        }

        @Override
        public Place[] newArray(int size) {
            return new Place[size];
        }
    };

    public static final class Builder {
        private String name;
        private LatLng latLng;

        public Builder setName(String name) {
            this.name = name;
            return this;
        }

        public Builder setLatLng(LatLng latLng) {
            this.latLng = latLng;
            return this;
        }

        public Place build() {
            return new Place(name, latLng);
        }
    }
}
