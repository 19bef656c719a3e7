/*
 * Holds a tide station's identity, location, level range, time window and daily tide list, and
 * passes them between Android components as a Parcelable. An instance starts empty and is filled
 * through setters, or is rebuilt from a Parcel. Parcel values are positional, so writeToParcel and
 * readFromParcel must handle the fields in exactly the same order.
 */
package com.melvenix.fishingpoints.tide;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class FP_Tides implements Parcelable
{
	/**
	 * Defaults to true and travels through a Parcel as the Integer 1 or 0.
	 */
	private Boolean active = true;

	private Boolean cacheEnabled = true;
    private Float latitude;
    private Float longitude;
    private Integer limit = 200;
    private Float minLevel;
    private Float maxLevel;
	private Long startTime;
	private Long endTime;
	private Integer sunriseOffset;
	private Integer sunsetOffset;
    private List<FP_DailyTide> dailyTides;
    private Long lastUpdated;
    private String stationId;
    private String stationName = "";
    private String stationDescription = "";
	private String timeZone = "";
	private Integer days = 5;
	private Constituents constituents;

    protected FP_Tides(Parcel in)
    {
        readFromParcel(in);
    }

    public FP_Tides()
    {

    }

    /**
     * The raw Creator passes both interface methods to helper methods that return typed results.
     */
    public static final Parcelable.Creator<FP_Tides> CREATOR = new Parcelable.Creator()
    {
        public FP_Tides[] newTideArray(int size)
        {
            return new FP_Tides[size];
        }

        public FP_Tides fromParcel(Parcel in)
        {
            return new FP_Tides(in);
        }

		@Override
		public FP_Tides createFromParcel(Parcel source)
		{
			return fromParcel(source);
		}

		@Override
		public FP_Tides[] newArray(int size)
		{
			return newTideArray(size);
		}
	};

	@Override
	public int describeContents()
	{
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The Boolean is written as an Integer; readFromParcel turns it back by comparing with 1.
		dest.writeValue(active ? 1 : 0);
		dest.writeValue(stationName);
		dest.writeValue(stationDescription);
		dest.writeValue(timeZone);
		dest.writeValue(stationId);
		dest.writeValue(latitude);
		dest.writeValue(longitude);
		dest.writeValue(minLevel);
		dest.writeValue(maxLevel);
		dest.writeValue(limit);
		// The list sits between scalar values, so readList must be called at this same position.
		dest.writeList(dailyTides);
		dest.writeValue(startTime);
		dest.writeValue(endTime);
		dest.writeValue(sunriseOffset);
		// lastUpdated comes between sunriseOffset and sunsetOffset, and the reader uses the same
		// order. Moving only one side would swap these two values.
		dest.writeValue(lastUpdated);
		dest.writeValue(sunsetOffset);
		dest.writeValue(days);
		dest.writeValue(constituents);
	}

    public void readFromParcel(Parcel in)
    {
        // The cast unboxes the Integer written above: 1 restores true, and any other value gives
        // false.
        active = (int) in.readValue(Integer.class.getClassLoader()) == 1;
        stationName = (String) in.readValue(String.class.getClassLoader());
        stationDescription = (String) in.readValue(String.class.getClassLoader());
        timeZone = (String) in.readValue(String.class.getClassLoader());
        stationId = (String) in.readValue(String.class.getClassLoader());
		latitude = (Float) in.readValue(Float.class.getClassLoader());
		longitude = (Float) in.readValue(Float.class.getClassLoader());
		minLevel = (Float) in.readValue(Float.class.getClassLoader());
		maxLevel = (Float) in.readValue(Float.class.getClassLoader());
		limit = (Integer) in.readValue(Integer.class.getClassLoader());
		// A new list is needed because readList adds the read items into the list it is given.
		dailyTides = new ArrayList<>();
        in.readList(dailyTides, FP_DailyTide.class.getClassLoader());
		startTime = (Long) in.readValue(Long.class.getClassLoader());
		endTime = (Long) in.readValue(Long.class.getClassLoader());
		sunriseOffset = (Integer) in.readValue(Integer.class.getClassLoader());
		lastUpdated = (Long) in.readValue(Long.class.getClassLoader());
		sunsetOffset = (Integer) in.readValue(Integer.class.getClassLoader());
		days = (Integer) in.readValue(Integer.class.getClassLoader());
		constituents = (Constituents) in.readValue(Constituents.class.getClassLoader());
    }

    public void setStationId(String station)
    {
        stationId = station;
    }

    public void setStationName(String station)
    {
        stationName = station;
    }

    /**
     * The primitive argument is autoboxed into the Float field, so after any setter call the field
     * is no longer null.
     */
    public void setLatitude(float lat)
    {
        latitude = lat;
    }

    public void setLongitude(float lon)
    {
        longitude = lon;
    }

    public void setMinLevel(float level)
    {
        minLevel = level;
    }

    public void setMaxLevel(float level)
    {
        maxLevel = level;
    }

    /**
     * Keeps the caller's list itself, so later changes to that list show through this object.
     */
    public void setDailyTides(List<FP_DailyTide> tides)
    {
        dailyTides = tides;
    }
}
