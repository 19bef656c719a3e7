/*
 * Holds one tide term as speed, phase and amplitude, converting speed to radians per second and
 * phase to radians when constructed from degrees. It parcels the three values as boxed doubles in
 * the order speed, phase, amplitude.
 */
package com.melvenix.fishingpoints.forecasts.tides.utils;

import android.os.Parcel;
import android.os.Parcelable;

public class CorrectedConstituent implements Parcelable, Cloneable
{
    public double speed, phase, amplitude;

    // speed: degrees per hour to radians per second; phase: degrees to radians
    public CorrectedConstituent(double speedDeg, double phaseDeg, double amp) {
        // Example: 30 degrees per hour gives 30 / 180 * pi / 3600 = pi / 21600, about 1.454e-4
        // radians per second.
        speed  = speedDeg / 180.0 * Math.PI / 3600.0;
        phase  = phaseDeg / 180.0 * Math.PI;
        // Amplitude is stored unchanged, in whatever unit the caller passes.
        amplitude  = amp;
    }

    protected CorrectedConstituent(Parcel in) {
        // The parcel constructor skips the degree conversion because the values were already
        // converted before they were written.
        readFromParcel(in);
    }

    public static final Creator<CorrectedConstituent> CREATOR = new Creator<CorrectedConstituent>() {
        @Override
        public CorrectedConstituent createFromParcel(Parcel in) {
            return new CorrectedConstituent(in);
        }

        @Override
        public CorrectedConstituent[] newArray(int size) {
            return new CorrectedConstituent[size];
        }
    };

    public void readFromParcel(Parcel source) {
        speed = (double) source.readValue(Double.class.getClassLoader());
        phase = (double) source.readValue(Double.class.getClassLoader());
        amplitude = (double) source.readValue(Double.class.getClassLoader());
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(speed);
        dest.writeValue(phase);
        dest.writeValue(amplitude);
    }
}
