/*
 * Carries one state's id, names, code and chart count between the server data and the download
 * screen's lists, and through Parcels. The boxed id and count may be null. writeValue and
 * readValue keep that null across a Parcel, and the read order matches the write order. hasData
 * requires an id, a name and a count above zero.
 */
package com.melvenix.fishingpoints.charts;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A state (or region) of a country on the chart server, with the number of charts it offers.
 */
public class FP_State implements Parcelable, Cloneable {

    Integer id;
    String name;
    String code;
    String localName;
    Integer chartCount;

    public FP_State(Integer id, String name, String code, String localName, Integer chartCount) {
        this.id = id;
        this.name = name;
        this.code = code;
        this.localName = localName;
        this.chartCount = chartCount;
    }

    protected FP_State(Parcel in) {
        // Read in the same order writeToParcel writes, so each value lands in its own field.
        id = (Integer) in.readValue(Integer.class.getClassLoader());
        name = in.readString();
        code = in.readString();
        localName = in.readString();
        chartCount = (Integer) in.readValue(Integer.class.getClassLoader());
    }

    public static final Creator<FP_State> CREATOR = new Creator<FP_State>() {
        @Override
        public FP_State createFromParcel(Parcel in) {
            return new FP_State(in);
        }

        @Override
        public FP_State[] newArray(int size) {
            return new FP_State[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(id);
        dest.writeString(name);
        dest.writeString(code);
        dest.writeString(localName);
        dest.writeValue(chartCount);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        // A shallow copy is enough, because every field is an immutable String or boxed Integer.
        return super.clone();
    }

    /**
     * Call only when the id is known, for example after hasData, since a null id can't unbox to
     * int.
     */
    public int getId() { return id; }

    public String getName() { return name; }

    /** A missing count reads as 0. */
    public int getChartCount() { return chartCount != null ? chartCount : 0; }

    /** As JSON_State.hasData: an id, a name and a positive chart count. */
    public boolean hasData() {
        return id != null && name != null && getChartCount() > 0;
    }
}
