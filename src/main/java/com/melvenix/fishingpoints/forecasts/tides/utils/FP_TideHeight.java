/*
 * Carries one tide height sample for passing between Android components as a Parcelable: a time, a
 * height and level, an index, a label and a name, plus previous, next, minimum and maximum levels.
 * Only height, index, level, time and label have getters and setters. Name and the four extra
 * levels are only carried through the parcel. writeToParcel and readFromParcel must keep the same
 * field order: name, label, time, level, height, previous, next, minimum and maximum level, then
 * index.
 */
package com.melvenix.fishingpoints.forecasts.tides.utils;

import android.os.Parcel;
import android.os.Parcelable;

public class FP_TideHeight implements Parcelable {

    /**
     * Starts at -1 until setIndex is called or a parcel is read.
     */
    private int index = -1;
    private float height;
    private float level;
    private long timeMillis;
    private float minLevel;
    private float maxLevel;
    private float prevLevel;
    private float nextLevel;
    private String label;
    private String name;

    public FP_TideHeight() {

    }

    protected FP_TideHeight(Parcel in) {
        readFromParcel(in);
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

    public float getHeight() {
        return height;
    }

    public int getIndex() {
        return index;
    }

    public float getLevel() {
        return level;
    }

    public long getTimeMillis() {
        return timeMillis;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getLabel() {
        return label;
    }

    public void readFromParcel(Parcel source) {

        // Parcel.writeString and readString accept null, so an unset name or label round-trips as
        // null.
        name = source.readString();
        label = source.readString();
        timeMillis = source.readLong();
        level = source.readFloat();
        height = source.readFloat();
        prevLevel = source.readFloat();
        nextLevel = source.readFloat();
        minLevel = source.readFloat();
        maxLevel = source.readFloat();
        index = source.readInt();
    }

    public void setHeight(float h) {
        height = h;
    }

    public void setIndex(int i) {
        index = i;
    }

    public void setLevel(float l) {
        level = l;
    }

    public void setTimeMillis(long millis) {
        timeMillis = millis;
    }

    public void setLabel(String l) {
        label = l;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(label);
        dest.writeLong(timeMillis);
        dest.writeFloat(level);
        dest.writeFloat(height);
        dest.writeFloat(prevLevel);
        dest.writeFloat(nextLevel);
        dest.writeFloat(minLevel);
        dest.writeFloat(maxLevel);
        dest.writeInt(index);
    }


}
