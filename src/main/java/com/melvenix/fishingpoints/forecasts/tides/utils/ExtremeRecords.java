/*
 * Holds one high or low water as a parcelable record of its time, height and high flag, all fixed
 * at construction. The outer class serves only as the holder of the nested type. The record can be
 * rebuilt from a Parcel in the order it was written.
 */
package com.melvenix.fishingpoints.forecasts.tides.utils;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A station's listed high and low waters, as TideData carries them and FP_DailyExtremes reads them.
 */
public class ExtremeRecords {

    /** A high or low water: time (epoch millis) and height. */
    public static class ExtremeRecord implements Parcelable {
        public final long time;
        public final double height;
        public final boolean high;

        public ExtremeRecord(long time, double height, boolean high) {
            this.time = time;
            this.height = height;
            this.high = high;
        }

        /**
         * Reads in writeToParcel's order. The flag travels as an int, 1 for high and 0 for low,
         * because Parcel is written that way here.
         */
        protected ExtremeRecord(Parcel in) {
            time = in.readLong();
            height = in.readDouble();
            // Any stored value other than 1 reads back as low.
            high = in.readInt() == 1;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeLong(time);
            dest.writeDouble(height);
            dest.writeInt(high ? 1 : 0);
        }

        public static final Creator<ExtremeRecord> CREATOR = new Creator<ExtremeRecord>() {
            @Override
            public ExtremeRecord createFromParcel(Parcel in) {
                return new ExtremeRecord(in);
            }

            @Override
            public ExtremeRecord[] newArray(int size) {
                return new ExtremeRecord[size];
            }
        };
    }
}
