/*
 * A complex value with real and imaginary parts as public doubles, which can be cloned and passed
 * between Android components in a Parcel; the two parts are always written and read in the same
 * order, re then im.
 */
package com.melvenix.fishingpoints.tide;

import android.os.Parcel;
import android.os.Parcelable;

public class Constituent implements Parcelable, Cloneable
{
	public double re, im;

	public Constituent(double r, double i)
	{
		re = r;
		im = i;
	}

	protected Constituent(Parcel in)
	{
		re = 0.0;
		im = 0.0;
		readFromParcel(in);
	}

	public void readFromParcel(Parcel in)
	{
		// Each part was written boxed by writeValue, so it comes back as a Double and is unboxed
		// by the cast; reading im before re would swap the two parts.
		re = (double) in.readValue(Double.class.getClassLoader());
		im = (double) in.readValue(Double.class.getClassLoader());
	}

	public Object clone() throws CloneNotSupportedException
	{
		return super.clone();
	}

	@Override
	public int describeContents()
	{
		return 0;
	}

	public static final Creator<Constituent> CREATOR = new Creator<Constituent>()
	{
		@Override
		public Constituent createFromParcel(Parcel in)
		{
			return new Constituent(in);
		}

		@Override
		public Constituent[] newArray(int size)
		{
			return new Constituent[size];
		}
	};

	@Override
	public void writeToParcel(Parcel dest, int i)
	{
		dest.writeValue(re);
		dest.writeValue(im);
	}
}
