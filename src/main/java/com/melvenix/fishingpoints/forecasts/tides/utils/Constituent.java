/*
 * Holds one complex value as a real part re and an imaginary part im, and lets it pass between
 * Android components as a Parcelable. The parcel layout is two boxed doubles in the order re then
 * im, written by writeToParcel and read back in the same order by readFromParcel.
 */
package com.melvenix.fishingpoints.forecasts.tides.utils;

import android.os.Parcel;
import android.os.Parcelable;

public class Constituent implements Parcelable, Cloneable
{
    public double re, im;

    public Constituent(double real, double imag) {
        re = real;
        im = imag;
    }

    protected Constituent(Parcel in) {
        re = 0;
        im = 0;
        readFromParcel(in);
    }

    public static final Creator<Constituent> CREATOR = new Creator<Constituent>() {
        @Override
        public Constituent createFromParcel(Parcel in) {
            return new Constituent(in);
        }

        @Override
        public Constituent[] newArray(int size) {
            return new Constituent[size];
        }
    };

    public void readFromParcel(Parcel source) {
        // readValue returns an Object, so the cast unboxes the Double that writeValue stored for
        // the autoboxed field.
        re = (double) source.readValue(Double.class.getClassLoader());
        im = (double) source.readValue(Double.class.getClassLoader());
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        // Object.clone copies both primitive doubles, so the copy does not depend on the original.
        return super.clone();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(re);
        dest.writeValue(im);
    }
}
