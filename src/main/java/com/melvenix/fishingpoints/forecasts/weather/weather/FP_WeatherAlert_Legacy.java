/*
 * Holds one weather alert (headline, event, severity, effective and expiry times, regions, link
 * and time zone) and carries it between Android components as a Parcelable. writeToParcel and
 * readFromParcel must handle the fields in the same order, because a Parcel is read back strictly
 * in the sequence it was written. The time zone is kept both as an ID string and as a Joda
 * DateTimeZone, and setTimeZone keeps the two in step. getLevel turns the free-text severity into
 * the AlertLevel enum.
 */
package com.melvenix.fishingpoints.forecasts.weather.weather;

import android.os.Parcel;
import android.os.Parcelable;

import unnamed.ParcelHelper;

import java.util.ArrayList;
import java.util.List;

import org.joda.time.DateTimeZone;

import us.TimeFormatter;

public class FP_WeatherAlert_Legacy implements Parcelable
{
	private String headline;
	private String event;
	private Long effective;
	private Long expires;
	private String severity;
	private List regions;
	private String url;

	private String timeZoneId;
	private DateTimeZone timeZone;

	public enum AlertLevel {UNKNOWN, ADVISORY, WATCH, WARNING}

	public Long getEffective()
	{
		return effective;
	}

	public Long getExpires()
	{
		return expires;
	}

	public String getEvent()
	{
		return event;
	}

	public List getRegions()
	{
		return regions;
	}

	@Override
	public int describeContents()
	{
		return 0;
	}

	public String getSeverity()
	{
		return severity;
	}

	public FP_WeatherAlert_Legacy.AlertLevel getLevel()
	{
		// The match ignores case, so "Warning" gives WARNING, while any other text, such as
		// "severe", gives UNKNOWN.
		if (severity == null)
			return AlertLevel.UNKNOWN;
		else if (severity.toLowerCase().equals("advisory"))
			return AlertLevel.ADVISORY;
		else if (severity.toLowerCase().equals("watch"))
			return AlertLevel.WATCH;
		else if (severity.toLowerCase().equals("warning"))
			return AlertLevel.WARNING;
		else
			return AlertLevel.UNKNOWN;
	}

	public String getHeadline()
	{
		return headline;
	}

	public String getUrl()
	{
		return url;
	}

	public boolean hasEvent()
	{
		return event != null;
	}

	public boolean hasRegions()
	{
		return !(regions == null || regions.size() <= 0);
	}

	public boolean hasHeadline()
	{
		return headline != null;
	}

	public boolean hasUrl()
	{
		return url != null;
	}

	public void readFromParcel(Parcel source)
	{
		// Reads in exactly the order writeToParcel writes: the three strings, then expires before
		// effective, then regions, url and timeZoneId.
		headline = ParcelHelper.readString(source);
		event = ParcelHelper.readString(source);
		severity = ParcelHelper.readString(source);

		expires = ParcelHelper.readLong(source);
		effective = ParcelHelper.readLong(source);
		regions = new ArrayList();
		source.readStringList(regions);
		url = ParcelHelper.readString(source);
		timeZoneId = ParcelHelper.readString(source);
		// Rebuilds the DateTimeZone from the stored ID. setTimeZone then overwrites timeZoneId
		// with the ID the resolved zone reports.
		setTimeZone(TimeFormatter.getTimeZone(timeZoneId));
	}

	/**
	 * tz must not be null, because its ID is read at once.
	 */
	public void setTimeZone(DateTimeZone tz)
	{
		this.timeZone = tz;
		this.timeZoneId = this.timeZone.getID();
	}

	@Override
	public void writeToParcel(Parcel dest, int flags)
	{
		ParcelHelper.writeString(dest, headline);
		ParcelHelper.writeString(dest, event);
		ParcelHelper.writeString(dest, severity);
		ParcelHelper.writeLong(dest, expires);
		ParcelHelper.writeLong(dest, effective);
		// writeStringList writes the list's size and then each string, which readStringList on the
		// other side relies on.
		dest.writeStringList(regions);
		ParcelHelper.writeString(dest, url);
		ParcelHelper.writeString(dest, timeZoneId);
	}

	protected FP_WeatherAlert_Legacy(Parcel in)
	{
		readFromParcel(in);
	}

	public static final Creator<FP_WeatherAlert_Legacy> CREATOR = new Creator<FP_WeatherAlert_Legacy>()
	{
		@Override
		public FP_WeatherAlert_Legacy createFromParcel(Parcel source)
		{
			return new FP_WeatherAlert_Legacy(source);
		}

		@Override
		public FP_WeatherAlert_Legacy[] newArray(int size)
		{
			return new FP_WeatherAlert_Legacy[size];
		}
	};
}
