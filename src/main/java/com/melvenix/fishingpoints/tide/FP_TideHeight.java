package com.melvenix.fishingpoints.tide;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Date;

/**
 * One sample of a day's tide curve: its instant, its time in hours on the day's axis and its
 * height.
 */
public class FP_TideHeight implements Parcelable {

    private long timestamp;
    private float time;
    private float height;

    /** A height at a time (epoch millis); time is its position on the day's chart. */
    public FP_TideHeight(long timestamp, float time, float height) {
        this.timestamp = timestamp;
        this.time = time;
        this.height = height;
    }

    protected FP_TideHeight(Parcel in) {
        timestamp = in.readLong();
        time = in.readFloat();
        height = in.readFloat();
    }

    public long getTimestamp() {
        return timestamp;
    }

    public Date getDate() {
        return new Date(timestamp);
    }

    public float getTime() {
        return time;
    }

    public float getHeight() {
        return height;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(timestamp);
        dest.writeFloat(time);
        dest.writeFloat(height);
    }

    public static final Creator<FP_TideHeight> CREATOR = new Creator<FP_TideHeight>() {
        @Override
        public FP_TideHeight createFromParcel(Parcel in) {
            return new FP_TideHeight(in);
        }

        @Override
        public FP_TideHeight[] newArray(int size) {
            return new FP_TideHeight[size];
        }
    };
}
