/*
 * Holds one weather alert with its name, headline, level, issue and expiry times, affected areas,
 * description and time zone, and passes it between Android components as a Parcelable. The issued
 * and expires setters take seconds and store milliseconds, getAlertLevel turns the free-form level
 * string into an enum, and the has checks report which optional parts are present. writeToParcel
 * and readFromParcel must keep the same field order; only the time zone id travels, and the
 * DateTimeZone is rebuilt from it on read.
 */
package com.melvenix.fishingpoints.weather;

import android.os.Parcel;
import android.os.Parcelable;

import unnamed.ParcelHelper;
import time.TimeZoneHelper;

import java.util.ArrayList;
import java.util.List;

import org.joda.time.DateTimeZone;

public class FP_WeatherAlert implements Parcelable
{
    private String name;
    private String headline;
    private String level;
    private Long issued;
    private Long expires;
    private List<String> areas;
    private String description;

    // additional
    private String timeZoneId;
    /**
     * Not written to the parcel; restored from timeZoneId through setTimeZone.
     */
    private DateTimeZone timeZone;

    public Long getExpires()
    {
        return expires;
    }

    public Long getIssued()
    {
        return issued;
    }

    public String getHeadline()
    {
        return headline;
    }

    public List<String> getAreas()
    {
        return areas;
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    public String getLevel()
    {
        return level;
    }

    public enum AlertLevel
    {
        UNKNOWN, ADVISORY, WATCH, WARNING
    }

    /**
     * Matches case-insensitively: "Warning" gives WARNING, while null or any other text gives
     * UNKNOWN.
     */
    public AlertLevel getAlertLevel()
    {
        if (level == null)
            return AlertLevel.UNKNOWN;

        if (level.toLowerCase().equals("advisory"))
            return AlertLevel.ADVISORY;
        if (level.toLowerCase().equals("watch"))
            return AlertLevel.WATCH;
        if (level.toLowerCase().equals("warning"))
            return AlertLevel.WARNING;

        return AlertLevel.UNKNOWN;
    }

    public String getName()
    {
        return name;
    }

    public String getDescription()
    {
        return description;
    }

    public boolean hasHeadline()
    {
        return (headline != null);
    }

    /**
     * False for both a null and an empty list.
     */
    public boolean hasAreas()
    {
        if ((areas != null) && (areas.size() > 0))
            return true;
        else
            return false;
    }

    public boolean hasName()
    {
        return (name != null);
    }

    public boolean hasDescription()
    {
        return (description != null);
    }

    protected FP_WeatherAlert(Parcel in)
    {
        readFromParcel(in);
    }

    /**
     * The order must match writeToParcel exactly; areas is a new list filled from the parcel, and
     * the zone is resolved from the stored id.
     */
    public void readFromParcel(Parcel in)
    {
        name = ParcelHelper.readString(in);
        headline = ParcelHelper.readString(in);
        level = ParcelHelper.readString(in);
        issued = ParcelHelper.readLong(in);
        expires = ParcelHelper.readLong(in);
        areas = new ArrayList<>();
        in.readStringList(areas);

        description = ParcelHelper.readString(in);
        timeZoneId = ParcelHelper.readString(in);
        setTimeZone(TimeZoneHelper.fromId(timeZoneId));
    }

    public FP_WeatherAlert()
    {
    }

    /**
     * Takes seconds and stores milliseconds, for example 90 becomes 90,000; null stays null.
     */
    public void setExpires(Long expires)
    {
        expires = (expires != null ? Long.valueOf(expires * 1000L) : null);

        this.expires = expires;
    }

    /**
     * Same seconds-to-milliseconds conversion as setExpires.
     */
    public void setIssued(Long issued)
    {
        issued = (issued != null ? Long.valueOf(issued * 1000L) : null);
        this.issued = issued;
    }

    /**
     * Keeps the id in step with the zone so it can be parceled; timeZone must not be null because
     * its id is read.
     */
    public void setTimeZone(DateTimeZone timeZone)
    {
        this.timeZone = timeZone;
        this.timeZoneId = timeZone.getID();
    }

    public void setHeadline(String headline)
    {
        this.headline = headline;
    }

    public void setAreas(List<String> areas)
    {
        this.areas = areas;
    }

    public void setLevel(String level)
    {
        this.level = level;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    public void setDescription(String description)
    {
        this.description = description;
    }

    /**
     * The field order here is the order readFromParcel reads back.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        ParcelHelper.writeString(dest, name);
        ParcelHelper.writeString(dest, headline);
        ParcelHelper.writeString(dest, level);
        ParcelHelper.writeLong(dest, issued);
        ParcelHelper.writeLong(dest, expires);
        dest.writeStringList(areas);

        ParcelHelper.writeString(dest, description);
        ParcelHelper.writeString(dest, timeZoneId);
    }

    /**
     * Android uses this to rebuild alerts from a parcel through the protected constructor.
     */
    public static final Parcelable.Creator<FP_WeatherAlert> CREATOR = new Parcelable.Creator<FP_WeatherAlert>()
    {
        @Override
        public FP_WeatherAlert createFromParcel(Parcel in)
        {
            return new FP_WeatherAlert(in);
        }

        @Override
        public FP_WeatherAlert[] newArray(int size)
        {
            return new FP_WeatherAlert[size];
        }
    };
}
