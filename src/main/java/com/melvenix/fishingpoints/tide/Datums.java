/*
 * A list of Datum entries, each with a name and a height, searchable by name; it crosses Parcel
 * boundaries with writeList and readList in the same way as the constituent lists.
 */
package com.melvenix.fishingpoints.tide;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class Datums implements Parcelable, Cloneable
{
	List datums;

	public Datums()
	{
		datums = new ArrayList();
	}

	protected Datums(Parcel in)
	{
		readFromParcel(in);
	}

	public void addDatum(Datum gd)
	{
		datums.add(gd);
	}

	/**
	 * Scans in insertion order and returns the height of the first entry whose name matches
	 * ignoring case, so "MSL" and "msl" both match. With no datums or no match it returns 0.0,
	 * which callers cannot tell apart from a real datum whose height is zero.
	 */
	public double getHeightByName(String name)
	{
		if (!hasDatums())
			return 0.0;

		for (Iterator i = datums.iterator(); i.hasNext(); )
		{
			Datum gd = (Datum)i.next();
			if (gd.name.equalsIgnoreCase(name))
			{
				return gd.height;
			}
		}
		return 0.0;
	}

	public double getMeanSeaLevel()
	{
		return getHeightByName("msl");
	}

	public Object clone() throws CloneNotSupportedException
	{
		return super.clone();
	}

	public boolean hasDatums()
	{
		if (datums == null)
			return false;
		return datums.size() > 0;
	}

	@Override
	public int describeContents()
	{
		return 0;
	}

	public void readFromParcel(Parcel in)
	{
		datums = new ArrayList();
		in.readList(datums, Datum.class.getClassLoader());
	}

	public static final Creator<Datums> CREATOR = new Creator<Datums>()
	{
		@Override
		public Datums createFromParcel(Parcel in)
		{
			return new Datums(in);
		}

		@Override
		public Datums[] newArray(int size)
		{
			return new Datums[size];
		}
	};

	@Override
	public void writeToParcel(Parcel dest, int i)
	{
		dest.writeList(datums);
	}
}
