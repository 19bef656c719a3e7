/*
 * Holds one weather alert and carries it between Android components as a Parcelable. An alert has
 * a title, description, severity text, start and end times, affected regions, a URI and a time
 * zone. The only constructor reads every field from a parcel, and getSeverityLevel maps the
 * free-text severity onto a small enum. The time zone travels as its ID string and is rebuilt
 * through TimeZoneHelper on read, with setTimeZone keeping the zone object and its ID in step.
 */
package com.melvenix.fishingpoints.weather;

import time.TimeZoneHelper;

import utils.ParcelUtils;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

import org.joda.time.DateTimeZone;

public class FP_WeatherAlert_Legacy implements Parcelable
{
    private String title;
    private String description;

    private String severity;
    private Long startTime;
    private Long endTime;

    private List regions;
    private String uri;
    private String timeZoneId;

    /**
     * Not parceled itself; it is rebuilt from timeZoneId at the end of readFromParcel.
     */
    private DateTimeZone timeZone;

    public enum SeverityLevel
    {
        UNKNOWN, ADVISORY, WATCH, WARNING
    }

    protected FP_WeatherAlert_Legacy(Parcel in) {
        readFromParcel(in);
    }

    public static final Parcelable.Creator<FP_WeatherAlert_Legacy> CREATOR = new Parcelable.Creator<FP_WeatherAlert_Legacy>()
    {
        @Override
        public FP_WeatherAlert_Legacy createFromParcel(Parcel in)
        {
            return new FP_WeatherAlert_Legacy(in);
        }

        @Override
        public FP_WeatherAlert_Legacy[] newArray(int size)
        {
            return new FP_WeatherAlert_Legacy[size];
        }
    };

    public String getDescription()
    {
        return description;
    }

    public String getTitle()
    {
        return title;
    }

    public Long getEndTime()
    {
        return endTime;
    }

    public Long getStartTime()
    {
        return startTime;
    }

    public String getUri() { return this.uri; }

    public List getRegions()
    {
        return this.regions;
    }

    public boolean hasTitle() { return (this.title != null ? true : false); }

    public boolean hasDescription() { return (this.description != null ? true : false); }

    public boolean hasUri() { return (this.uri != null ? true : false); }

    public String getSeverity()
    {
        return this.severity;
    }

    public SeverityLevel getSeverityLevel()
    {
        // Case-insensitive match: "Warning" or "WARNING" gives WARNING. Null or any other text,
        // such as "severe", gives UNKNOWN.
        if (severity == null) return SeverityLevel.UNKNOWN;

        if (severity.toLowerCase().equals("advisory"))
            return SeverityLevel.ADVISORY;
        else if (severity.toLowerCase().equals("watch"))
            return SeverityLevel.WATCH;
        else if (severity.toLowerCase().equals("warning"))
            return SeverityLevel.WARNING;
        else
            return SeverityLevel.UNKNOWN;
    }

    public boolean hasRegions()
    {
        // True only for a non-null list with at least one entry.
        if(regions != null)
        {
            if(regions.size() > 0)
                return true;
            else
                return false;
        }
        else
            return false;
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        ParcelUtils.writeString(dest, this.title);
        ParcelUtils.writeString(dest, this.description);
        ParcelUtils.writeString(dest, this.severity);
        ParcelUtils.writeLong(dest, this.startTime);
        ParcelUtils.writeLong(dest, this.endTime);
        // regions is written as a string list between endTime and uri. readFromParcel reads it
        // back at that same position.
        dest.writeStringList(this.regions);
        ParcelUtils.writeString(dest, this.uri);
        ParcelUtils.writeString(dest, this.timeZoneId);
    }

    public void readFromParcel(Parcel in)
    {
        this.title = ParcelUtils.readString(in);
        this.description = ParcelUtils.readString(in);
        this.severity = ParcelUtils.readString(in);
        this.startTime = ParcelUtils.readLong(in);
        this.endTime = ParcelUtils.readLong(in);
        // A fresh list is created for readStringList to fill, replacing any earlier regions.
        this.regions = new ArrayList<>();
        in.readStringList(this.regions);
        this.uri = ParcelUtils.readString(in);
        this.timeZoneId = ParcelUtils.readString(in);

        // Must run after timeZoneId is read, because the zone object itself is not in the parcel.
        setTimeZone(TimeZoneHelper.forId(this.timeZoneId));
    }

    public void setTimeZone(DateTimeZone tz)
    {
        // Stores the zone and its ID together, so the next writeToParcel sends the matching ID.
        timeZone = tz;
        timeZoneId = tz.getID();
    }
}
