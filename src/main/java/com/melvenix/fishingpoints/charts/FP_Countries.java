/*
 * Wraps the chart server's country list for the download screen, passing it through Parcels and
 * sorting it for display. A null list becomes an empty one, so size, lookups and sort never meet
 * null. The list is written with writeTypedList and read back through FP_Country's CREATOR.
 */
package com.melvenix.fishingpoints.charts;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The countries the chart server offers charts for.
 */
public class FP_Countries implements Parcelable, Cloneable {

    List<FP_Country> countries;

    public FP_Countries(List<FP_Country> countries) {
        // The given list is kept, not copied, so sort and clear also change the caller's list.
        this.countries = countries != null ? countries : new ArrayList<>();
    }

    protected FP_Countries(Parcel in) {
        countries = in.createTypedArrayList(FP_Country.CREATOR);
    }

    public static final Creator<FP_Countries> CREATOR = new Creator<FP_Countries>() {
        @Override
        public FP_Countries createFromParcel(Parcel in) {
            return new FP_Countries(in);
        }

        @Override
        public FP_Countries[] newArray(int size) {
            return new FP_Countries[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(countries);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /** The copy has its own list, so clearing one leaves the other. */
    @Override
    public Object clone() throws CloneNotSupportedException {
        FP_Countries copy = (FP_Countries) super.clone();
        copy.countries = new ArrayList<>(countries);
        return copy;
    }

    /** By name, ignoring case, nameless countries last (CountryNameComparator's name order). */
    @SuppressWarnings("unchecked")
    public void sort() {
        Collections.sort(countries, new unnamed.CountryNameComparator(0));
    }

    public int size() { return countries.size(); }

    public int getCountryCount() { return countries.size(); }

    /**
     * Unlike getCountry, a position outside the list throws from List.get.
     */
    public FP_Country get(int position) { return countries.get(position); }

    /** Null for a position outside the list. */
    public FP_Country getCountry(int position) {
        return position >= 0 && position < countries.size() ? countries.get(position) : null;
    }

    public void clear() { countries.clear(); }
}
