/*
 * An ordered list of Constituent values, built with addConstituent and read back by index. The
 * whole list crosses Parcel boundaries: writeToParcel writes it with writeList, and readFromParcel
 * replaces it with a fresh list filled by readList, using Constituent's class loader so each
 * element is rebuilt through its own Parcelable code.
 */
package com.melvenix.fishingpoints.tide;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class Constituents implements Parcelable, Cloneable
{
    List constituents;

    public Constituents()
    {
        constituents = new ArrayList();
    }

    protected Constituents(Parcel in)
    {
        readFromParcel(in);
    }

    public void addConstituent(Constituent go)
    {
        constituents.add(go);
    }

    public Constituent getConstituent(int index)
    {
        return (Constituent)constituents.get(index);
    }

	public int count()
	{
		return constituents.size();
	}

    public Object clone() throws CloneNotSupportedException
    {
        // Object.clone is shallow, so the copy shares the same backing list with this object.
        return super.clone();
    }

    public void readFromParcel(Parcel in)
    {
        constituents = new ArrayList();
        in.readList(constituents, Constituent.class.getClassLoader());
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    public static final Creator<Constituents> CREATOR = new Creator<Constituents>()
    {
        @Override
        public Constituents createFromParcel(Parcel in)
        {
            return new Constituents(in);
        }

        @Override
        public Constituents[] newArray(int size)
        {
            return new Constituents[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int i)
    {
        dest.writeList(constituents);
    }
}
