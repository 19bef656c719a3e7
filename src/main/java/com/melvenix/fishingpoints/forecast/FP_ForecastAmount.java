/*
 * Holds one forecast value with its unit, a timestamp, a rank and a confirmed flag, and carries it
 * across Android parcels. A Parcel is read back by position, so writeToParcel and readFromParcel
 * must keep the same field order. CREATOR rebuilds instances through the protected constructor,
 * which delegates to readFromParcel.
 */
package com.melvenix.fishingpoints.forecast;

import android.os.Parcel;
import android.os.Parcelable;

public class FP_ForecastAmount implements Parcelable
{
    private String label;
    private String unit;
    /**
     * Holds the timestamp, not the forecast value: setTimestamp and getTimestamp use this field,
     * while the float value lives in amount2.
     */
    private long amount;
    private float amount2;
    /**
     * Stays -1 until setRank is called, and keeps that value through a parcel round trip.
     */
    private int rank = -1;
    private boolean confirmed = false;

    protected FP_ForecastAmount(Parcel in) { readFromParcel(in); }
    public FP_ForecastAmount() { }

    public float getAmount() { return amount2; }
    public long getTimestamp() { return amount; }
    public String getUnit() { return unit; }
    public boolean isConfirmed() { return confirmed; }

    @Override
    public int describeContents() { return 0; }

    public void readFromParcel(Parcel in)
    {
        label = in.readString();
        unit = in.readString();
        amount = in.readLong();
        amount2 = in.readFloat();
        rank = in.readInt();
        // The flag was written as 1 or 0, and any other int reads back as false.
        confirmed = (in.readInt() == 1);
    }

    public void setAmount(float amt) { amount2 = amt; }
    public void setTimestamp(long ts) { amount = ts;}
    public void setRank(int r) { rank = r; }
    public void confirm() { confirmed = true; }
    public void setUnit(String u) { unit = u; }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        dest.writeString(label);
        dest.writeString(unit);
        dest.writeLong(amount);
        dest.writeFloat(amount2);
        dest.writeInt(rank);
        dest.writeInt(confirmed ? 1 : 0);
    }

    public static final Parcelable.Creator<FP_ForecastAmount> CREATOR = new Parcelable.Creator<FP_ForecastAmount>()
    {
        @Override
        public FP_ForecastAmount createFromParcel(Parcel in) {return new FP_ForecastAmount(in);}
        @Override
        public FP_ForecastAmount[] newArray(int size) { return new FP_ForecastAmount[size]; }
    };
}
