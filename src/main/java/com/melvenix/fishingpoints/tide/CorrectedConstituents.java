/*
 * An ordered list of CorrectedConstituent values, filled with addConstituent and read by index or
 * as the whole list. It crosses Parcel boundaries through writeList and readList with the element
 * class's loader, which rebuilds each element through its own Creator.
 */
package com.melvenix.fishingpoints.tide;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class CorrectedConstituents implements Parcelable, Cloneable
{
    List constituents;

    public CorrectedConstituents()
    {
        constituents = new ArrayList();
    }

    protected CorrectedConstituents(Parcel in)
    {
        readFromParcel(in);
    }

    public void addConstituent(CorrectedConstituent go)
    {
        constituents.add(go);
    }

    public CorrectedConstituent getConstituent(int index)
    {
        return (CorrectedConstituent)constituents.get(index);
    }

	public List<CorrectedConstituent> getConstituents()
	{
		// Returns the live backing list rather than a copy, so changes a caller makes to it show
		// up here and in count.
		return constituents;
	}

	public int count()
	{
		return constituents.size();
	}

	public boolean hasConstituents()
	{
		// Treats a null list like an empty one, so callers can test this before getConstituent
		// without checking the size themselves.
		if (constituents == null)
			return false;
		return constituents.size() > 0;
	}

    public Object clone() throws CloneNotSupportedException
    {
        // Shallow Object.clone: the copy shares the same backing list.
        return super.clone();
    }

    public void readFromParcel(Parcel in)
    {
        constituents = new ArrayList();
        in.readList(constituents, CorrectedConstituent.class.getClassLoader());
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    public static final Creator<CorrectedConstituents> CREATOR = new Creator<CorrectedConstituents>()
    {
        @Override
        public CorrectedConstituents createFromParcel(Parcel in)
        {
            return new CorrectedConstituents(in);
        }

        @Override
        public CorrectedConstituents[] newArray(int size)
        {
            return new CorrectedConstituents[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int i)
    {
        dest.writeList(constituents);
    }
}
