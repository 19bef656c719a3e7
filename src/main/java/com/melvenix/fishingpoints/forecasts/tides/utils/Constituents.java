/*
 * Keeps an ordered, growable list of Constituent values, indexed from zero in insertion order, and
 * parcels the whole list with one writeList call. readFromParcel replaces the list with a fresh
 * one and fills it using the Constituent class loader, so the elements are rebuilt through their
 * CREATOR.
 */
package com.melvenix.fishingpoints.forecasts.tides.utils;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class Constituents implements Parcelable, Cloneable {

    List items;

    public Constituents() {
        super();
        items = new ArrayList();
    }

    public void addConstituent(Constituent c)
    {
        items.add(c);
    }

    public Constituent getConstituent(int i)
    {
        // Throws IndexOutOfBoundsException when i is outside 0 to getConstituentCount() minus 1.
        return (Constituent) items.get(i);
    }

    public int getConstituentCount()
    {
        return items.size();
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        // Object.clone is shallow, so the copy shares the same items list and adding to one adds
        // to both.
        return super.clone();
    }

    @Override
    public int describeContents() { return 0; }

    @Override
    public void writeToParcel(Parcel dest, int flags) { dest.writeList(items); }

    protected Constituents(Parcel in) { readFromParcel(in); }

    public void readFromParcel(Parcel in)
    {
        items = new ArrayList();
        in.readList(items, Constituent.class.getClassLoader());
    }

    public static final Creator<Constituents> CREATOR = new Creator<Constituents>() {
        @Override
        public Constituents createFromParcel(Parcel in) {
            return new Constituents(in);
        }

        @Override
        public Constituents[] newArray(int size) {
            return new Constituents[size];
        }
    };
}
