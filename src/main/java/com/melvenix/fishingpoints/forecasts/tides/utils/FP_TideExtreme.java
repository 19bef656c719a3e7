/*
 * Holds one tide extreme as an epoch time in milliseconds, a height and a high-or-low flag, and
 * converts the time to a DateTime in a chosen zone. Its parcel layout is a long, a double and an
 * int that is 1 for high and 0 for low. writeToParcel writes them through ParcelHelper and
 * readFromParcel reads them back in the same order.
 */
package com.melvenix.fishingpoints.forecasts.tides.utils;

import android.os.Parcel;
import android.os.Parcelable;

import unnamed.ParcelHelper;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;

public class FP_TideExtreme implements Parcelable
{
    private Long timeMillis = 0L;
    /**
     * These are boxed fields: height and high stay null until set, and the getters unbox them.
     */
    private Double height;
    private Boolean high;

    public  static final Parcelable.Creator<FP_TideExtreme> CREATOR = new Parcelable.Creator<FP_TideExtreme>() {
        @Override
        public FP_TideExtreme createFromParcel(Parcel source) {
            return new FP_TideExtreme(source);
        }

        @Override
        public FP_TideExtreme[] newArray(int size) {
            return new FP_TideExtreme[size];
        }
    };

    public FP_TideExtreme(long t, double h, boolean isHigh) {
        timeMillis = t;
        height = h;
        high = isHigh;
    }

    protected FP_TideExtreme(Parcel in) {
        readFromParcel(in);
    }

    public double getHeight() {
        return height;
    }

    public DateTime toDateTime(DateTimeZone tz) {
        return new DateTime(timeMillis, tz);
    }

    public long getTimeMillis() {
        return timeMillis;
    }

    public boolean isHigh() {
        return high;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public boolean isLow() {
        return !isHigh();
    }

    public void readFromParcel(Parcel source) {
        timeMillis = ParcelHelper.readLong(source);
        height = ParcelHelper.readDouble(source);
        // Any value other than 1 reads back as low.
        high = ParcelHelper.readInt(source) == 1;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        ParcelHelper.writeLong(dest, timeMillis);
        ParcelHelper.writeDouble(dest, height);
        ParcelHelper.writeInt(dest, high ? 1 : 0);
    }


}
