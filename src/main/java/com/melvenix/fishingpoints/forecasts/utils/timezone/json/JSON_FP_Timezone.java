/*
 * Holds one timezone lookup result as read by Gson: a point from the "lat" and "lon" keys, a
 * timezone ID and an optional error code. The accessors turn the raw fields into a LatLng or a
 * Joda DateTimeZone, and return null whenever the part they need is missing.
 */
package com.melvenix.fishingpoints.forecasts.utils.timezone.json;

import com.google.android.gms.maps.model.LatLng;

import org.joda.time.DateTimeZone;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class JSON_FP_Timezone
{
    @SerializedName("lat")
    private Float latitude;
    @SerializedName("lon")
    private Float longitude;
    @Expose
    private String timezone;
    @Expose
    private Integer error;

    public JSON_FP_Timezone(Float lat, Float lon, String tz)
    {
        latitude = lat;
        longitude = lon;
        timezone = tz;
    }

    /**
     * Null unless both coordinates are present, the same test hasCoordinates makes.
     */
    public LatLng getCoordinates()
    {
        if (latitude != null && longitude != null)
            return new LatLng(latitude, longitude);
        return null;
    }

    public String getTimezone()
    {
        return timezone;
    }

    public DateTimeZone getDateTimezone()
    {
        if (hasTimezone())
        {
            // forID throws IllegalArgumentException for an ID Joda does not know; catching it here
            // means callers get null both for a missing ID and for an unrecognised one.
            try
            {
                return DateTimeZone.forID(timezone);
            } catch (IllegalArgumentException error)
            {
                return null;
            }
        }

        return null;
    }

    public Integer getError()
    {
        return error;
    }

    public boolean hasCoordinates()
    {
        return (latitude != null && longitude != null);
    }

    public boolean hasTimezone()
    {
        return (timezone != null);
    }

    public boolean isError()
    {
        return (error != null);
    }

    /**
     * Gson can build the object through this constructor, so every field starts null until its key
     * is read.
     */
    public JSON_FP_Timezone()
    {
    }
}
