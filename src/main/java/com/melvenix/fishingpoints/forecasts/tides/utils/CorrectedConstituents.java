/*
 * Keeps an ordered list of CorrectedConstituent terms, indexed from zero in insertion order, and
 * parcels it as one list. readFromParcel rebuilds it into a fresh ArrayList using the
 * CorrectedConstituent class loader. hasConstituents lets callers check for a missing or empty
 * list before indexing.
 */
package com.melvenix.fishingpoints.forecasts.tides.utils;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class CorrectedConstituents implements Parcelable, Cloneable {

    List items;

    public  CorrectedConstituents() {
        super();
        items = new ArrayList();
    }

    public void addConstituent(CorrectedConstituent c) {
        items.add(c);
    }

    public CorrectedConstituent getConstituent(int i) {
        return (CorrectedConstituent)items.get(i);
    }

    public List getConstituents() {
        // Returns the live list, not a copy, so changes made through it change this object.
        return items;
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        // Shallow copy: the clone shares the items list with the original.
        return super.clone();
    }

    public int getConstituentCount() {
        return items.size();
    }

    public boolean hasConstituents()
    {
        // A null list counts as empty, as does a list of size zero.
        if (items != null)
            return items.size() > 0;
        return false;
    }

    @Override
    public int describeContents() { return 0; }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeList(items);
    }

    protected CorrectedConstituents(Parcel in) { readFromParcel(in); }

    public void readFromParcel(Parcel in)
    {
        items = new ArrayList();
        in.readList(items, CorrectedConstituent.class.getClassLoader());
    }

    public static final Creator<CorrectedConstituents> CREATOR = new Creator<CorrectedConstituents>() {
        @Override
        public CorrectedConstituents createFromParcel(Parcel in) {
            return new CorrectedConstituents(in);
        }

        @Override
        public CorrectedConstituents[] newArray(int size) {
            return new CorrectedConstituents[size];
        }
    };

}
