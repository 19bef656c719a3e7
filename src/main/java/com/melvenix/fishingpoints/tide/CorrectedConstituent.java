/*
 * A tidal constituent reduced to speed, phase and amplitude, stored in the units later arithmetic
 * needs; the public constructor converts from degrees, while parceling copies the converted values
 * unchanged.
 */
package com.melvenix.fishingpoints.tide;

import android.os.Parcel;
import android.os.Parcelable;

public class CorrectedConstituent implements Parcelable, Cloneable
{
    public double speed, phase, amplitude;

    public CorrectedConstituent(double s, double p, double a)
    {
        // Degrees per hour become radians per second: for 30 °/h, 30/180·π = π/6 rad/h, and
        // dividing by 3600 gives about 1.454e-4 rad/s. Phase becomes radians the same way but
        // without the time step, and amplitude is kept as given.
        speed = s / 180.0 * Math.PI / 3600.0;
        phase = p / 180.0 * Math.PI;
        amplitude = a;
    }

    protected CorrectedConstituent(Parcel in)
    {
        readFromParcel(in);
    }

    /**
     * Reads values that are already converted, so the Parcel path must not apply the degree
     * conversion again; the order speed, phase, amplitude matches writeToParcel.
     */
    public void readFromParcel(Parcel in)
    {
        speed = (double) in.readValue(Double.class.getClassLoader());
        phase = (double) in.readValue(Double.class.getClassLoader());
        amplitude = (double) in.readValue(Double.class.getClassLoader());
    }

    public Object clone() throws CloneNotSupportedException
    {
        return super.clone();
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    public static final Creator<CorrectedConstituent> CREATOR = new Creator<CorrectedConstituent>()
    {
        @Override
        public CorrectedConstituent createFromParcel(Parcel in)
        {
            return new CorrectedConstituent(in);
        }

        @Override
        public CorrectedConstituent[] newArray(int size)
        {
            return new CorrectedConstituent[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int i)
    {
        dest.writeValue(speed);
        dest.writeValue(phase);
        dest.writeValue(amplitude);
    }
}
