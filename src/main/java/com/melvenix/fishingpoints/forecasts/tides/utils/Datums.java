/*
 * Keeps a list of named Datum heights and looks one up by name, with mean sea level stored under
 * the name msl. Lookups ignore case and return the first matching entry. They give 0.0 both when
 * the name is absent and when the list is empty, so a zero result does not show whether the datum
 * exists.
 */
package com.melvenix.fishingpoints.forecasts.tides.utils;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class Datums implements Parcelable, Cloneable {

    List entries;

    public Datums() {
        super();
        entries = new ArrayList();
    }

    public void addDatum(Datum d)
    {
        entries.add(d);
    }

    public double getDatumHeight(String name)
    {
        if (!hasDatums())
            return 0.0;

        // Example: entries MSL=1.2 then msl=1.5, looked up with "msl", return 1.2 because the
        // first match in insertion order wins.
        for(Object entry : entries) {
            Datum d = (Datum) entry;
            if(d.name.equalsIgnoreCase(name))
                return d.height;
        }
        return 0.0;
    }

    public double getMeanSeaLevel()
    {
        return getDatumHeight("msl");
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    public boolean hasDatums()
    {
        if (entries != null)
            return entries.size() > 0;
        return false;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

        dest.writeList(entries);
    }

    protected Datums(Parcel in) { readFromParcel(in); }

    public void readFromParcel(Parcel in)
    {
        entries = new ArrayList();
        // The Datum class loader lets the list elements be rebuilt from the parcel.
        in.readList(entries, Datum.class.getClassLoader());
    }

    public static final Creator<Datums> CREATOR = new Creator<Datums>() {
        @Override
        public Datums createFromParcel(Parcel in) {
            return new Datums(in);
        }

        @Override
        public Datums[] newArray(int size) {
            return new Datums[size];
        }
    };

}
