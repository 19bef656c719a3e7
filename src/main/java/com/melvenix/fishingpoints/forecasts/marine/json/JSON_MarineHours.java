/*
 * Wraps a JSON object whose hour key holds the list of hourly records; getHours returns that list,
 * or null if the key was absent.
 */
package com.melvenix.fishingpoints.forecasts.marine.json;

import java.util.List;

import com.google.gson.annotations.Expose;

public class JSON_MarineHours
{
    @Expose
    private List<JSON_MarineHour> hour;

    public JSON_MarineHours()
    {

    }

    public List<JSON_MarineHour> getHours()
    {
        return hour;
    }
}
