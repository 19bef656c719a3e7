/*
 * Carries one forecast value (amount, text, timestamp, level and a shown flag) and lets Android
 * pass it between components as a Parcelable. CREATOR builds each copy through the Parcel
 * constructor, which calls readFromParcel. writeToParcel and readFromParcel must handle the fields
 * in the same order, because a Parcel stores only values, not field names.
 */
package com.melvenix.fishingpoints.forecasts.fa;

import android.os.Parcel;
import android.os.Parcelable;

public class FP_ForecastAmount implements Parcelable
{
    private  float amount;
    private String text;
    private String name;
    private long timestamp;

    public float getAmount() {
        return amount;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public String getText() {
        return text;
    }

    public boolean getShown () { return shown; }

    /**
     * Holds -1 until setLevel is called or a parcel supplies a value.
     */
    private int level = -1;
    private boolean shown = false;

    public FP_ForecastAmount(){}

    protected FP_ForecastAmount(Parcel in) {
        readFromParcel(in);
    }


    public static final Parcelable.Creator<FP_ForecastAmount> CREATOR = new Parcelable.Creator<FP_ForecastAmount>() {
        public FP_ForecastAmount createFromParcel(Parcel in) {
            return new FP_ForecastAmount(in);
        }

        public FP_ForecastAmount[] newArray(int size) {
            return new FP_ForecastAmount[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Reads name, text, timestamp, amount, level and shown in exactly the order writeToParcel
     * writes them. Reordering or adding a field in only one of the two methods makes every later
     * field read the wrong bytes.
     */
    public void readFromParcel(Parcel in) {
        name = in.readString();
        text = in.readString();
        timestamp = in.readLong();
        amount = in.readFloat();
        level = in.readInt();
        // The flag travels as an int, and only 1 gives true; 0 or any other value reads as false.
        shown = in.readInt() == 1 ? true : false;
    }

    public void setAmount(float forecastAmount) {
        amount = forecastAmount;
    }

    public void setTimestamp(long forecastTime) {
        timestamp = forecastTime;
    }

    public void setLevel(int forecastLevel) {
        level = forecastLevel;
    }

    /**
     * Nothing here resets the flag, so it stays true unless readFromParcel loads a 0.
     */
    public void markShown() {
        this.shown = true;
    }

    public void setText(String forecastText) {
        text = forecastText;
    }


    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(text);
        dest.writeLong(timestamp);
        dest.writeFloat(amount);
        dest.writeInt(level);
        dest.writeInt(shown ? 1 : 0);
    }

}
