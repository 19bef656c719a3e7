/*
 * Represents one tide high or low: epoch millis, a height and a high flag, held as boxed values.
 * It is parceled through ParcelUtils as a long, a double and an integer (1 or 0 for the flag), in
 * that order.
 */
package com.melvenix.fishingpoints.tide;

import utils.ParcelUtils;

import android.os.Parcel;
import android.os.Parcelable;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;

public class FP_TideExtreme implements Parcelable {
    private Long timestamp;
    private Double height;
    private Boolean high;

    protected FP_TideExtreme(Parcel in) {
        // The 0L is replaced straight away by readFromParcel.
        timestamp = 0L;
        readFromParcel(in);
    }

    public FP_TideExtreme(long epoch, double h, boolean t) {
        timestamp = epoch;
        height = h;
        high = t;
    }

    public double getHeight() {
        return height;
    }

    /**
     * Gives the same instant shown in the given zone; the millis are not shifted.
     */
    public DateTime toDateTime(DateTimeZone tz) {
        return new DateTime(timestamp, tz);
    }

    public long getTimestamp() {
        return timestamp;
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

    public void readFromParcel(Parcel in) {
        timestamp = ParcelUtils.readLong(in);
        height = ParcelUtils.readDouble(in);
        // Any value other than 1 reads back as low; this matches writeToParcel, which writes 1 for
        // high and 0 for low.
        high = ParcelUtils.readInteger(in) == 1;
    }

    public static final Creator<FP_TideExtreme> CREATOR = new Creator() {
        @Override
        public FP_TideExtreme createFromParcel(Parcel in) {
            return new FP_TideExtreme(in);
        }

        @Override
        public FP_TideExtreme[] newArray(int size) {
            return new FP_TideExtreme[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int i) {
        ParcelUtils.writeLong(dest, timestamp);
        ParcelUtils.writeDouble(dest, height);
        ParcelUtils.writeInteger(dest, (high) ? 1 : 0);
    }
}
