/*
 * Holds one country from the chart server (ids, English and local names, chart count, its states
 * and two base paths) so it can be passed between Android components as a Parcelable and copied
 * with clone. The parcel constructor reads the fields in exactly the order writeToParcel writes
 * them. The getters fill gaps: the name falls back to the local one, a missing count reads as
 * zero, and an out-of-range state position gives null.
 */
package com.melvenix.fishingpoints.charts;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * A country on the chart server, with its chart count and the states its charts are listed by.
 */
public class FP_Country implements Parcelable, Cloneable {

    Integer id;
    String englishName;
    String code;
    String localName;
    Integer chartCount;
    List<FP_State> states;
    /**
     * The public constructor leaves both base paths null; only the setters fill them, and they
     * travel through the parcel with the other fields.
     */
    String englishBasePath;
    String localBasePath;

    public FP_Country(Integer id, String englishName, String code, String localName, Integer chartCount, List<FP_State> states) {
        this.id = id;
        this.englishName = englishName;
        this.code = code;
        this.localName = localName;
        this.chartCount = chartCount;
        // A null list from the caller becomes an empty one, so hasStates, getStateCount and clone
        // can call states.size() without a null check.
        this.states = states != null ? states : new ArrayList<>();
    }

    /**
     * Field order here must match writeToParcel one for one; reordering either side shifts every
     * later value into the wrong field.
     */
    protected FP_Country(Parcel in) {
        // readValue/writeValue keep a null Integer as null, where readInt would not allow one.
        id = (Integer) in.readValue(Integer.class.getClassLoader());
        englishName = in.readString();
        code = in.readString();
        localName = in.readString();
        chartCount = (Integer) in.readValue(Integer.class.getClassLoader());
        states = in.createTypedArrayList(FP_State.CREATOR);
        englishBasePath = in.readString();
        localBasePath = in.readString();
    }

    public static final Creator<FP_Country> CREATOR = new Creator<FP_Country>() {
        @Override
        public FP_Country createFromParcel(Parcel in) {
            return new FP_Country(in);
        }

        @Override
        public FP_Country[] newArray(int size) {
            return new FP_Country[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(id);
        dest.writeString(englishName);
        dest.writeString(code);
        dest.writeString(localName);
        dest.writeValue(chartCount);
        dest.writeTypedList(states);
        dest.writeString(englishBasePath);
        dest.writeString(localBasePath);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /** The copy has its own state list, so clearing one leaves the other. */
    @Override
    public Object clone() throws CloneNotSupportedException {
        FP_Country copy = (FP_Country) super.clone();
        copy.states = new ArrayList<>(states);
        return copy;
    }

    public int getId() { return id; }

    /** The English name, or the local one where the server sends no English name. */
    public String getName() { return englishName != null ? englishName : localName; }

    public String getTitle() { return getName(); }

    public boolean hasEnglishName() { return englishName != null; }

    public String getEnglishName() { return englishName; }

    public boolean hasLocalName() { return localName != null; }

    public String getLocalName() { return localName; }

    public void setEnglishBasePath(String path) { englishBasePath = path; }

    public void setLocalBasePath(String path) { localBasePath = path; }

    /**
     * A count the server left out reads as 0, so hasData rejects such a country.
     */
    public int getChartCount() { return chartCount != null ? chartCount : 0; }

    /** As for states: an id, a name and a positive chart count. */
    public boolean hasData() {
        return id != null && getName() != null && getChartCount() > 0;
    }

    public boolean hasStates() { return states.size() > 0; }

    public int getStateCount() { return states.size(); }

    public List<FP_State> getStates() { return states; }

    /** Null for a position outside the list. */
    public FP_State getState(int position) {
        return position >= 0 && position < states.size() ? states.get(position) : null;
    }
}
