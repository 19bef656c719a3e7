package com.melvenix.fishingpoints.map.utils.other;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Handed to the compass screen for a device whose magnetometer can't be used: the bearing then
 * follows the course between GPS fixes instead (see OrientationSensors.setNoCompassSupport).
 */
public class NoCompassSupport implements Parcelable
{
    public static final Parcelable.Creator<NoCompassSupport> CREATOR = new Parcelable.Creator<NoCompassSupport>()
    {
        @Override
        public NoCompassSupport createFromParcel(Parcel source)
        {
            return new NoCompassSupport();
        }

        @Override
        public NoCompassSupport[] newArray(int size)
        {
            return new NoCompassSupport[size];
        }
    };

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
    }
}
