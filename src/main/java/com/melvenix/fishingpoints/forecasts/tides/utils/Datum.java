/*
 * Carries one tidal datum across a Parcel. writeToParcel writes the name and then the height, and
 * the protected constructor, which CREATOR calls, reads them back in that same order.
 */
package com.melvenix.fishingpoints.forecasts.tides.utils;

import android.os.Parcel;
import android.os.Parcelable;

/** A tidal datum of a station (MSL, MLLW, LAT, ...) and its height on the station's scale. */
public class Datum implements Parcelable {

    public String name;
    public double height;

    /**
     * Reads the name and then the height. Changing this order or writeToParcel's on only one side
     * would misread the parcel.
     */
    protected Datum(Parcel in) {
        name = in.readString();
        height = in.readDouble();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeDouble(height);
    }

    public static final Creator<Datum> CREATOR = new Creator<Datum>() {
        @Override
        public Datum createFromParcel(Parcel in) {
            return new Datum(in);
        }

        @Override
        public Datum[] newArray(int size) {
            return new Datum[size];
        }
    };
}
